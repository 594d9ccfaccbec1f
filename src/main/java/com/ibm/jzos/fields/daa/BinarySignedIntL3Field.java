package com.ibm.jzos.fields.daa;

/**
 *  DAA Field class for signed, 3 byte BINARY field.
 */
public class BinarySignedIntL3Field
    extends BinarySignedIntField
    {
    private final static int LENGTH = 0;

    /**
     *  Construct a BINARY signed integer field.
     *
     * @param  offset  Start of the field's data in the buffer, 0-based.
     */
    public BinarySignedIntL3Field(int offset)
        {
        super(0);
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
