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
		this.offset = offset;
		this.precision = precision;
		this.scale = scale;
		this.signed = signed;
		this.length = precision / 2 + 1;
		if (precision <= 18) {
			longConverter = new PackedDecimalAsLongField(offset, precision, signed);
		}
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
		if (longConverter != null) {
			longConverter.setOffset(offset);
		}
	}
	
	public int getPrecision()
	{
		return precision;
	}
	
	
	////////////////////////////////////////////////////////////////////////
	// Abstract methods needed to be implemented
	////////////////////////////////////////////////////////////////////////
	
	@Override
	public BigInteger getBigInteger(byte[] buffer)
		throws IllegalArgumentException
	{
		return getBigInteger(buffer, 0);
	}

	/**
	 * Reads the unscaled value: each nibble but the last is a digit, the last the sign (A-F,
	 * negative when B or D).
	 */
	@Override
	public BigInteger getBigInteger(byte[] buffer, int offset)
		throws IllegalArgumentException
	{
		if (longConverter != null) {
			return BigInteger.valueOf(longConverter.getLong(buffer, offset));
		}
		int at = offset + this.offset;
		char[] digits = new char[length * 2 - 1];
		for (int i = 0; i < digits.length; i++) {
			int digit = (buffer[at + i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0x0F;
			if (digit > 9) {
				throw new IllegalArgumentException("Invalid packed decimal digit at offset " + (at + i / 2));
			}
			digits[i] = (char) ('0' + digit);
		}
		int sign = buffer[at + length - 1] & 0x0F;
		if (sign < 0x0A) {
			throw new IllegalArgumentException("Invalid packed decimal sign at offset " + (at + length - 1));
		}
		BigInteger value = new BigInteger(new String(digits));
		return sign == 0x0B || sign == 0x0D ? value.negate() : value;
	}

	@Override
	public void putBigInteger(BigInteger value, byte[] buffer)
		throws IllegalArgumentException
	{
		putBigInteger(value, buffer, 0);
	}

	/**
	 * Writes the unscaled value with sign nibble D when negative, else C when signed and F when
	 * unsigned.
	 *
	 * @throws IllegalArgumentException if the value has more digits than the precision, or is
	 *         negative for an unsigned field
	 */
	@Override
	public void putBigInteger(BigInteger value, byte[] buffer, int offset)
		throws IllegalArgumentException
	{
		if (longConverter != null && value.bitLength() < 64) {
			longConverter.putLong(value.longValue(), buffer, offset);
			return;
		}
		String digits = value.abs().toString();
		if (digits.length() > precision || (!signed && value.signum() < 0)) {
			throw new IllegalArgumentException("Value " + value + " out of range for packed decimal precision "
					+ precision + (signed ? "" : " unsigned"));
		}
		digits = "0".repeat(length * 2 - 1 - digits.length()) + digits;
		int at = offset + this.offset;
		for (int i = 0; i < length; i++) {
			int low = i < length - 1 ? digits.charAt(i * 2 + 1) - '0'
					: value.signum() < 0 ? 0x0D : signed ? 0x0C : 0x0F;
			buffer[at + i] = (byte) ((digits.charAt(i * 2) - '0') << 4 | low);
		}
	}

	
	
	
	////////////////////////////////////////////////////////////////////////
	// Information methods
	////////////////////////////////////////////////////////////////////////
	
	public boolean equals(BigInteger first, BigInteger second)
	{
		return first.equals(second);
	}

	public int getScale()
	{
		return scale;
	}

    public boolean isSigned()
    {
    	return signed;
    }

}
