package com.ibm.jzos.fields.daa;

public class PackedSignedLongP11Field extends PackedSignedLongField
{
	private static final int PRECISION = 11;
	
	/**
	 * offset is passed up with PRECISION, the number of digits in the class name.
	 */
	public PackedSignedLongP11Field(int offset) 
	{
		super(offset, PRECISION);
	}

	/**
	 * Returns the value of the field, read as the parent reads it.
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
