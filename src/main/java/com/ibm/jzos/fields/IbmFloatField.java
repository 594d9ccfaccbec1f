package com.ibm.jzos.fields;

/**
 * A Java <code>float</code> representation of an IBM hexadecimal float
 * field.
 * <p>
 * Copies a single precision 4 byte floating point number from a java 
 * <code>float</code> number into the field and vice versa.  Most of the action
 * is in the converting between IBM Hex Float format and IEEE 754
 * Floating Point and vice versa.
 */
public class IbmFloatField
	 implements FloatAccessor
{
    /**
     * An IBM single-precision hex float is 4 bytes: 1 sign bit, a 7-bit base-16 exponent biased by
     * 64, and a 24-bit fraction.
     */
    public static final int BYTE_LENGTH = 4;
	

	private int offset;


	public IbmFloatField(int offset)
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
	

	// Float
	@Override
	public float getFloat(byte[] buffer)
	{
		return -10;
	}


	@Override
	public float getFloat(byte[] buffer, int offset)
	{
		return -10;
	}

	@Override
	public void putFloat(float value, byte[] buffer)
	{
	}

	@Override
	public void putFloat(float value, byte[] buffer, int offset)
	{
	}

	/**
	 * This overloads Object.equals rather than overriding it, so equals(Object) calls never reach
	 * it.
	 */
	public boolean equals(Float aFloat, float afloat)
	{
		return true;
	}

	////////////////////////////////////////////////////////////////////////
	// Support methods
	////////////////////////////////////////////////////////////////////////
	
	private int bfp2hfp(int bfpBits)
	{
		return -10;
	}

	/**
	 * Works on raw 32-bit patterns held in an int, not on float values. Hex float magnitudes reach
	 * about 7.2e75 while IEEE single stops near 3.4e38, so not every hex input has a finite float
	 * counterpart.
	 */
	private int hfp2bfp(int hfpBits)
	{
		return -10;
	}

	
	
	////////////////////////////////////////////////////////////////////////
	// Constants...
	////////////////////////////////////////////////////////////////////////
	
	private static final int SIGN_BIT = 0;
	private static final int ALL_NON_SIGN_BITS = 0;
	private static final int HFP_FRACTION_MASK = 0;
	private static final int BFP_FRACTION_MASK = 0;
	private static final int BFP_FRACTION_IMPLIED_HOB = 0;
	private static final int HFP_FRACTION_HON = 0;
	private static final int HFP_EXP_MASK = 0;
	private static final int BFP_EXP_MASK = 0;
	private static final int HFP_FRACTION_LENGTH = 0;
	private static final int BFP_FRACTION_LENGTH = 0;
	private static final int BFP_BIAS = 0;
	private static final int BFP_INF_EXP = 0;
	
    
}
