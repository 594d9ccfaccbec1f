package com.ibm.jzos.fields.daa;

import java.math.BigDecimal;

/**
 * Variant of ZonedExternalLeadingSignedBigDecimalField that takes only offset and scale. The
 * precision comes from the PRECISION constant, so every instance shares it.
 */
public class ZonedExternalLeadingSignedBigDecimalP9Field extends
		ZonedExternalLeadingSignedBigDecimalField {

	private final static int PRECISION = 9;

	/**
	 * Create a new instance of this class for a field with specified attributes.
	 * 
	 * @param offset byte offset of this field from the beginning of a byte array
	 * @param scale
	 *            the scale of this field. scale is the length in decimal digits
	 *            of the fractional part of the numeric
	 */
	public ZonedExternalLeadingSignedBigDecimalP9Field(int offset, int scale) {
		// Scale is passed through unchanged. Only offset and scale differ between instances.
		super(offset, PRECISION, scale);
	}	
	
	@Override
	public BigDecimal getBigDecimal(byte[] buffer, int bufOffset) {
		return super.getBigDecimal(buffer, bufOffset);
	}

	@Override
	public BigDecimal getBigDecimal(byte[] buffer) {
		return super.getBigDecimal(buffer);
	}

	/**
	 * Delegates unchanged, so any IllegalArgumentException from the superclass reaches the caller
	 * as is. The throws clause names an unchecked exception, so callers need not catch it.
	 */
	@Override
	public void putBigDecimal(BigDecimal value, byte[] buffer, int bufOffset)
			throws IllegalArgumentException {
		super.putBigDecimal(value, buffer, bufOffset);
	}

	@Override
	public void putBigDecimal(BigDecimal value, byte[] buffer)
			throws IllegalArgumentException {
		super.putBigDecimal(value, buffer);
	}	
}
