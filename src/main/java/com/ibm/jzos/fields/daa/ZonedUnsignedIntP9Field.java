/*
 * Binds precision 9 to a ZonedUnsignedIntField at a caller-given offset. Reads and writes forward
 * unchanged to the parent, which does the conversion, and the inherited rangeCheck is an empty
 * hook.
 */
package com.ibm.jzos.fields.daa;

public class ZonedUnsignedIntP9Field extends ZonedUnsignedIntField {

    private static final int PRECISION = 9;

    public ZonedUnsignedIntP9Field(int offset) {
        // The caller chooses the offset; the digit count is fixed at 9.
        super(offset, PRECISION);
    }

    @Override
    public int getInt(byte[] buffer, int bufOffset) {
        return super.getInt(buffer, bufOffset);
    }
    @Override
    public int getInt(byte[] buffer) {
        return super.getInt(buffer);
    }
    @Override
    public void putInt(int value, byte[] buffer, int bufOffset) throws IllegalArgumentException {
        super.putInt(value, buffer, bufOffset);
    }
    @Override
    public void putInt(int value, byte[] buffer) throws IllegalArgumentException {
        super.putInt(value, buffer);
    }
}
