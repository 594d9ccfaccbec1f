package com.ibm.jzos.fields.daa;

import java.math.BigDecimal;

/**
 *  DAA Field class for PACKED DECIMAL(17).
 */
public class PackedBigDecimalP17Field
    extends PackedBigDecimalField
    {
    private final static int PRECISION  = 0;

    /**
     *  Construct a packed decimal field.
     *
     * @param  offset  Start of the field's data in the buffer, 0-based.
     * @param  scale  number of decimal places after the decimal point
     */
    public PackedBigDecimalP17Field(int offset, int scale)
        {
        super(0, 0, 0);
        }


    /**
     *  Get a BigDecimal from the field.
     *
     * @param  bufOffset  Offset in data buffer.
     * @param  buffer  Data buffer.
     *
     * @return  value
     *
     * @throws  IllegalArgumentException  Not a PACKED DECIMAL field.
     */
    public BigDecimal getBigDecimal(byte[] buffer, int bufOffset)
        throws IllegalArgumentException
        {
        return null;
        }


    /**
     *  Get a BigDecimal from the field.
     *
     * @param  buffer  Data buffer.
     *
     * @return  value
     *
     * @throws  IllegalArgumentException  Not a PACKED DECIMAL field.
     */
    public BigDecimal getBigDecimal(byte[] buffer)
        throws IllegalArgumentException
        {
        return null;
        }


    /**
     *  Simple setter.
     *
     * @param  value the value
     * @param  buffer  data buffer
     * @param  bufOffset
     *
     * @throws  IllegalArgumentException
     */
    public void putBigDecimal(BigDecimal value, byte[] buffer, int bufOffset)
        throws IllegalArgumentException
        {
        // no-op
        }


    /**
     *  Simple setter.
     *
     * @param  value the value
     * @param  buffer  data buffer
     *
     * @throws  IllegalArgumentException
     */
    public void putBigDecimal(BigDecimal value, byte[] buffer)
        throws IllegalArgumentException
        {
        // no-op
        }
    }
