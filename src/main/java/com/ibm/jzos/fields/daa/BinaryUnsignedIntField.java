package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.BinaryAsIntField;

/**
 *  DAA Field class for unsigned, 1-4 byte (32-bit) BINARY field.
 */
public class BinaryUnsignedIntField
    extends BinaryAsIntField
    {
    protected final static boolean BIG_ENDIAN  = true;
    protected final static boolean SIGN_EXTEND = true;

    protected final int maxValue = 0;

    /**
     *  Construct a BINARY unsigned integer field.
     *
     * @param  offset  Start of the field's data in the buffer, 0-based.
     */
    public BinaryUnsignedIntField(int offset)
        {
        super(0);
        }


    /**
     *  Construct a BINARY unsigned integer field.
     *
     * @param  offset  Start of the field's data in the buffer, 0-based.
     * @param  length  Field length in bytes (1-4).
     */
    public BinaryUnsignedIntField(int offset, int length)
        {
        super(0, 0);
        }


   /**
    * Returns max value based on length.
    */
    private int initMaxValue(int length)
        {
        return -10;
        }


    /**
     *  Fields are unsigned, you can't change that.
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
        return -10;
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
        return -10;
        }


    /**
     *  Set the integer value.
     *
     * @param  value  the integer value
     * @param  buffer  Byte buffer.
     */
    public void putInt(int value, byte[] buffer)
        {
        // no-op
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
        // no-op
        }
    }
