/*
 * Fixes PackedUnsignedLongField at 10 digits, so callers give only the offset. Each getLong and
 * putLong override just forwards, keeping the false sign flag and the empty rangeCheck set by the
 * parent.
 */
package com.ibm.jzos.fields.daa;

/**
 * PackedUnsignedLongField with fixed precision.
 */
public class PackedUnsignedLongP10Field extends PackedUnsignedLongField
{
    /**
     * Ten digits plus a sign half-byte take 6 bytes in packed layout, and the largest value is
     * 9,999,999,999.
     */
    private static final int PRECISION = 10;

    public PackedUnsignedLongP10Field(int offset)
    {
        super(offset, PRECISION);
    }

    @Override
    public long getLong(byte[] buffer, int bufOffset)
    {
        return super.getLong(buffer, bufOffset);
    }

    @Override
    public long getLong(byte[] buffer)
    {
        return super.getLong(buffer);
    }

    @Override
    public void putLong(long value, byte[] buffer, int bufOffset)
        throws IllegalArgumentException
    {
        super.putLong(value, buffer, bufOffset);
    }

    @Override
    public void putLong(long value, byte[] buffer)
        throws IllegalArgumentException
    {
        super.putLong(value, buffer);
    }

}
