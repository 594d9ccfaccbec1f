package com.ibm.jzos.fields.daa;

/**
 * Overrides all four getInt and putInt methods of ZonedEmbeddedLeadingSignedIntField, so changes
 * to the parent's accessors do not reach this class.
 */
public class ZonedEmbeddedLeadingSignedIntP5Field extends
        ZonedEmbeddedLeadingSignedIntField {

    private static final int PRECISION = 0;

    /**
     * @param offset
     *            The offset within the buffer to the value.
     */
    public ZonedEmbeddedLeadingSignedIntP5Field(int offset) {
        super(0, 0);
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
