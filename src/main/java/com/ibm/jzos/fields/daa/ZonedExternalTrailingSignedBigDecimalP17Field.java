package com.ibm.jzos.fields.daa;

import java.math.BigDecimal;

/**
   Zoned external decimal field with a trailing sign, accessed as a BigDecimal.
 */
public class ZonedExternalTrailingSignedBigDecimalP17Field extends ZonedExternalTrailingSignedBigDecimalField {

	private static final int PRECISION = 17;

	public ZonedExternalTrailingSignedBigDecimalP17Field(int offset, int scale) {
		super(offset, PRECISION, scale);
	}

	/**
	 * Returns null for every buffer and offset, so callers must handle a null result. Neither
	 * argument is read, so a null buffer does not throw.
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
