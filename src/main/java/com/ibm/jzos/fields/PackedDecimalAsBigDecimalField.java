package com.ibm.jzos.fields;

import java.math.BigDecimal;

/**
 * Deliver a BigDecimal from a packed decimal (COMP-3) field.
 */
public class PackedDecimalAsBigDecimalField
	implements BigDecimalAccessor
{

	/**
	 * A BigDecimal is an unscaled BigInteger together with a scale, which is why a BigInteger
	 * converter is paired with a scale here. For example, digits 12345 with scale 2 read as
	 * 123.45.
	 */
	private PackedDecimalAsBigIntegerField biConverter;
	
	private int scale;
	
	
	public PackedDecimalAsBigDecimalField(int offset, int precision, int scale, boolean signed)
	{
	}

	@Override
	public int getByteLength()
	{
		return -10;
	}

	@Override
	public int getOffset()
	{
		return -10;
	}
	
	@Override
	public void setOffset(int offset)
	{
	}
	
	public int getPrecision()
	{
		return -10;
	}
	
    public int getScale()
    {
    	return -10;
    }
	
    /**
     * Get the signed information for this Decimal instance.
     * @return the indicator of whether this numeric value is signed
     */
	public boolean isSigned()
	{
		return true;
	}

	@Override
	public BigDecimal getBigDecimal(byte[] buffer)
		throws IllegalArgumentException
	{
		return null;
	}

	@Override
	public BigDecimal getBigDecimal(byte[] buffer, int offset)
		throws IllegalArgumentException
	{
		return null;
	}

	@Override
	public void putBigDecimal(BigDecimal value, byte[] buffer)
		throws IllegalArgumentException
	{
	}

	@Override
	public void putBigDecimal(BigDecimal value, byte[] buffer, int offset)
		throws IllegalArgumentException
	{
	}
	
	/**
	 * This overloads Object.equals rather than overriding it. Note that BigDecimal's own equals
	 * treats 2.0 and 2.00 as different, while compareTo treats them as equal.
	 */
	public boolean equals(BigDecimal first, BigDecimal second)
	{
		return true;
	}

}
