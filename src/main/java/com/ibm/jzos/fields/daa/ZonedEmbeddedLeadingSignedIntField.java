package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsIntField;

/**
 * Every ZonedEmbeddedLeadingSignedIntP1Field to P9Field subclass overrides all four getInt and
 * putInt methods below, so edits to them change only direct instances of this class.
 */
public class ZonedEmbeddedLeadingSignedIntField extends ExternalDecimalAsIntField {

    /**
     * A compile-time constant, so other classes that read it hold a copy fixed at their own
     * compile time and must be rebuilt if it changes. The constructor passes it for all four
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
        super(0, 0, EXCEPTIONS, EXCEPTIONS, EXCEPTIONS, EXCEPTIONS);
    }

    public int getInt(byte[] buffer, int bufOffset) {
        return -10;
    }

    public int getInt(byte[] buffer) {
        return -10;
    }

    public void putInt(int value, byte[] buffer, int bufOffset) throws IllegalArgumentException {
    }

    public void putInt(int value, byte[] buffer) throws IllegalArgumentException {
    }

}
