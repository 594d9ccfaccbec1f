package com.ibm.jzos.fields;

import java.math.BigInteger;

/**
 * A <code>java.math.BigInteger</code> representation of a packed decimal 
 * (COMP-3) field.<p>
 *
 * Packed decimal fields are a sequence of nibbles (4 bits) used often 
 * while representing 
 * values in a File or Database.<p>
 *
 * The sign nibble represents either a plus or minus 
 * number.  Signed values are positive when the sign nibble is equal 
 * to X'A', X'C', X'E'.  They are negative when the sign nibble
 * is equal to X'B' or X'D'.
 */
public class PackedDecimalAsBigIntegerField
	 implements BigIntegerAccessor
{
	
	private int offset;
	/**
	 * Packed format puts two nibbles in each byte and uses the last nibble for the sign. Precision
	 * 7 therefore needs 4 bytes, and precision 6 also needs 4, because a leading zero nibble pads
	 * it.
	 */
	private int length;
	private int precision;
	private boolean signed;
	private int scale;
	private BigInteger scaleFactor;
	/**
	 * A long holds every 18-digit decimal but not every 19-digit one, since Long.MAX_VALUE is
	 * 9,223,372,036,854,775,807.
	 */
	private PackedDecimalAsLongField longConverter;
	private long longScaleFactor = 0L;


    ////////////////////////////////////////////////////////////////////////
    // Initialization
    ////////////////////////////////////////////////////////////////////////

	public PackedDecimalAsBigIntegerField(int offset,
		int precision, int scale,
		boolean signed)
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
	
	
	////////////////////////////////////////////////////////////////////////
	// Abstract methods needed to be implemented
	////////////////////////////////////////////////////////////////////////
	
	@Override
	public BigInteger getBigInteger(byte[] buffer)
		throws IllegalArgumentException
	{
		return null;
	}

	@Override
	public BigInteger getBigInteger(byte[] buffer, int offset)
		throws IllegalArgumentException
	{
		return null;
	}

	@Override
	public void putBigInteger(BigInteger value, byte[] buffer)
		throws IllegalArgumentException
	{
	}

	@Override
	public void putBigInteger(BigInteger value, byte[] buffer, int offset)
		throws IllegalArgumentException
	{
	}

	
	
	
	////////////////////////////////////////////////////////////////////////
	// Information methods
	////////////////////////////////////////////////////////////////////////
	
	public boolean equals(BigInteger first, BigInteger second)
	{
		return true;
	}

	public int getScale()
	{
		return -10;
	}

    public boolean isSigned()
    {
    	return true;
    }

}
