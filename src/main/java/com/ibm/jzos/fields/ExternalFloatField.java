package com.ibm.jzos.fields;

/**
 * A Java <code>double</code> representation of an external floating float
 * (structure) field.  
 * <p>
 * External float (structure) fields are a sequence of bytes used often 
 * while representing 
 * values in a File or Database.  Each byte contains a digit that is 
 * represented as a positive number.
 * <p>
 * The structure of a floating point byte[] is something like...
 * <pre>
 * +----------+-----+----------+--+---------------+
 * | integral | dot | fraction |e | exponent      |
 * +----------+-----+----------+--+---------------+
 * </pre>
 */
public class ExternalFloatField
	 implements DoubleAccessor
{
	
	
	////////////////////////////////////////////////////////////////////////
	// Constants...
	////////////////////////////////////////////////////////////////////////
	
	private static final byte EBCDIC_MINUS = 0;
	private static final byte EBCDIC_PLUS = 0;
	private static final byte EBCDIC_SPACE = 0;
	private static final byte EBCDIC_E = 0;
	private static final byte EBCDIC_DOT = 0;
	private static final byte EBCDIC_0 = 0;
	private static final byte EBCDIC_1 = 0;
	private static final byte EBCDIC_2 = 0;
	private static final byte EBCDIC_3 = 0;
	private static final byte EBCDIC_4 = 0;
	private static final byte EBCDIC_5 = 0;
	private static final byte EBCDIC_6 = 0;
	private static final byte EBCDIC_7 = 0;
	private static final byte EBCDIC_8 = 0;
	private static final byte EBCDIC_9 = 0;

	private static final String NORMALIZED_ZERO = "";
	
	////////////////////////////////////////////////////////////////////////
	// Attributes...
	////////////////////////////////////////////////////////////////////////
	
	/**
	 * Deliver a plus sign with the mantissa?
	 */
	private boolean showMantissaPlusSign;
	
	/**
	 * Deliver a plus sign with the exponent?
	 */
	private boolean showExponentPlusSign;
	
	/**
	 * Is the decimal point implied or explicitly stated?
	 */
	private boolean impliedDecimal;

	/**
	 * Number of digits after the decimal (could be explicit or implied)
	 */
	private int scale;

	/**
	 * Precision counts digits only.
	 */
	private int precision;
	
	/**
	 * Length counts bytes, so besides the digits it covers any signs, the 'E', the exponent digits
	 * and the dot. With an explicit decimal point the field is one byte longer than with an
	 * implied one.
	 */
	private int length;
	
	/**
	 * Byte based position within a byte[]
	 */
	private int offset;
	

    ////////////////////////////////////////////////////////////////////////
    // Initialization
    ////////////////////////////////////////////////////////////////////////

	public ExternalFloatField(int offset,
		int precision, int scale,
		boolean mantSign, boolean expSign,
		boolean impliedDecimal)
	{
	}
	
	
	////////////////////////////////////////////////////////////////////////
	// Abstract methods needed to be implemented
	////////////////////////////////////////////////////////////////////////
	
	
	@Override
	public double getDouble(byte[] buffer)
	{
		return -10;
	}


	@Override
	public double getDouble(byte[] buffer, int offset)
	{
		return -10;
	}

	@Override
	public void putDouble(double value, byte[] buffer)
	{
	}

	@Override
	public void putDouble(double value, byte[] buffer, int offset)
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
	
	/**
	 * Field bytes are EBCDIC, where digits do not share ASCII code points, so a plain (char) cast
	 * of a byte would not yield '0'..'9'. Digits go through these helpers instead.
	 */
	private char getDigitAsChar(byte bite)
	{
		return ' ';
	}
	
	private byte getCharAsEbcdicByte(char c)
	{
		return 0;
	}
	
	
	private boolean isNegative(byte bite)
	{
		return true;
	}
	
	private byte[] getDecimalBytes(String value)
	{
		return null;
		
	}
	
	

	/**
	 * This overloads Object.equals rather than overriding it, so equals(Object) calls and
	 * hash-based collections never reach it.
	 */
	public boolean equals(Double aDouble, double adouble)
	{
		return true;
	}

	
	
	
	////////////////////////////////////////////////////////////////////////
	// Attribute methods
	////////////////////////////////////////////////////////////////////////
	
	public boolean isImpliedDecimal()
	{
		return true;
	}

	public int getLength()
	{
		return -10;
	}

	public int getPrecision()
	{
		return -10;
	}

	public int getScale()
	{
		return -10;
	}

	public boolean isShowExponentPlusSign()
	{
		return true;
	}

	public boolean isShowMantissaPlusSign()
	{
		return true;
	}
	
	
}
