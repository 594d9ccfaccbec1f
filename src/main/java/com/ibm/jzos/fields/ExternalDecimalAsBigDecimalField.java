/*
 * Maps a zoned decimal field to BigDecimal by passing all byte work to an
 * ExternalDecimalAsLongField and adding only a scale. Reads wrap the long as an unscaled value at
 * the field's scale. Writes truncate the value to that scale, check its digit count, and hand the
 * unscaled digits to the long converter. Length and offset always come from that converter.
 */
package com.ibm.jzos.fields;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A <code>java.math.BigDecimal</code> representation of an external or zoned decimal field of at
 * most 18 digits, scale included, in the formats of {@link ExternalDecimalAsLongField}. The digits
 * 12345 with scale 2 read as 123.45.
 */
public class ExternalDecimalAsBigDecimalField
    implements BigDecimalAccessor
{
    /**
     * Does all encoding and decoding and holds the offset and precision; this class keeps no
     * position state of its own.
     */
    private ExternalDecimalAsLongField longConverter;

    /**
     * Digits after the implied point; it is applied on read and write and is never passed to the
     * long converter.
     */
    private int scale;

    /**
     * Creates a converter for an external decimal field.
     *
     * @param offset byte offset of the field within a byte[] buffer
     * @param precision the number of digits, scale digits included, without the sign digit
     * @param scale the number of those digits after the implied decimal point
     * @param signed is the field signed?
     * @param signTrailing is the sign trailing the last digit
     * @param signExternal is the sign separate from the digit
     * @param blankWhenZero should a blank string or digit characters be generated?
     */
    public ExternalDecimalAsBigDecimalField(
        int offset,
        int precision,
        int scale,
        boolean signed,
        boolean signTrailing,
        boolean signExternal,
        boolean blankWhenZero)
    {
        longConverter = new ExternalDecimalAsLongField(offset, precision, signed, signTrailing,
                signExternal, blankWhenZero);
        this.scale = scale;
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
    public BigDecimal getBigDecimal(byte[] buffer)
    {
        return getBigDecimal(buffer, 0);
    }

    @Override
    public BigDecimal getBigDecimal(byte[] buffer, int offset)
    {
        // The long is taken as unscaled digits: 12345 at scale 2 gives 123.45, and -7 at scale 3
        // gives -0.007.
        return BigDecimal.valueOf(longConverter.getLong(buffer, offset), scale);
    }

    @Override
    public void putBigDecimal(BigDecimal value, byte[] buffer)
        throws IllegalArgumentException
    {
        putBigDecimal(value, buffer, 0);
    }

    /**
     * Puts the value at the field's scale; digits beyond the scale are truncated, as a COBOL
     * MOVE does.
     *
     * @throws IllegalArgumentException if the value has more digits than the precision, or is
     *         negative for an unsigned field
     */
    @Override
    public void putBigDecimal(BigDecimal value, byte[] buffer, int offset)
        throws IllegalArgumentException
    {
        // RoundingMode.DOWN truncates toward zero: 1.239 and -1.239 at scale 2 become 1.23 and
        // -1.23, and 5 becomes 5.00.
        BigDecimal scaled = value.setScale(scale, RoundingMode.DOWN);
        // precision() counts the unscaled digits, so 5.00 counts 3 against the field's precision
        // while 0.05 counts only 1.
        if (scaled.precision() > longConverter.getPrecision()) {
            throw new IllegalArgumentException("Value " + value + " out of range for external decimal precision "
                    + longConverter.getPrecision());
        }
        longConverter.putLong(scaled.unscaledValue().longValue(), buffer, offset);
    }
}
