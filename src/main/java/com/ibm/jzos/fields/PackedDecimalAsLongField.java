package com.ibm.jzos.fields;

/**
 * A Java <code>long</code> representation of a packed decimal (COMP-3) field.
 *
 * Packed decimal fields are a sequence of nibbles (4 bits) used often while 
 * representing 
 * values in a File or Database.<p>
 *
 * The sign nibble represents either a plus or minus number.  
 * Signed values are positive
 * when the sign nibble is equal to X'0A', X'0C', X'0E'.  They are negative
 * when the sign nibble is equal to X'0B' or X'0D'.
 */
public class PackedDecimalAsLongField
	 implements LongAccessor
{
    private int offset;
    /**
     * Packed length in bytes is precision / 2 + 1 with integer division. For example, precision 18
     * gives 10 bytes: 18 digit nibbles, one sign nibble and one padding nibble.
     */
    private int length;
    /**
     * A long holds every 18-digit decimal but not every 19-digit one, since Long.MAX_VALUE is
     * 9,223,372,036,854,775,807.
     */
    private int precision;
    private boolean signed;
    
    /**
     * Both bounds are final and set by the constructor from the precision and the sign, so each
     * instance keeps the range of its own field.
     */
    protected final long minValue;
    protected final long maxValue;

    public PackedDecimalAsLongField(int offset,
        int precision, boolean signed)
    {
        if (precision < 1 || precision > MAX_PRECISION) {
            throw new IllegalArgumentException("Invalid packed decimal precision: " + precision);
        }
        this.offset = offset;
        this.precision = precision;
        this.signed = signed;
        this.length = precision / 2 + 1;
        this.maxValue = MAX_VALUES[precision];
        this.minValue = signed ? -maxValue : 0L;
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
    
    public int getPrecision()
    {
        return precision;
    }

    @Override
    public long getLong(byte [] buffer)
    	throws IllegalArgumentException
    {
    	return getLong(buffer, 0);
    }
    
    /**
     * IllegalArgumentException is unchecked, so leaving it out of this signature does not stop the
     * method from throwing it.
     */
    @Override
    public long getLong(byte [] buffer, int offset)
    {
    	return getPacked(buffer, offset + this.offset, length);
    }


    @Override
    public void putLong(long value, byte [] buffer)
    	throws IllegalArgumentException
    {
        // Passes a literal 0 rather than the offset field; any further positioning is left to the
        // three-argument overload.
        putLong(value, buffer, 0);
    }

    @Override
    public void putLong(long value, byte [] buffer, int offset)
    	throws IllegalArgumentException
    {
        rangeCheck(value);
        putPacked(value, buffer, offset + this.offset, length, signed);
    }

    /**
     * Reads the packed decimal of length bytes at the given buffer index: every nibble but the
     * last is a digit 0-9, the last is the sign, A-F, where B and D are negative.
     */
    static long getPacked(byte[] buffer, int at, int length)
    {
        long value = 0;
        for (int i = 0; i < length; i++) {
            int high = (buffer[at + i] >> 4) & 0x0F;
            int low = buffer[at + i] & 0x0F;
            if (high > 9 || (low > 9 && i < length - 1)) {
                throw new IllegalArgumentException("Invalid packed decimal digit at offset " + (at + i));
            }
            value = i < length - 1 ? value * 100 + high * 10 + low : value * 10 + high;
        }
        int sign = buffer[at + length - 1] & 0x0F;
        if (sign < 0x0A) {
            throw new IllegalArgumentException("Invalid packed decimal sign at offset " + (at + length - 1));
        }
        return sign == 0x0B || sign == 0x0D ? -value : value;
    }

    /**
     * Writes value as a packed decimal of length bytes at the given buffer index, with sign
     * nibble D when negative, else C when signed and F when unsigned.
     */
    static void putPacked(long value, byte[] buffer, int at, int length, boolean signed)
    {
        long digits = Math.abs(value);
        int sign = value < 0 ? 0x0D : signed ? 0x0C : 0x0F;
        buffer[at + length - 1] = (byte) ((digits % 10) << 4 | sign);
        digits /= 10;
        for (int i = length - 2; i >= 0; i--) {
            buffer[at + i] = PACKED_BYTES[(int) (digits % 100)];
            digits /= 100;
        }
    }


    /**
     * Get the signed information for this Decimal instance.
     * @return the indicator of whether this numeric value is signed
     */
    @Override
    public boolean isSigned()
    {
    	return signed;
    }

	/**
	 * This overloads Object.equals rather than overriding it, so equals(Object) calls and
	 * hash-based collections never reach it.
	 */
	public boolean equals(Long aLong, long along)
	{
		return aLong != null && aLong.longValue() == along;
	}
	

    /////////////////////////////////////////////////////////////////////////
    // Class constants
    /////////////////////////////////////////////////////////////////////////

    private static final int MAX_PRECISION = 18;
    private static final long[] MAX_VALUES = new long[MAX_PRECISION + 1];
    
    
    protected void rangeCheck(long value)
    {
        if (value < minValue || value > maxValue) {
            throw new IllegalArgumentException("Value " + value + " out of range for packed decimal precision "
                    + precision + (signed ? "" : " unsigned"));
        }
    }
	
	private static final byte[] PACKED_BYTES = new byte[100];

    static {
        for (int i = 1; i <= MAX_PRECISION; i++) {
            MAX_VALUES[i] = MAX_VALUES[i - 1] * 10 + 9;
        }
        for (int i = 0; i < PACKED_BYTES.length; i++) {
            PACKED_BYTES[i] = (byte) ((i / 10) << 4 | i % 10);
        }
    }

}
