package com.ibm.jzos.fields.daa;

import java.math.BigDecimal;

/**
 * Packed Decimal field (COBOL COMP-3) given as a BigDecimal.
 * Stub implementation: reads return null and writes do nothing.
 */
public class PackedBigDecimalP8Field extends PackedBigDecimalField
{
	private static final int PRECISION = 8;
	
	/**
	 * Ignores offset and scale; the superclass always gets PRECISION (0) and two zeros.
	 */
	public PackedBigDecimalP8Field(int offset, int scale) 
	{
		super(offset, PRECISION, scale);
	}

	/**
	 * Returns null for any buffer and offset, so callers must handle a null result.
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
