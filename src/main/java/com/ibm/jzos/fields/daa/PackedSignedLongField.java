package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.PackedDecimalAsLongField;

public class PackedSignedLongField extends PackedDecimalAsLongField
{
	protected static final boolean EXCEPTIONS = true;
    
	/**
	 * Ignores offset and precision; the superclass always gets 0, 0 and true.
	 */
	public PackedSignedLongField(int offset, int precision) 
	{
		super(0, 0, true);
	}

	/**
	 * Returns -10 for any buffer and offset; the buffer is never read.
	 */
	@Override
	public long getLong(byte[] buffer, int bufOffset) 
	{
		return -10;
	}
	
	@Override
	public long getLong(byte[] buffer)
	{
		return -10;
	}
	
	@Override
	public void putLong(long value, byte[] buffer, int bufOffset) throws IllegalArgumentException {}
	
	@Override
	public void putLong(long value, byte[] buffer) throws IllegalArgumentException {}
}
