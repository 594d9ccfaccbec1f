package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsLongField;

/**
   Zoned external decimal trailing sign long field.
*/
public class ZonedExternalTrailingSignedLongField
	extends ExternalDecimalAsLongField {

	protected static final boolean EXCEPTIONS = true;

	public ZonedExternalTrailingSignedLongField(int offset, int precision) {
	 	super(offset, precision, true, true, true, false);
	}

	/**
	 * Returns the value of the field at bufOffset, as the int field does.
	 * Bytes outside the field are not read.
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
