package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsBigDecimalField;

import java.math.BigDecimal;

/**
 * Implementation of a field to access an external leading signed BigDecimal.
 *
 */
public class ZonedExternalLeadingSignedBigDecimalField extends
		ExternalDecimalAsBigDecimalField {
	// True to validate the value is compatible with the field
	protected static final boolean EXCEPTIONS = true;

	/**
	 * Create a new field.
	 * @param offset of field within buffer
	 * @param precision of field
	 * @param scale of field
	 */
	public ZonedExternalLeadingSignedBigDecimalField(int offset,
			int precision, int scale) {
		// Precision counts every digit, including the scale digits, so precision 5 with scale 2
		// covers magnitudes up to 999.99. Signed and external share one constant named through this
		// class, so a subclass that hides EXCEPTIONS does not change them.
		super(offset,precision,scale,
				ZonedExternalLeadingSignedBigDecimalField.EXCEPTIONS,
				false,
				ZonedExternalLeadingSignedBigDecimalField.EXCEPTIONS,
				false);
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
		// Passes the call through unchanged; any IllegalArgumentException for the value comes from
		// the parent, not from this class.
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
