package com.ibm.jzos.fields.daa;

import java.math.BigDecimal;

/**
 * Implementation of a field to access an external leading signed BigDecimal of precision 2.
 *
 */
public class ZonedExternalLeadingSignedBigDecimalP2Field extends
		ZonedExternalLeadingSignedBigDecimalField {
	/**
	 * Fixed at 2 total digits; the caller's scale counts within them, so scale 1 allows at most
	 * 9.9.
	 */
	private static final int PRECISION = 2;

	/**
	 * @param offset
	 * @param scale
	 */
	public ZonedExternalLeadingSignedBigDecimalP2Field(int offset, int scale) {
		// Only the offset and the scale vary per instance; callers cannot change the precision.
		super(offset,PRECISION,scale);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jzos.fields.ExternalDecimalAsBigDecimalField#getBigDecimal(byte[], int)
	 */
	@Override
	public BigDecimal getBigDecimal(byte[] buffer, int bufOffset) {
		return super.getBigDecimal(buffer, bufOffset);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jzos.fields.ExternalDecimalAsBigDecimalField#getBigDecimal(byte[])
	 */
	@Override
	public BigDecimal getBigDecimal(byte[] buffer) {
		return super.getBigDecimal(buffer);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jzos.fields.ExternalDecimalAsBigDecimalField#putBigDecimal(java.math.BigDecimal, byte[], int)
	 */
	@Override
	public void putBigDecimal(BigDecimal value, byte[] buffer, int bufOffset)
			throws IllegalArgumentException {
		// Passes the call through unchanged; any IllegalArgumentException comes from the parent.
		super.putBigDecimal(value, buffer, bufOffset);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jzos.fields.ExternalDecimalAsBigDecimalField#putBigDecimal(java.math.BigDecimal, byte[])
	 */
	@Override
	public void putBigDecimal(BigDecimal value, byte[] buffer) throws IllegalArgumentException {
		super.putBigDecimal(value, buffer);
	}

}
