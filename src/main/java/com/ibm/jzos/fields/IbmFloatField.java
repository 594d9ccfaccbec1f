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
		this.offset = offset;
	}
	
	
	@Override
	public int getByteLength()
	{
	    return BYTE_LENGTH;
	}

	@Override
	public int getOffset()
	{
	    return offset;
	}
	
	@Override
	public void setOffset(int offset)
	{
		this.offset = offset;
	}
	

	// Float
	@Override
	public float getFloat(byte[] buffer)
	{
		return getFloat(buffer, 0);
	}


	@Override
	public float getFloat(byte[] buffer, int offset)
	{
		int hfpBits = (int) BinaryAsLongField.getValue(buffer, offset + this.offset, BYTE_LENGTH, true);
		return Float.intBitsToFloat(hfp2bfp(hfpBits));
	}

	@Override
	public void putFloat(float value, byte[] buffer)
	{
		putFloat(value, buffer, 0);
	}

	@Override
	public void putFloat(float value, byte[] buffer, int offset)
	{
		int hfpBits = bfp2hfp(Float.floatToIntBits(value));
		BinaryAsLongField.putValue(hfpBits, buffer, offset + this.offset, BYTE_LENGTH, true);
	}

	/**
	 * This overloads Object.equals rather than overriding it, so equals(Object) calls never reach
	 * it.
	 */
	public boolean equals(Float aFloat, float afloat)
	{
		return aFloat != null && aFloat.floatValue() == afloat;
	}

	////////////////////////////////////////////////////////////////////////
	// Support methods
	////////////////////////////////////////////////////////////////////////
	
	/**
	 * The 24-bit binary significand is shifted right 0 to 3 bits to reach a base-16 exponent, the
	 * bits shifted out being dropped. Infinity and NaN, which hex float lacks, become the largest
	 * hex float magnitude.
	 */
	private int bfp2hfp(int bfpBits)
	{
		int sign = bfpBits & SIGN_BIT;
		int exp = (bfpBits & BFP_EXP_MASK) >>> BFP_FRACTION_LENGTH;
		int fraction = bfpBits & BFP_FRACTION_MASK;
		if (exp == BFP_INF_EXP) {
			return sign | ALL_NON_SIGN_BITS;
		}
		if ((bfpBits & ALL_NON_SIGN_BITS) == 0) {
			return sign;
		}
		if (exp == 0) {
			exp = 1;
			while ((fraction & BFP_FRACTION_IMPLIED_HOB) == 0) {
				fraction <<= 1;
				exp--;
			}
		} else {
			fraction |= BFP_FRACTION_IMPLIED_HOB;
		}
		// value = fraction / 2^24 * 2^bits, and 2^bits = 16^hexExp / 2^shift with shift 0..3
		int bits = exp - BFP_BIAS + 1;
		int hexExp = Math.floorDiv(bits + 3, 4);
		fraction >>>= hexExp * 4 - bits;
		return sign | (hexExp + 64) << HFP_FRACTION_LENGTH | fraction;
	}

	/**
	 * Works on raw 32-bit patterns held in an int, not on float values. Hex float magnitudes reach
	 * about 7.2e75 while IEEE single stops near 3.4e38, so not every hex input has a finite float
	 * counterpart.
	 */
	private int hfp2bfp(int hfpBits)
	{
		int sign = hfpBits & SIGN_BIT;
		int fraction = hfpBits & HFP_FRACTION_MASK;
		if (fraction == 0) {
			return sign;
		}
		// value = fraction / 2^24 * 2^bits; normalize to a leading 1 bit in the fraction's top bit
		int bits = (((hfpBits & HFP_EXP_MASK) >>> HFP_FRACTION_LENGTH) - 64) * 4;
		while ((fraction & HFP_FRACTION_HON) == 0) {
			fraction <<= 4;
			bits -= 4;
		}
		while ((fraction & BFP_FRACTION_IMPLIED_HOB) == 0) {
			fraction <<= 1;
			bits--;
		}
		int exp = bits - 1 + BFP_BIAS;
		if (exp >= BFP_INF_EXP) {
			return sign | BFP_EXP_MASK;
		}
		if (exp <= 0) {
			return 1 - exp > BFP_FRACTION_LENGTH + 1 ? sign : sign | fraction >>> (1 - exp);
		}
		return sign | exp << BFP_FRACTION_LENGTH | (fraction & BFP_FRACTION_MASK);
	}

	
	
	////////////////////////////////////////////////////////////////////////
	// Constants...
	////////////////////////////////////////////////////////////////////////
	
	private static final int SIGN_BIT = 0x80000000;
	private static final int ALL_NON_SIGN_BITS = 0x7FFFFFFF;
	private static final int HFP_FRACTION_MASK = 0x00FFFFFF;
	private static final int BFP_FRACTION_MASK = 0x007FFFFF;
	private static final int BFP_FRACTION_IMPLIED_HOB = 0x00800000;
	private static final int HFP_FRACTION_HON = 0x00F00000;
	private static final int HFP_EXP_MASK = 0x7F000000;
	private static final int BFP_EXP_MASK = 0x7F800000;
	private static final int HFP_FRACTION_LENGTH = 24;
	private static final int BFP_FRACTION_LENGTH = 23;
	private static final int BFP_BIAS = 127;
	private static final int BFP_INF_EXP = 0xFF;
	
    
}
