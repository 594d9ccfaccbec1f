/*
 * Fixes the precision of a ZonedEmbeddedLeadingSignedLongField at 15, so callers give only the
 * offset. Each getLong and putLong override forwards its arguments unchanged to the parent.
 */
package com.ibm.jzos.fields.daa;

public class ZonedEmbeddedLeadingSignedLongP15Field extends
        ZonedEmbeddedLeadingSignedLongField {

    private static final int PRECISION = 15;

    /**
     * @param offset
     *            The offset within the buffer to the value.
     */
    public ZonedEmbeddedLeadingSignedLongP15Field(int offset) {
        // For example, new ZonedEmbeddedLeadingSignedLongP15Field(8) calls super(8, 15), which
        // passes (8, 15, true, false, false, false) to ExternalDecimalAsLongField.
        super(offset, PRECISION);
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
