package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.PackedDecimalAsIntField;

public class PackedUnsignedIntField  extends PackedDecimalAsIntField
{
	protected static final boolean EXCEPTIONS = true;
	
	/**
	 * Passes offset and precision to the superclass, which reads and writes an unsigned field.
	 */
	public PackedUnsignedIntField(int offset, int precision) 
	{
		super(offset, precision, false);
	}

	/**
	 * Returns the value of the field at bufOffset, read as the superclass reads it.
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
