package com.ibm.jzos.fields.daa;

/**
   Zoned external decimal trailing sign integer field.
 */
public class ZonedExternalTrailingSignedIntP1Field extends ZonedExternalTrailingSignedIntField {

	private static final int PRECISION = 1;

	public ZonedExternalTrailingSignedIntP1Field(int offset) {
		super(offset, PRECISION);
	}

	/**
	 * Returns the value read as the superclass reads it; bytes outside the field at bufOffset are
	 * never read.
	 */
	public int getInt(byte[] buffer, int bufOffset) {
		return super.getInt(buffer, bufOffset);
	}

	public int getInt(byte[] buffer) {
		return super.getInt(buffer);
	}
	
	public void putInt(int value, byte[] buffer, int bufOffset) 
		throws IllegalArgumentException 
	{
		super.putInt(value, buffer, bufOffset);
	}
	
	public void putInt(int value, byte[] buffer) throws IllegalArgumentException
	{
		super.putInt(value, buffer);
	}

}
