package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsBigDecimalField;

import java.math.BigDecimal;

/**
 * An implementation of {@link com.ibm.jzos.fields.JavaField} that handles Zoned Embedded Leading
 * Sign decimal as a {@link BigDecimal} using specified precision and scale.
 */
public class ZonedEmbeddedLeadingSignedBigDecimalField extends ExternalDecimalAsBigDecimalField
{
    /**
     * Not passed up (the last superclass argument is blankWhenZero); true for this class and all of
     * its fixed-precision subclasses.
     */
    protected static final boolean EXCEPTIONS = true;

    public ZonedEmbeddedLeadingSignedBigDecimalField(int offset, int precision, int scale)
    {
        // The boolean arguments are constants, so every instance shares the same flag settings and
        // only offset, precision and scale vary.
        super(offset, precision, scale, true, false, false, false);
    }

    /* (non-Javadoc)
     * @see com.ibm.jzos.fields.BigDecimalField#getBigDecimal(byte[], int)
     */
    @Override
    public BigDecimal getBigDecimal(byte[] buffer, int bufOffset)
    {
        // The get and put overrides only delegate to ExternalDecimalAsBigDecimalField and add no
        // behaviour.
        return super.getBigDecimal(buffer, bufOffset);
    }

    /* (non-Javadoc)
     * @see com.ibm.jzos.fields.BigDecimalField#getBigDecimal(byte[])
     */
    @Override
    public BigDecimal getBigDecimal(byte[] buffer)
    {
        return super.getBigDecimal(buffer);
    }

    /* (non-Javadoc)
     * @see com.ibm.jzos.fields.BigDecimalField#putBigDecimal(java.math.BigDecimal, byte[], int)
     */
    @Override
    public void putBigDecimal(BigDecimal value, byte[] buffer, int bufOffset)
        throws IllegalArgumentException
    {
        super.putBigDecimal(value, buffer, bufOffset);
    }

    /* (non-Javadoc)
     * @see com.ibm.jzos.fields.BigDecimalField#putBigDecimal(java.math.BigDecimal, byte[])
     */
    @Override
    public void putBigDecimal(BigDecimal value, byte[] buffer)
        throws IllegalArgumentException
    {
        super.putBigDecimal(value, buffer);
    }

}
