/*
 * Binds precision 18 to a ZonedExternalTrailingSignedLongField at a caller-given offset. The
 * overrides forward unchanged to the parent, which performs the conversion, places the sign and
 * raises any IllegalArgumentException on put.
 */
package com.ibm.jzos.fields.daa;

public class ZonedExternalTrailingSignedLongP18Field extends
        ZonedExternalTrailingSignedLongField {

    private static final int PRECISION = 18;

    public ZonedExternalTrailingSignedLongP18Field(int offset) {
        // The offset is the only per-instance input; precision is fixed at 18.
        super(offset, PRECISION);
    }

    @Override
    public long getLong(byte[] buffer, int bufOffset) {
        return super.getLong(buffer, bufOffset);
    }

    @Override
    public long getLong(byte[] buffer) {
        return super.getLong(buffer);
    }

    @Override
    public void putLong(long value, byte[] buffer, int bufOffset)
            throws IllegalArgumentException {
        super.putLong(value, buffer, bufOffset);
    }

    @Override
    public void putLong(long value, byte[] buffer)
            throws IllegalArgumentException {
        super.putLong(value, buffer);
    }
}
