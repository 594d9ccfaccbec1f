package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.BinaryAsIntField;

/**
 *  DAA Field class for signed, 1-4 byte (32-bit) BINARY field.
 */
public class BinarySignedIntField
    extends BinaryAsIntField
    {
    protected final static boolean BIG_ENDIAN  = true;
    protected final static boolean SIGN_EXTEND = true;

    protected final int minValue = initMinValue(length());
    protected final int maxValue = initMaxValue(length());

    /**
     *  Construct a BINARY signed integer field.
     *
     * @param  offset  Start of the field's data in the buffer, 0-based.
     */
    public BinarySignedIntField(int offset)
        {
        super(offset, 4, true);
        }


    /**
     *  Construct a BINARY signed integer field.
     *
     * @param  offset  Start of the field's data in the buffer, 0-based.
     * @param  length  Field length in bytes (1-4).
     */
    public BinarySignedIntField(int offset, int length)
        {
        super(offset, length, true);
        }


   /**
    * Returns min value based on length.
    */
    private int initMinValue(int length)
        {
        return (int) -(1L << (length * 8 - 1));
        }


    /**
     * Returns max value based on length.
     */
    private int initMaxValue(int length)
        {
        return (int) ((1L << (length * 8 - 1)) - 1);
        }


    /**
     *  Fields are signed, you can't change that.
     */
    public void setSigned(boolean signed)
        {
        // no-op
        }


    /**
     *  Get the integer value at the start of {@code this} field's data in the buffer, 0-based.
     *
     * @param  buffer  Byte buffer that contains the field data.
     *
     * @return  the converted integer
     */
    public int getInt(byte[] buffer)
        {
        return super.getInt(buffer);
        }


    /**
     *  Get the integer value at the start of {@code this} field's data in the buffer, 0-based.
     *  Alternate signature allows specifying an offset into a buffer.
     *
     * @param  bufOffset  Byte buffer offset.
     * @param  buffer  Byte buffer that contains the field data.
     *
     * @return  the converted integer
     */
    public int getInt(byte[] buffer, int bufOffset)
        {
        return super.getInt(buffer, bufOffset);
        }


    /**
     *  Set the integer value.
     *
     * @param  value  the integer value
     * @param  buffer  Byte buffer.
     */
    public void putInt(int value, byte[] buffer)
        {
        super.putInt(value, buffer);
        }


    /**
     *  Set the integer value.
     *  Alternate signature allows specifying an offset into a buffer.
     *
     * @param  value  the integer value
     * @param  buffer  Byte buffer.
     * @param  bufOffset  Byte buffer offset.
     */
    public void putInt(int value, byte[] buffer, int bufOffset)
        {
        super.putInt(value, buffer, bufOffset);
        }
    }
