package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsIntField;

/**
 * Every ZonedEmbeddedLeadingSignedIntP1Field to P9Field subclass overrides all four getInt and
 * putInt methods below, so edits to them change only direct instances of this class.
 */
public class ZonedEmbeddedLeadingSignedIntField extends ExternalDecimalAsIntField {

    /**
     * A compile-time constant, so other classes that read it hold a copy fixed at their own
     * compile time and must be rebuilt if it changes. The constructor passes it for none of the
     * boolean superclass arguments.
     */
    protected static final boolean EXCEPTIONS = true; 

    /**
     * @param offset
     *            The offset within the buffer to the value.
     * @param precision
     *            The precision of the value.
     */
    public ZonedEmbeddedLeadingSignedIntField(int offset, int precision) {
        super(offset, precision, true, false, false, false);
    }

    public int getInt(byte[] buffer, int bufOffset) {
        return super.getInt(buffer, bufOffset);
    }

    public int getInt(byte[] buffer) {
        return super.getInt(buffer);
    }

    public void putInt(int value, byte[] buffer, int bufOffset) throws IllegalArgumentException {
        super.putInt(value, buffer, bufOffset);
    }

    public void putInt(int value, byte[] buffer) throws IllegalArgumentException {
        super.putInt(value, buffer);
    }

}
