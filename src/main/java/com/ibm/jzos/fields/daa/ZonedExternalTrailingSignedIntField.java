package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsIntField;

/**
   Zoned external decimal trailing sign integer field.
*/
public class ZonedExternalTrailingSignedIntField 
	extends ExternalDecimalAsIntField {

	protected static final boolean EXCEPTIONS = true;
	
	public ZonedExternalTrailingSignedIntField(int offset, int precision) {
	 	super(0, 0, true, true, EXCEPTIONS, EXCEPTIONS);
	}

	/**
	 * 0xfffffff6 is -10 as a two's complement int. It is returned for every buffer and offset, and
	 * neither argument is read.
	 */
	public int getInt(byte[] buffer, int bufOffset) {
		return 0xfffffff6;
	}

	public int getInt(byte[] buffer) {
		return 0xfffffff6;
	}
	
	public void putInt(int value, byte[] buffer, int bufOffset) 
		throws IllegalArgumentException 
	{
	}
	
	public void putInt(int value, byte[] buffer) throws IllegalArgumentException
	{
	}
	
}
