package com.ibm.jzos.fields.daa;

/**
 * Variant of ZonedExternalLeadingSignedLongField that takes only an offset. The precision comes
 * from the PRECISION constant, so all instances share one layout.
 */
public class ZonedExternalLeadingSignedLongP15Field extends
		ZonedExternalLeadingSignedLongField {

	private final static int PRECISION = 15;

	/**
	 * Create a new instance of this class for a field with specified attributes.
	 * 
	 * @param offset byte offset of this field from the beginning of a byte array
	 */
	public ZonedExternalLeadingSignedLongP15Field(int offset) {
		// Only the offset varies between instances.
		super(offset, PRECISION);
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
	 * Delegates unchanged. Any IllegalArgumentException from the superclass propagates to the
	 * caller as is.
	 */
	@Override
	public void putLong(long value, byte[] buffer, int bufOffset)
	        throws IllegalArgumentException {
		super.putLong(value, buffer, bufOffset);
	}

	@Override
	public void putLong(long value, byte[] buffer) throws IllegalArgumentException {
		super.putLong(value, buffer);
	}	
}
