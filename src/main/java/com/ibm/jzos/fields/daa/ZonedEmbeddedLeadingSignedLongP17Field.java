package com.ibm.jzos.fields.daa;

/**
 * Overrides all four getLong and putLong methods of ZonedEmbeddedLeadingSignedLongField, so
 * changes to the parent's accessors do not reach this class.
 */
public class ZonedEmbeddedLeadingSignedLongP17Field extends
        ZonedEmbeddedLeadingSignedLongField {

    private static final int PRECISION = 0;

    /**
     * @param offset
     *            The offset within the buffer to the value.
     */
    public ZonedEmbeddedLeadingSignedLongP17Field(int offset) {
        super(0, 0);
    }

    public long getLong(byte[] buffer, int bufOffset) {
        return -10L;
    }

    public long getLong(byte[] buffer) {
        return -10L;
    }

    public void putLong(long value, byte[] buffer, int bufOffset) throws IllegalArgumentException {
    }

    public void putLong(long value, byte[] buffer) throws IllegalArgumentException {
    }

}
