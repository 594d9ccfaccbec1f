/*
 * Fixes ZonedEmbeddedLeadingSignedBigDecimalField at 14 digits and leaves the scale to the caller.
 * Each getBigDecimal and putBigDecimal override forwards unchanged, so the flags the parent passes
 * up, the conversion and any IllegalArgumentException all come from the superclass chain.
 */
package com.ibm.jzos.fields.daa;

import java.math.BigDecimal;

/**
 * ZonedEmbeddedLeadingSignedBigDecimalField with fixed precision
 * 
 */
public class ZonedEmbeddedLeadingSignedBigDecimalP14Field extends ZonedEmbeddedLeadingSignedBigDecimalField
{
    private static final int PRECISION = 14;

    /**
     * The scale counts fractional digits within the 14. For example, scale 2 leaves 12 integer
     * digits, so -12.50 fits.
     */
    public ZonedEmbeddedLeadingSignedBigDecimalP14Field(int offset, int scale)
    {
        super(offset, PRECISION, scale);
    }

    @Override
    public BigDecimal getBigDecimal(byte[] buffer, int bufOffset)
    {
        return super.getBigDecimal(buffer, bufOffset);
    }

    @Override
    public BigDecimal getBigDecimal(byte[] buffer)
    {
        return super.getBigDecimal(buffer);
    }

    @Override
    public void putBigDecimal(BigDecimal value, byte[] buffer, int bufOffset)
        throws IllegalArgumentException
    {
        super.putBigDecimal(value, buffer, bufOffset);
    }

    @Override
    public void putBigDecimal(BigDecimal value, byte[] buffer)
        throws IllegalArgumentException
    {
        super.putBigDecimal(value, buffer);
    }

}
