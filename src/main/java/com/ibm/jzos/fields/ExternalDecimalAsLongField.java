package com.ibm.jzos.fields;

/**
 * A Java <code>long</code> representation of an external or zoned decimal
 * field.<p>
 *
 * External decimal fields are a sequence of bytes used often while
 * displaying numeric values on a fixed width screen or printer.  Each byte
 * contains a digit that is either represented as a positive or negative 
 * number.
 * <p>
 * In this case, external decimal fields may contain a sign character in 
 * the leftmost or rightmost byte.  When the sign is stored
 * in the leftmost byte, it is combined with the high order bits of the
 * byte.  If the digit is positive, the high order bits are X'F0'.  
 * If the digit is negative, the high order bits are X'D0'.
 * 
 * <p>Example:
 * <pre>
 *   // External decimal +12...
 *   byte[] buffer = new byte[] { (byte)0xf1, (byte) 0xf2 };
 *   ExternalDecimalAsLongField converter =
 *     new ExternalDecimalAsLongField(0, 2, true, false, false, false);
 *   
 *   // get the java long
 *   long value = converter.getLong(buffer);
 *   
 *   // put the java long back into the buffer
 *   converter.putLong(++value, buffer);
 * </pre>
 * 
 * @see LongAccessor
 */
public class ExternalDecimalAsLongField
    implements LongAccessor
{
    ////////////////////////////////////////////////////////////////////////
    // Initialization
    ////////////////////////////////////////////////////////////////////////

    /**
     * Byte based position within a byte[]
     */
    private int offset;

    /**
     * Byte length of field..includes sign
     */
    private int length;

    /**
     * Number of digits of precision (does not include sign)
     */
    private int precision;

    /**
     * Is this field signed
     */
    private boolean signed;

    /**
     * Sign character resides trailing (rather than leading) the numeric
     */
    private boolean signTrailing;

    /**
     * Is the sign external (separate) from the zoned digit char
     */
    private boolean signExternal;

    /**
     * Should a blank (spaces) string represent the zero value?
     */
    private boolean blankWhenZero;

    /**
     * The supported range for this type field
     */
    protected final long minValue;
    /**
     * Both bounds are final and set by the constructor from the precision and the sign, so each
     * instance keeps the range of its own field; subclasses can read them but not change them.
     */
    protected final long maxValue;


    /**
     * Creates a converter for an external decimal field.
     *
     * @param offset byte offset of the field within a byte[] buffer
     * @param precision the number of digits without the sign digit
     * @param signed is the field signed?
     * @param signTrailing is the sign trailing the last digit
     * @param signExternal is the sign separate from the digit
     * @param blankWhenZero should a blank string or digit characters be generated?
     */
    public ExternalDecimalAsLongField(
        int offset,
        int precision,
        boolean signed,
        boolean signTrailing,
        boolean signExternal,
        boolean blankWhenZero)

    {
        if (precision < 1 || precision > MAX_PRECISION) {
            throw new IllegalArgumentException("Invalid external decimal precision: " + precision);
        }
        this.offset = offset;
        this.precision = precision;
        this.signed = signed;
        this.signTrailing = signTrailing;
        this.blankWhenZero = blankWhenZero;
        this.maxValue = MAX_VALUES[precision];
        this.minValue = signed ? -maxValue : 0L;
        setSignExternal(signExternal);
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

    
    ////////////////////////////////////////////////////////////////////////
    // Abstract methods needed to be implemented
    ////////////////////////////////////////////////////////////////////////
    
    /**
     * Get a Java <code>long</code> from the supplied <code>byte[]</code>.
     *
     * @param buffer the source byte buffer.
     * @return the java <code>long</code>
    */
    @Override
    public long getLong(byte[] buffer)
    {
        return getLong(buffer, 0);
    }

    /**
     * Get a Java <code>long</code> from the supplied <code>byte[]</code>.
     *
     * @param buffer the source byte buffer.
     * @param offset the offset within the buffer
     * @return the java <code>long</code>
    */
    @Override
    public long getLong(byte[] buffer, int offset)
    {
        int first = offset + this.offset;
        int last = first + length - 1;
        if (blankWhenZero && isAllBlanks(buffer, first, last)) {
            return 0;
        }
        boolean negative = false;
        if (signed && signExternal) {
            int at = signTrailing ? last-- : first++;
            if (buffer[at] != EBCDIC_PLUS && buffer[at] != EBCDIC_MINUS) {
                throw new IllegalArgumentException("Invalid external decimal sign at offset " + at);
            }
            negative = buffer[at] == EBCDIC_MINUS;
        }
        int signAt = signed && !signExternal ? (signTrailing ? last : first) : -1;
        long value = 0;
        for (int i = first; i <= last; i++) {
            int zone = buffer[i] & 0xF0;
            int digit = buffer[i] & 0x0F;
            if (i == signAt) {
                if (zone < 0xA0) {
                    throw new IllegalArgumentException("Invalid external decimal sign at offset " + i);
                }
                negative = zone == 0xB0 || zone == 0xD0;
            }
            if (digit > 9 || (i != signAt && zone != 0xF0)) {
                throw new IllegalArgumentException("Invalid external decimal digit at offset " + i);
            }
            value = value * 10 + digit;
        }
        return negative ? -value : value;
    }

    /*
     * Inspect the buffer and see whether all bytes are blank
     *
     * @param buffer the source byte buffer
     * @param ifirst the first index to inspect
     * @param ilast the last index to inspect
     * @return true if all the bytes are blanks(spaces)
     */
    private boolean isAllBlanks(byte[] buffer, int ifirst, int ilast)
    {
        for (int i = ifirst; i <= ilast; i++) {
            if (buffer[i] != EBCDIC_SPACE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Set a Java <code>long</code> value into the supplied
     * <code>byte[]</code>.
     *
     * @param value the java <code>long</code> to be stored into the buffer.
     * @param buffer the destination <code>byte[]</code>
     * @throws IllegalArgumentException if the value being converted
     *         is either too small or too large it is unable to be stored
    */
    @Override
    public void putLong(long value, byte[] buffer)
        throws IllegalArgumentException
    {
        putLong(value, buffer, 0);
    }

    /**
     * Set a Java <code>long</code> value into the supplied
     * <code>byte[]</code>.
     *
     * @param value the java <code>long</code> to be stored into the buffer.
     * @param buffer the destination <code>byte[]</code>
     * @param offset the offset within the buffer
     * @throws IllegalArgumentException if the value being converted
     *         is either too small or too large it is unable to be stored
    */
    @Override
    public void putLong(long value, byte[] buffer, int offset)
        throws IllegalArgumentException
    {
        rangeCheck(value);
        putDigits(value, buffer, offset);
    }

    /**
     * Writes the value without a range check: digits with zone F, an embedded sign as zone F
     * (positive) or D (negative), a separate sign as '+' or '-', blanks for zero when
     * blankWhenZero.
     */
    void putDigits(long value, byte[] buffer, int offset)
    {
        int first = offset + this.offset;
        int last = first + length - 1;
        if (blankWhenZero && value == 0) {
            java.util.Arrays.fill(buffer, first, last + 1, EBCDIC_SPACE);
            return;
        }
        if (signed && signExternal) {
            buffer[signTrailing ? last-- : first++] = value < 0 ? EBCDIC_MINUS : EBCDIC_PLUS;
        }
        long digits = Math.abs(value);
        for (int i = last; i >= first; i--) {
            buffer[i] = (byte) (0xF0 | digits % 10);
            digits /= 10;
        }
        if (signed && !signExternal && value < 0) {
            int at = signTrailing ? last : first;
            buffer[at] = (byte) (0xD0 | buffer[at] & 0x0F);
        }
    }


    ////////////////////////////////////////////////////////////////////////
    // Methods for informational purposes
    ////////////////////////////////////////////////////////////////////////
    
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

    ////////////////////////////////////////////////////////////////////////
    // Attribute methods
    ////////////////////////////////////////////////////////////////////////

    public boolean isBlankWhenZero()
    {
        return blankWhenZero;
    }

    public boolean isSignExternal()
    {
        return signExternal;
    }

    public boolean isSignTrailing()
    {
        return signTrailing;
    }

    /**
     * In zoned format each digit takes one byte. A separate sign adds one more byte, so precision
     * 7 with an external sign spans 8 bytes. An embedded sign shares the last or first digit's
     * byte and adds none.
     */
    public int getLength()
    {
        return length;
    }

    public int getPrecision()
    {
        return precision;
    }


    ////////////////////////////////////////////////////////////////////////
    // Class constants...
    ////////////////////////////////////////////////////////////////////////

    /**
     * EBCDIC Dash character
     */
    private static final byte EBCDIC_MINUS = 0x60;
    
    /**
     * EBCDIC Plus character
     */
    private static final byte EBCDIC_PLUS = 0x4E;

    /**
     * EBCDIC Space/Blank character
     */
    private static final byte EBCDIC_SPACE = 0x40;
    
    
    private static final int MAX_PRECISION = 18;

    private static final long[] MAX_VALUES = new long[MAX_PRECISION + 1];

    static {
        for (int i = 1; i <= MAX_PRECISION; i++) {
            MAX_VALUES[i] = MAX_VALUES[i - 1] * 10 + 9;
        }
    }

    
    /**
     * Sign placement is the only attribute with a setter in this class; the other attributes have
     * none here.
     */
    public void setSignExternal(boolean signExternal)
    {
        this.signExternal = signExternal;
        this.length = precision + (signed && signExternal ? 1 : 0);
    }


    protected void rangeCheck(long value)
    {
        if (value < minValue || value > maxValue) {
            throw new IllegalArgumentException("Value " + value + " out of range for external decimal precision "
                    + precision + (signed ? "" : " unsigned"));
        }
    }
}
