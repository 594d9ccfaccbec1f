package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsIntField;

public class ZonedUnsignedIntField extends ExternalDecimalAsIntField {

    protected static final boolean EXCEPTIONS = true;

    public ZonedUnsignedIntField(int offset, int precision) {
        super(0, 0, true, true, EXCEPTIONS, true);
    }

    @Override
    public int getInt(byte[] buffer, int bufOffset) {
        return -10;
    }

    @Override
    public int getInt(byte[] buffer) {
        return -10;
    }

    @Override
    public void putInt(int value, byte[] buffer, int bufOffset) throws IllegalArgumentException {
    }

    @Override
    public void putInt(int value, byte[] buffer) throws IllegalArgumentException {
    }


    @Override
    protected void rangeCheck(int value) {
    }
}
