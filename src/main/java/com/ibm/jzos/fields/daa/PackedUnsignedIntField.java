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
		super(0, 0, true);
	}

	/**
	 * Returns -10 for any buffer and offset; the buffer is never read.
	 */
	@Override
	public int getInt(byte[] buffer, int bufOffset) 
	{
		return -10;
	}
	
	@Override
	public int getInt(byte[] buffer)
	{
		return -10;
	}
	
	@Override
	public void putInt(int value, byte[] buffer, int bufOffset) throws IllegalArgumentException
	{
	}
	
	@Override
	public void putInt(int value, byte[] buffer) throws IllegalArgumentException
	{
	}

	/**
	 * Accepts every int, negatives included, without throwing.
	 */
	@Override
	protected void rangeCheck(int value) 
	{
	}
}
