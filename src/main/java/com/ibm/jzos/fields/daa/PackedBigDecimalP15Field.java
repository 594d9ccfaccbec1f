package com.ibm.jzos.fields.daa;

import java.math.BigDecimal;

/**
 *  DAA Field class for PACKED DECIMAL(15).
 */
public class PackedBigDecimalP15Field
    extends PackedBigDecimalField
    {
    private final static int PRECISION  = 15;

    /**
     *  Construct a packed decimal field.
     *
     * @param  offset  Start of the field's data in the buffer, 0-based.
     * @param  scale  number of decimal places after the decimal point
     */
    public PackedBigDecimalP15Field(int offset, int scale)
        {
        super(offset, PRECISION, scale);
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
        return super.getBigDecimal(buffer, bufOffset);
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
        return super.getBigDecimal(buffer);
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
        super.putBigDecimal(value, buffer, bufOffset);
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
        super.putBigDecimal(value, buffer);
        }
    }
