/*
 * Configures ExternalDecimalAsIntField for the ZonedUnsignedIntPnField subclasses, which supply
 * only an offset and a precision. The get and put methods forward unchanged, so the parent does
 * all conversion.
 */
package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsIntField;

public class ZonedUnsignedIntField extends ExternalDecimalAsIntField {

    protected static final boolean EXCEPTIONS = true;

    public ZonedUnsignedIntField(int offset, int precision) {
        // All four flags are always passed as false; what each one controls is defined in the
        // parent.
        super(offset, precision, false, false, false, false);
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


    /**
     * The body is empty, so any value that reaches this hook passes without a check or exception
     * from this class.
     */
    @Override
    protected void rangeCheck(int value) {
    }
}
