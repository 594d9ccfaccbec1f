package com.ibm.jzos.fields.daa;

/**
   Zoned external decimal trailing sign long field.
 */
public class ZonedExternalTrailingSignedLongP10Field extends ZonedExternalTrailingSignedLongField {

	private static final int PRECISION = 10;

	public ZonedExternalTrailingSignedLongP10Field(int offset) {
		super(offset, PRECISION);
	}

	/**
	 * Returns the value read at bufOffset, as the int fields do. A byte past the field is untouched
	 * because it is never read.
	 */
	public long getLong(byte[] buffer, int bufOffset) {
		return super.getLong(buffer, bufOffset);
	}

	public long getLong(byte[] buffer) {
		return super.getLong(buffer);
	}
	
	public void putLong(long value, byte[] buffer, int bufOffset) 
		throws IllegalArgumentException 
	{
		super.putLong(value, buffer, bufOffset);
	}
	
	public void putLong(long value, byte[] buffer) throws IllegalArgumentException
	{
		super.putLong(value, buffer);
	}

}
