package com.ibm.jzos.fields.daa;

import com.ibm.jzos.fields.ExternalDecimalAsLongField;

/**
 * Every ZonedEmbeddedLeadingSignedLongP10Field to P18Field subclass overrides all four getLong and
 * putLong methods below, so edits to them change only direct instances of this class.
 */
public class ZonedEmbeddedLeadingSignedLongField extends ExternalDecimalAsLongField {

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
    public ZonedEmbeddedLeadingSignedLongField(int offset, int precision) {
        super(offset, precision, true, false, false, false);
    }

    public long getLong(byte[] buffer, int bufOffset) {
        return super.getLong(buffer, bufOffset);
    }

    public long getLong(byte[] buffer) {
        return super.getLong(buffer);
    }

    public void putLong(long value, byte[] buffer, int bufOffset) throws IllegalArgumentException {
        super.putLong(value, buffer, bufOffset);
    }

    public void putLong(long value, byte[] buffer) throws IllegalArgumentException {
        super.putLong(value, buffer);
    }

}
