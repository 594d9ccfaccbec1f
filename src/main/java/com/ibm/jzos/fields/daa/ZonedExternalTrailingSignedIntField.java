package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsIntField;

/**
   Zoned external decimal trailing sign integer field.
*/
public class ZonedExternalTrailingSignedIntField 
	extends ExternalDecimalAsIntField {

	protected static final boolean EXCEPTIONS = true;
	
	public ZonedExternalTrailingSignedIntField(int offset, int precision) {
	 	super(offset, precision, true, true, true, false);
	}

	/**
	 * Returns the value of the field at bufOffset, read as the superclass reads it; bytes outside
	 * the field are not read.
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
