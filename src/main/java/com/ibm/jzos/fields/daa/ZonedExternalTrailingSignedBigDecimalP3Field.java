package com.ibm.jzos.fields.daa;

import java.math.BigDecimal;

/**
   Zoned external decimal field with a trailing sign, accessed as a BigDecimal.
 */
public class ZonedExternalTrailingSignedBigDecimalP3Field extends ZonedExternalTrailingSignedBigDecimalField {

	private static final int PRECISION = 3;

	public ZonedExternalTrailingSignedBigDecimalP3Field(int offset, int scale) {
		super(offset, PRECISION, scale);
	}

	/**
	 * Returns the value read from the buffer at bufOffset, as the superclass reads it. Both
	 * arguments are read, so a null buffer throws.
	 */
	public BigDecimal getBigDecimal(byte[] buffer, int bufOffset) {
		return super.getBigDecimal(buffer, bufOffset);
	}

	public BigDecimal getBigDecimal(byte[] buffer) {
		return super.getBigDecimal(buffer);
	}

	public void putBigDecimal(BigDecimal value, byte[] buffer, int bufOffset) throws IllegalArgumentException{
		super.putBigDecimal(value, buffer, bufOffset);
	}

	public void putBigDecimal(BigDecimal value, byte[] buffer)  throws IllegalArgumentException {
		super.putBigDecimal(value, buffer);
	}

}
