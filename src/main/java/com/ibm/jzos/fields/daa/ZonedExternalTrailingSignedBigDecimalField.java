package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsBigDecimalField;

import java.math.BigDecimal;

/**
 * ZonedExternalTrailingSignedBigDecimalField implements Zoned signed BigDecimal decimal data.
 */

public class ZonedExternalTrailingSignedBigDecimalField extends
		ExternalDecimalAsBigDecimalField {

	/**
	 * Not passed up: the last superclass argument is blankWhenZero. As a static final constant,
	 * its value is inlined into any other class that reads it, so those classes must be recompiled
	 * if it changes.
	 */
	protected final static boolean EXCEPTIONS = true;
	
	/**
	 * Create a new instance of this class for a field with specified attributes.
	 * 
	 * @param offset byte offset of this field from the beginning of a byte array 
	 * @param precision
	 *            the precision of this field. precision is the length in decimal
	 *            digits (excludes sign)
	 * @param scale
	 *            the scale of this field. scale is the length in decimal digits
	 *            of the fractional part of the numeric
	 */
	public ZonedExternalTrailingSignedBigDecimalField(int offset, int precision,
			int scale) {
		// Offset, precision and scale pass through unchanged. The sign flags and blankWhenZero
		// are fixed, so every instance of this class and its subclasses uses the same options.
		super(offset, precision, scale, true, true, true, false);
	}	
	
	/**
	 * The getters and putters below only delegate. Reading and writing rules, including what is
	 * rejected, are those of the superclass.
	 */
	@Override
	public BigDecimal getBigDecimal(byte[] buffer, int bufOffset) {
		return super.getBigDecimal(buffer, bufOffset);
	}

	@Override
	public BigDecimal getBigDecimal(byte[] buffer) {
		return super.getBigDecimal(buffer);
	}

	/**
	 * Any IllegalArgumentException from the superclass propagates as is. The throws clause names
	 * an unchecked exception, so callers are not forced to catch it.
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
