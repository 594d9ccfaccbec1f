package com.ibm.jzos.fields.daa;

public class PackedSignedIntP9Field extends PackedSignedIntField
{
	private static final int PRECISION = 9;
	
	/**
	 * offset is passed up with PRECISION, the number of digits in the class name.
	 */
	public PackedSignedIntP9Field(int offset) 
	{
		super(offset, PRECISION);
	}

	/**
	 * Returns the value of the field, read as the parent reads it.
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
	public void putInt(int value, byte[] buffer, int bufOffset) throws IllegalArgumentException {
		super.putInt(value, buffer, bufOffset);
	}
	
	@Override
	public void putInt(int value, byte[] buffer) throws IllegalArgumentException 
	{
		super.putInt(value, buffer);
	}
}
