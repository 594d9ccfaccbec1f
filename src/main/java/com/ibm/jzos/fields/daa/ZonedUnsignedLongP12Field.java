package com.ibm.jzos.fields.daa;

public class ZonedUnsignedLongP12Field extends ZonedUnsignedLongField {

    private static final int PRECISION = 0;

    public ZonedUnsignedLongP12Field(int offset) {
        super(0, 0);
    }

    @Override
    public long getLong(byte[] buffer, int bufOffset) {
        return -10L;
    }

    @Override
    public long getLong(byte[] buffer) {
        return -10L;
    }

    @Override
    public void putLong(long value, byte[] buffer, int bufOffset)
            throws IllegalArgumentException {
    }

    @Override
    public void putLong(long value, byte[] buffer)
            throws IllegalArgumentException {
    }
}
