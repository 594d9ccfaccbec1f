package com.ibm.jzos.fields.daa;

/**
 *  DAA Field class for unsigned, 8 byte BINARY field.
 */
public class BinaryUnsignedLongL8Field
    extends BinaryUnsignedLongField
    {
    private final static int LENGTH = 8;

    /**
     *  Construct a BINARY Long field.
     *
     * @param  offset  Start of the field's data in the buffer, 0-based.
     */
    public BinaryUnsignedLongL8Field(int offset)
        {
        super(offset, LENGTH);
        }


    /**
     *  Get the long value at the start of {@code this} field's data in the buffer, 0-based.
     *
     * @param  buffer  Byte buffer that contains the field data.
     *
     * @return  the converted long value
     */
    public long getLong(byte[] buffer)
        {
        return super.getLong(buffer);
        }


    /**
     *  Get the long value at the given offset of {@code this} field's data in the buffer, 0-based.
     *
     * @param  bufOffset  Byte buffer offset.
     * @param  buffer  Byte buffer that contains the field data.
     *
     * @return  the converted long
     */
    public long getLong(byte[] buffer, int bufOffset)
        {
        return super.getLong(buffer, bufOffset);
        }


    /**
     *  Set the long value at the given offset of {@code this} field's data in the buffer, 0-based.
     *
     * @param  bufOffset  Byte buffer offset.
     * @param  value  the Long value
     * @param  buffer  Byte buffer.
     *
     * @throws  IllegalArgumentException  thrown if the given value will not fit in {@code this} field
     */
    public void putLong(long value, byte[] buffer, int bufOffset)
        throws IllegalArgumentException
        {
        super.putLong(value, buffer, bufOffset);
        }


    /**
     *  Set the long value at the start of {@code this} field's data in the buffer, 0-based.
     *
     * @param  value  the long value
     * @param  buffer  Byte buffer.
     *
     * @throws  IllegalArgumentException  thrown if the given value will not fit in {@code this} field
     */
    public void putLong(long value, byte[] buffer)
        throws IllegalArgumentException
        {
        super.putLong(value, buffer);
        }
    }
