package com.ibm.jzos.fields.daa;

/**
 * Variant of ZonedExternalLeadingSignedIntField that takes only an offset. The precision comes
 * from the PRECISION constant, so all instances share one layout.
 */
public class ZonedExternalLeadingSignedIntP6Field extends
		ZonedExternalLeadingSignedIntField {

	private final static int PRECISION = 6;

	/**
	 * Create a new instance of this class for a field with specified attributes.
	 * 
	 * @param offset byte offset of this field from the beginning of a byte array
	 */
	public ZonedExternalLeadingSignedIntP6Field(int offset) {
		// Only the offset varies between instances.
		super(offset, PRECISION);
	}	
	
	@Override
	public int getInt(byte[] buffer, int bufOffset) {
				return super.getInt(buffer, bufOffset);
			}

	@Override
	public int getInt(byte[] buffer) {
				return super.getInt(buffer);
			}

	/**
	 * Delegates unchanged. Any IllegalArgumentException from the superclass propagates as is.
	 */
	@Override
	public void putInt(int value, byte[] buffer, int bufOffset)
	        throws IllegalArgumentException {
		super.putInt(value, buffer, bufOffset);
	}

	@Override
	public void putInt(int value, byte[] buffer) throws IllegalArgumentException {
		super.putInt(value, buffer);
	}	
}
