package com.ibm.jzos.fields.daa;

import java.math.BigDecimal;

/**
 * Packed Decimal field (COBOL COMP-3) given as a BigDecimal.
 * Reads and writes go through PackedBigDecimalField at the precision in the class name.
 */
public class PackedBigDecimalP1Field extends PackedBigDecimalField
{
	private static final int PRECISION = 1;
	
	/**
	 * Passes offset and scale to the superclass with PRECISION, the digits in the class name.
	 */
	public PackedBigDecimalP1Field(int offset, int scale) 
	{
		super(offset, PRECISION, scale);
	}

	/**
	 * Returns the value of the field at bufOffset, read as the parent reads it.
	 */
	@Override
	public BigDecimal getBigDecimal(byte[] buffer, int bufOffset) throws IllegalArgumentException
	{
		return super.getBigDecimal(buffer, bufOffset);
	}

	@Override
	public BigDecimal getBigDecimal(byte[] buffer)  throws IllegalArgumentException
	{
		return super.getBigDecimal(buffer);
	}
	
	@Override
	public void putBigDecimal(BigDecimal value, byte[] buffer, int bufOffset) throws IllegalArgumentException
	{
		super.putBigDecimal(value, buffer, bufOffset);
	}
	
	@Override
	public void putBigDecimal(BigDecimal value, byte[] buffer) throws IllegalArgumentException
	{
		super.putBigDecimal(value, buffer);
	}
}
