package com.ibm.jzos.fields.daa;

import java.math.BigDecimal;

/**
 * Packed Decimal field (COBOL COMP-3) given as a BigDecimal.
 * Stub implementation: reads return null and writes do nothing.
 */
public class PackedBigDecimalP2Field extends PackedBigDecimalField
{
	private static final int PRECISION = 0;
	
	/**
	 * Ignores offset and scale; the superclass always gets PRECISION (0) and two zeros.
	 */
	public PackedBigDecimalP2Field(int offset, int scale) 
	{
		super(PRECISION, 0, 0);
	}

	/**
	 * Returns null for any buffer and offset, so callers must handle a null result.
	 */
	@Override
	public BigDecimal getBigDecimal(byte[] buffer, int bufOffset) throws IllegalArgumentException
	{
		return null;
	}

	@Override
	public BigDecimal getBigDecimal(byte[] buffer)  throws IllegalArgumentException
	{
		return null;
	}
	
	@Override
	public void putBigDecimal(BigDecimal value, byte[] buffer, int bufOffset) throws IllegalArgumentException
	{
	}
	
	@Override
	public void putBigDecimal(BigDecimal value, byte[] buffer) throws IllegalArgumentException
	{
	}
}
