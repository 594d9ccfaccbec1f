/*
 * Fixes the precision of a ZonedEmbeddedLeadingSignedIntField at 3, so callers give only the
 * offset. Each getInt and putInt override forwards its arguments unchanged to the parent.
 */
package com.ibm.jzos.fields.daa;

public class ZonedEmbeddedLeadingSignedIntP3Field extends
        ZonedEmbeddedLeadingSignedIntField {

    private static final int PRECISION = 3;

    /**
     * @param offset
     *            The offset within the buffer to the value.
     */
    public ZonedEmbeddedLeadingSignedIntP3Field(int offset) {
        // For example, new ZonedEmbeddedLeadingSignedIntP3Field(4) calls super(4, 3), which passes
        // (4, 3, true, false, false, false) to ExternalDecimalAsIntField.
        super(offset, PRECISION);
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
