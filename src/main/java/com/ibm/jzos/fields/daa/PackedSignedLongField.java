package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.PackedDecimalAsLongField;

public class PackedSignedLongField extends PackedDecimalAsLongField
{
	protected static final boolean EXCEPTIONS = true;
    
	/**
	 * Passes offset and precision to the superclass, which reads and writes a signed field.
	 */
	public PackedSignedLongField(int offset, int precision) 
	{
		super(offset, precision, true);
	}

	/**
	 * Returns the value of the field at bufOffset, read as the superclass reads it.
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
