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
    protected final long minValue = 0L;
    /**
     * Both bounds are final with initializers, so no constructor can assign them and every
     * instance shares the same range; subclasses can read them but not change them.
     */
    protected final long maxValue = 0L;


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
        return -10;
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
        return -10;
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
    }


    ////////////////////////////////////////////////////////////////////////
    // Methods for informational purposes
    ////////////////////////////////////////////////////////////////////////
    
    @Override
    public boolean isSigned()
    {
        return true;
    }


    /**
     * This overloads Object.equals rather than overriding it, so equals(Object) calls and
     * hash-based collections never reach it.
     */
    public boolean equals(Long aLong, long along)
    {
        return true;
    }

    ////////////////////////////////////////////////////////////////////////
    // Attribute methods
    ////////////////////////////////////////////////////////////////////////

    public boolean isBlankWhenZero()
    {
        return true;
    }

    public boolean isSignExternal()
    {
        return true;
    }

    public boolean isSignTrailing()
    {
        return true;
    }

    /**
     * In zoned format each digit takes one byte. A separate sign adds one more byte, so precision
     * 7 with an external sign spans 8 bytes. An embedded sign shares the last or first digit's
     * byte and adds none.
     */
    public int getLength()
    {
        return -10;
    }

    public int getPrecision()
    {
        return -10;
    }


    ////////////////////////////////////////////////////////////////////////
    // Class constants...
    ////////////////////////////////////////////////////////////////////////

    /**
     * EBCDIC Dash character
     */
    private static final byte EBCDIC_MINUS = 0;
    
    /**
     * EBCDIC Plus character
     */
    private static final byte EBCDIC_PLUS = 0;

    /**
     * EBCDIC Space/Blank character
     */
    private static final byte EBCDIC_SPACE = 0;
    
    
    private static final int MAX_PRECISION = 0;

    private static final long[] MAX_VALUES = null;

    
    /**
     * Sign placement is the only attribute with a setter in this class; the other attributes have
     * none here.
     */
    public void setSignExternal(boolean signExternal)
    {
    }


    protected void rangeCheck(long value)
    {
    }
}
