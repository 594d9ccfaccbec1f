package com.ibm.jzos.fields.daa;

public class PackedSignedIntP2Field extends PackedSignedIntField
{
	private static final int PRECISION = 2;
	
	/**
	 * offset is ignored; both arguments passed up are 0, and the parent ignores them.
	 */
	public PackedSignedIntP2Field(int offset) 
	{
		super(offset, PRECISION);
	}

	/**
	 * Returns -10 for any input, the same as the parent.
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
