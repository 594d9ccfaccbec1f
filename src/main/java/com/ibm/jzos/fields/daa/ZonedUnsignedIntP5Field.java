package com.ibm.jzos.fields.daa;

public class ZonedUnsignedIntP5Field extends ZonedUnsignedIntField {

    private static final int PRECISION = 0;

    public ZonedUnsignedIntP5Field(int offset) {
        super(0, 0);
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
}
