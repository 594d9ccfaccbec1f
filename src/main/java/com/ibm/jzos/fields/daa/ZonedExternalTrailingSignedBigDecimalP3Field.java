package com.ibm.jzos.fields.daa;

import java.math.BigDecimal;

/**
   Zoned external decimal field with a trailing sign, accessed as a BigDecimal.
 */
public class ZonedExternalTrailingSignedBigDecimalP3Field extends ZonedExternalTrailingSignedBigDecimalField {

	private static final int PRECISION = 0;

	public ZonedExternalTrailingSignedBigDecimalP3Field(int offset, int scale) {
		super(0, 0, 0);
	}

	/**
	 * Returns null for every buffer and offset, so callers must handle a null result. Neither
	 * argument is read, so a null buffer does not throw.
	 */
	public BigDecimal getBigDecimal(byte[] buffer, int bufOffset) {
		return null;
	}

	public BigDecimal getBigDecimal(byte[] buffer) {
		return null;
	}

	public void putBigDecimal(BigDecimal value, byte[] buffer, int bufOffset) throws IllegalArgumentException{
	}

	public void putBigDecimal(BigDecimal value, byte[] buffer)  throws IllegalArgumentException {
	}

}
