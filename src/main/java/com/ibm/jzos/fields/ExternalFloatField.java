package com.ibm.jzos.fields;

import java.math.BigDecimal;
import java.math.MathContext;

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
	
	private static final byte EBCDIC_MINUS = 0x60;
	private static final byte EBCDIC_PLUS = 0x4E;
	private static final byte EBCDIC_SPACE = 0x40;
	private static final byte EBCDIC_E = (byte) 0xC5;
	private static final byte EBCDIC_DOT = 0x4B;
	private static final byte EBCDIC_0 = (byte) 0xF0;
	private static final byte EBCDIC_1 = (byte) 0xF1;
	private static final byte EBCDIC_2 = (byte) 0xF2;
	private static final byte EBCDIC_3 = (byte) 0xF3;
	private static final byte EBCDIC_4 = (byte) 0xF4;
	private static final byte EBCDIC_5 = (byte) 0xF5;
	private static final byte EBCDIC_6 = (byte) 0xF6;
	private static final byte EBCDIC_7 = (byte) 0xF7;
	private static final byte EBCDIC_8 = (byte) 0xF8;
	private static final byte EBCDIC_9 = (byte) 0xF9;

	private static final String NORMALIZED_ZERO = "0";
	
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
		this.offset = offset;
		this.precision = precision;
		this.scale = scale;
		this.showMantissaPlusSign = mantSign;
		this.showExponentPlusSign = expSign;
		this.impliedDecimal = impliedDecimal;
		this.length = precision + (impliedDecimal ? 5 : 6);
	}
	
	
	////////////////////////////////////////////////////////////////////////
	// Abstract methods needed to be implemented
	////////////////////////////////////////////////////////////////////////
	
	
	@Override
	public double getDouble(byte[] buffer)
	{
		return getDouble(buffer, 0);
	}


	/**
	 * Reads the layout [sign] digits [.] digits E sign digit digit, where a sign is '+', '-' or
	 * a blank for plus, and the exponent has two digits.
	 *
	 * @throws IllegalArgumentException if a byte is not what its place in the layout needs
	 */
	@Override
	public double getDouble(byte[] buffer, int offset)
	{
		int at = offset + this.offset;
		int integral = precision - scale;
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length; i++) {
			byte bite = buffer[at + i];
			if (i == 0 || i == length - 3) {
				text.append(isNegative(bite) ? '-' : '+');
			} else if (i == length - 4 || (!impliedDecimal && i == integral + 1)) {
				if (bite != (i == length - 4 ? EBCDIC_E : EBCDIC_DOT)) {
					throw new IllegalArgumentException("Invalid external float byte at offset " + (at + i));
				}
				text.append(i == length - 4 ? 'E' : '.');
			} else {
				text.append(getDigitAsChar(bite));
			}
			if (impliedDecimal && i == integral) {
				text.append('.');
			}
		}
		return Double.parseDouble(text.toString());
	}

	@Override
	public void putDouble(double value, byte[] buffer)
	{
		putDouble(value, buffer, 0);
	}

	/**
	 * Puts the value rounded to precision digits, normalized so that its first digit is not zero.
	 *
	 * @throws IllegalArgumentException if the value is not finite or its exponent needs more than
	 *         two digits
	 */
	@Override
	public void putDouble(double value, byte[] buffer, int offset)
	{
		String digits = NORMALIZED_ZERO;
		int exponent = 0;
		if (value != 0) {
			BigDecimal mantissa = new BigDecimal(value).round(new MathContext(precision));
			exponent = mantissa.precision() - mantissa.scale() - (precision - scale);
			digits = mantissa.movePointLeft(exponent).setScale(scale).unscaledValue().abs().toString();
		}
		if (Math.abs(exponent) > 99) {
			throw new IllegalArgumentException("Exponent of " + value + " does not fit in two digits");
		}
		digits = "0".repeat(precision - digits.length()) + digits;
		String exp = String.valueOf(Math.abs(exponent) + 100).substring(1);
		String text = (value < 0 ? "-" : showMantissaPlusSign ? "+" : " ")
				+ digits.substring(0, precision - scale) + (impliedDecimal ? "" : ".")
				+ digits.substring(precision - scale)
				+ "E" + (exponent < 0 ? "-" : showExponentPlusSign ? "+" : " ") + exp;
		System.arraycopy(getDecimalBytes(text), 0, buffer, offset + this.offset, length);
	}
	
	@Override
	public int getByteLength()
	{
		return length;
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
	
	/**
	 * Field bytes are EBCDIC, where digits do not share ASCII code points, so a plain (char) cast
	 * of a byte would not yield '0'..'9'. Digits go through these helpers instead.
	 */
	private char getDigitAsChar(byte bite)
	{
		if (bite < EBCDIC_0 || bite > EBCDIC_9) {
			throw new IllegalArgumentException("Invalid external float digit: " + (bite & 0xFF));
		}
		return (char) ('0' + bite - EBCDIC_0);
	}
	
	private byte getCharAsEbcdicByte(char c)
	{
		switch (c) {
		case '-': return EBCDIC_MINUS;
		case '+': return EBCDIC_PLUS;
		case ' ': return EBCDIC_SPACE;
		case 'E': return EBCDIC_E;
		case '.': return EBCDIC_DOT;
		case '0': return EBCDIC_0;
		case '1': return EBCDIC_1;
		case '2': return EBCDIC_2;
		case '3': return EBCDIC_3;
		case '4': return EBCDIC_4;
		case '5': return EBCDIC_5;
		case '6': return EBCDIC_6;
		case '7': return EBCDIC_7;
		case '8': return EBCDIC_8;
		default: return EBCDIC_9;
		}
	}
	
	
	private boolean isNegative(byte bite)
	{
		if (bite != EBCDIC_MINUS && bite != EBCDIC_PLUS && bite != EBCDIC_SPACE) {
			throw new IllegalArgumentException("Invalid external float sign: " + (bite & 0xFF));
		}
		return bite == EBCDIC_MINUS;
	}
	
	private byte[] getDecimalBytes(String value)
	{
		byte[] bytes = new byte[value.length()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = getCharAsEbcdicByte(value.charAt(i));
		}
		return bytes;
		
	}
	
	

	/**
	 * This overloads Object.equals rather than overriding it, so equals(Object) calls and
	 * hash-based collections never reach it.
	 */
	public boolean equals(Double aDouble, double adouble)
	{
		return aDouble != null && aDouble.doubleValue() == adouble;
	}

	
	
	
	////////////////////////////////////////////////////////////////////////
	// Attribute methods
	////////////////////////////////////////////////////////////////////////
	
	public boolean isImpliedDecimal()
	{
		return impliedDecimal;
	}

	public int getLength()
	{
		return length;
	}

	public int getPrecision()
	{
		return precision;
	}

	public int getScale()
	{
		return scale;
	}

	public boolean isShowExponentPlusSign()
	{
		return showExponentPlusSign;
	}

	public boolean isShowMantissaPlusSign()
	{
		return showMantissaPlusSign;
	}
	
	
}
