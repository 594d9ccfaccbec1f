package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsLongField;

/**
 * Long-valued zoned field whose constructor fixes every superclass option except offset and
 * precision.
 */
public class ZonedExternalLeadingSignedLongField extends
		ExternalDecimalAsLongField {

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
	 */
	public ZonedExternalLeadingSignedLongField(int offset, int precision) {
		// The sign flags (signed, leading, external) are the same for every instance.
		super(offset, precision, true, false, true, false);
	}	

		@Override
	public long getLong(byte[] buffer, int bufOffset) {
		return super.getLong(buffer, bufOffset);
	}

	@Override
	public long getLong(byte[] buffer) {
		return super.getLong(buffer);
	}

	/**
	 * Delegates unchanged. Any IllegalArgumentException from the superclass propagates as is.
	 */
	@Override
	public void putLong(long value, byte[] buffer, int bufOffset)
			throws IllegalArgumentException {
		super.putLong(value, buffer, bufOffset);
	}

	@Override
	public void putLong(long value, byte[] buffer)
	        throws IllegalArgumentException {
		super.putLong(value, buffer);
	}	
}
