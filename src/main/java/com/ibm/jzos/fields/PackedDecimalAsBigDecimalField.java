package com.ibm.jzos.fields;

import java.math.BigDecimal;
import java.math.RoundingMode;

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
		biConverter = new PackedDecimalAsBigIntegerField(offset, precision, scale, signed);
		this.scale = scale;
	}

	@Override
	public int getByteLength()
	{
		return biConverter.getByteLength();
	}

	@Override
	public int getOffset()
	{
		return biConverter.getOffset();
	}
	
	@Override
	public void setOffset(int offset)
	{
		biConverter.setOffset(offset);
	}
	
	public int getPrecision()
	{
		return biConverter.getPrecision();
	}
	
    public int getScale()
    {
    	return scale;
    }
	
    /**
     * Get the signed information for this Decimal instance.
     * @return the indicator of whether this numeric value is signed
     */
	public boolean isSigned()
	{
		return biConverter.isSigned();
	}

	@Override
	public BigDecimal getBigDecimal(byte[] buffer)
		throws IllegalArgumentException
	{
		return getBigDecimal(buffer, 0);
	}

	@Override
	public BigDecimal getBigDecimal(byte[] buffer, int offset)
		throws IllegalArgumentException
	{
		return new BigDecimal(biConverter.getBigInteger(buffer, offset), scale);
	}

	@Override
	public void putBigDecimal(BigDecimal value, byte[] buffer)
		throws IllegalArgumentException
	{
		putBigDecimal(value, buffer, 0);
	}

	/**
	 * Puts the value at the field's scale; digits beyond the scale are truncated, as a COBOL
	 * MOVE does.
	 */
	@Override
	public void putBigDecimal(BigDecimal value, byte[] buffer, int offset)
		throws IllegalArgumentException
	{
		biConverter.putBigInteger(value.setScale(scale, RoundingMode.DOWN).unscaledValue(), buffer, offset);
	}
	
	/**
	 * This overloads Object.equals rather than overriding it. Note that BigDecimal's own equals
	 * treats 2.0 and 2.00 as different, while compareTo treats them as equal.
	 */
	public boolean equals(BigDecimal first, BigDecimal second)
	{
		return first.compareTo(second) == 0;
	}

}
