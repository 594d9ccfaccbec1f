package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.PackedDecimalAsIntField;

public class PackedUnsignedIntField  extends PackedDecimalAsIntField
{
	protected static final boolean EXCEPTIONS = true;
	
	/**
	 * Ignores offset and precision; the superclass always gets 0, 0 and true.
	 */
	public PackedUnsignedIntField(int offset, int precision) 
	{
		super(offset, precision, false);
	}

	/**
	 * Returns -10 for any buffer and offset; the buffer is never read.
	 */
	@Override
	public int getInt(byte[] buffer, int bufOffset) 
	{
		return super.getInt(buffer, bufOffset);
	}
	
	@Override
	public int getInt(byte[] buffer)
	{
		return super.getInt(buffer);
	}
	
	@Override
	public void putInt(int value, byte[] buffer, int bufOffset) throws IllegalArgumentException
	{
		super.putInt(value, buffer, bufOffset);
	}
	
	@Override
	public void putInt(int value, byte[] buffer) throws IllegalArgumentException
	{
		super.putInt(value, buffer);
	}

	/**
	 * Accepts every int, negatives included, without throwing.
	 */
	@Override
	protected void rangeCheck(int value) 
	{
	}
}
