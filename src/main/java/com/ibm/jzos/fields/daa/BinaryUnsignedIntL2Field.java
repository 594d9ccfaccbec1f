package com.ibm.jzos.fields.daa;

/**
 *  DAA Field class for unsigned, 2 byte BINARY field.
 */
public class BinaryUnsignedIntL2Field
    extends BinaryUnsignedIntField
    {
    private final static int LENGTH = 2;

    /**
     *  Construct a BINARY unsigned integer field.
     *
     * @param  offset  Start of the field's data in the buffer, 0-based.
     */
    public BinaryUnsignedIntL2Field(int offset)
        {
        super(offset, LENGTH);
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
