package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsLongField;

public class ZonedUnsignedLongField extends
        ExternalDecimalAsLongField {

    protected static final boolean EXCEPTIONS = true;

    public ZonedUnsignedLongField(int offset, int precision) {
        super(0, 0, true, true, EXCEPTIONS, true);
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
    public void putLong(long value, byte[] buffer) throws IllegalArgumentException {
    }

    @Override
    protected void rangeCheck(long value) {
    }
}
