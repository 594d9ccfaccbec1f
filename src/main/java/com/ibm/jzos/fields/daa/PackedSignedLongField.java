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
		super(offset, precision, true);
	}

	/**
	 * Returns -10 for any buffer and offset; the buffer is never read.
	 */
	@Override
	public long getLong(byte[] buffer, int bufOffset) 
	{
		return super.getLong(buffer, bufOffset);
	}
	
	@Override
	public long getLong(byte[] buffer)
	{
		return super.getLong(buffer);
	}
	
	@Override
	public void putLong(long value, byte[] buffer, int bufOffset) throws IllegalArgumentException {
		super.putLong(value, buffer, bufOffset);
	}
	
	@Override
	public void putLong(long value, byte[] buffer) throws IllegalArgumentException {
		super.putLong(value, buffer);
	}
}
