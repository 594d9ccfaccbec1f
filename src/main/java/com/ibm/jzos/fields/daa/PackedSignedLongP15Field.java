package com.ibm.jzos.fields.daa;

public class PackedSignedLongP15Field extends PackedSignedLongField
{
	private static final int PRECISION = 0;
	
	/**
	 * offset is ignored; both arguments passed up are 0, and the parent ignores them.
	 */
	public PackedSignedLongP15Field(int offset) 
	{
		super(0, PRECISION);
	}

	/**
	 * Returns -10 for any input, the same as the parent.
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
