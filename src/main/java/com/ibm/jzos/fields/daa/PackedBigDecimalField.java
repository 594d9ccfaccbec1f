package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.PackedDecimalAsBigDecimalField;

import java.math.BigDecimal;

/**
 *  DAA Field class for PACKED DECIMAL.
 */
public class PackedBigDecimalField
    extends PackedDecimalAsBigDecimalField
    {
    /**
     * Every subclass shown here reaches the superclass only through the three-argument constructor
     * below, so all of them pass this same flag to PackedDecimalAsBigDecimalField. Changing it
     * here changes it for the whole family.
     */
    protected final static boolean EXCEPTIONS = true;

    /**
     *  Construct a packed decimal field.
     *
     * @param  offset  Start of the field's data in the buffer, 0-based.
     * @param  precision  number of decimal digits
     * @param  scale  number of decimal places after the decimal point
     */
    public PackedBigDecimalField(int offset, int precision, int scale)
        {
        super(offset, precision, scale, EXCEPTIONS);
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
