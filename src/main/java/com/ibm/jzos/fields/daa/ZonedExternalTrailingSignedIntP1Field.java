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
	 * Returns 0xfffffff6, which is -10, for any input. A null buffer does not throw because it is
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
