/*
 * Configures ExternalDecimalAsLongField for the ZonedUnsignedLongPnField subclasses, which pass
 * only an offset and a precision. The getLong and putLong overrides forward unchanged, so every
 * byte conversion happens in the parent.
 */
package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsLongField;

public class ZonedUnsignedLongField extends
        ExternalDecimalAsLongField {

    protected static final boolean EXCEPTIONS = true;

    public ZonedUnsignedLongField(int offset, int precision) {
        // Every instance passes all four flags as false; their effect is defined by the parent
        // constructor.
        super(offset, precision, false, false, false, false);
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
    public void putLong(long value, byte[] buffer) throws IllegalArgumentException {
        super.putLong(value, buffer);
    }

    /**
     * The body is empty, so this class raises no exception and makes no check for any long value
     * reaching the hook, negative or oversized included.
     */
    @Override
    protected void rangeCheck(long value) {
    }
}
