/*
 * Gives int access to a zoned decimal field of up to 9 digits by wrapping an
 * ExternalDecimalAsLongField, which does all byte work and keeps the offset. Reads narrow the long
 * result to int. Writes run rangeCheck first and only then pass the value to the converter's
 * putDigits.
 */
package com.ibm.jzos.fields;

/**
 * A Java <code>int</code> representation of an external or zoned decimal field of at most 9
 * digits, in the formats of {@link ExternalDecimalAsLongField}.
 */
public class ExternalDecimalAsIntField
    implements IntAccessor
{
    private ExternalDecimalAsLongField longConverter;

    /**
     * Creates a converter for an external decimal field.
     *
     * @param offset byte offset of the field within a byte[] buffer
     * @param precision the number of digits without the sign digit, 1 to 9
     * @param signed is the field signed?
     * @param signTrailing is the sign trailing the last digit
     * @param signExternal is the sign separate from the digit
     * @param blankWhenZero should a blank string or digit characters be generated?
     */
    public ExternalDecimalAsIntField(
        int offset,
        int precision,
        boolean signed,
        boolean signTrailing,
        boolean signExternal,
        boolean blankWhenZero)
    {
        // Nine digits always fits an int: 999,999,999 is below Integer.MAX_VALUE of 2,147,483,647,
        // while ten digits could reach 9,999,999,999.
        if (precision > 9) {
            throw new IllegalArgumentException("Invalid external decimal int precision: " + precision);
        }
        longConverter = new ExternalDecimalAsLongField(offset, precision, signed, signTrailing,
                signExternal, blankWhenZero);
    }

    @Override
    public int getByteLength()
    {
        return longConverter.getByteLength();
    }

    @Override
    public int getOffset()
    {
        return longConverter.getOffset();
    }

    @Override
    public void setOffset(int offset)
    {
        longConverter.setOffset(offset);
    }

    @Override
    public boolean isSigned()
    {
        return longConverter.isSigned();
    }

    @Override
    public int getInt(byte[] buffer)
    {
        return getInt(buffer, 0);
    }

    @Override
    public int getInt(byte[] buffer, int offset)
    {
        // The narrowing cast relies on the 9-digit limit set in the constructor.
        return (int) longConverter.getLong(buffer, offset);
    }

    @Override
    public void putInt(int value, byte[] buffer)
        throws IllegalArgumentException
    {
        putInt(value, buffer, 0);
    }

    /**
     * @throws IllegalArgumentException if rangeCheck rejects the value
     */
    @Override
    public void putInt(int value, byte[] buffer, int offset)
        throws IllegalArgumentException
    {
        // The check runs before putDigits, so a rejected value leaves the buffer as it was.
        rangeCheck(value);
        longConverter.putDigits(value, buffer, offset);
    }

    /**
     * @throws IllegalArgumentException if the value has more digits than the precision, or is
     *         negative for an unsigned field
     */
    protected void rangeCheck(int value)
    {
        longConverter.rangeCheck(value);
    }
}
