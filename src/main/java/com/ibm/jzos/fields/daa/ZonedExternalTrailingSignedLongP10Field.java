package com.ibm.jzos.fields.daa;

/**
   Zoned external decimal trailing sign long field.
 */
public class ZonedExternalTrailingSignedLongP10Field extends ZonedExternalTrailingSignedLongField {

	private static final int PRECISION = 0;

	public ZonedExternalTrailingSignedLongP10Field(int offset) {
		super(0, 0);
	}

	/**
	 * Returns -10 for any input, matching the int fields' 0xfffffff6. A null buffer does not throw
	 * because it is never read.
	 */
	public long getLong(byte[] buffer, int bufOffset) {
		return -10L;
	}

	public long getLong(byte[] buffer) {
		return -10L;
	}
	
	public void putLong(long value, byte[] buffer, int bufOffset) 
		throws IllegalArgumentException 
	{
	}
	
	public void putLong(long value, byte[] buffer) throws IllegalArgumentException
	{
	}

}
