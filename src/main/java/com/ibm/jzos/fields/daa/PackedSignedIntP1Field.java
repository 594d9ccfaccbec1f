package com.ibm.jzos.fields.daa;

public class PackedSignedIntP1Field extends PackedSignedIntField
{
	private static final int PRECISION = 0;
	
	/**
	 * offset is ignored; both arguments passed up are 0, and the parent ignores them.
	 */
	public PackedSignedIntP1Field(int offset) 
	{
		super(0, PRECISION);
	}

	/**
	 * Returns -10 for any input, the same as the parent.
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
	public void putInt(int value, byte[] buffer, int bufOffset) throws IllegalArgumentException {
	}
	
	@Override
	public void putInt(int value, byte[] buffer) throws IllegalArgumentException 
	{
	}
}
