/*
 * Fixes the precision of a ZonedEmbeddedLeadingSignedBigDecimalField at 9 and leaves offset and
 * scale to the caller. Each getBigDecimal and putBigDecimal override forwards its arguments
 * unchanged to the parent, so reads and writes behave as the parent's.
 */
package com.ibm.jzos.fields.daa;

import java.math.BigDecimal;

public class ZonedEmbeddedLeadingSignedBigDecimalP9Field extends
        ZonedEmbeddedLeadingSignedBigDecimalField {

    private static final int PRECISION = 9;

    /**
     * @param offset
     *            The offset within the buffer to the value.
     * @param scale
     *            The scale of the decimal value
     */
    public ZonedEmbeddedLeadingSignedBigDecimalP9Field(int offset, int scale) {
        // For example, new ZonedEmbeddedLeadingSignedBigDecimalP9Field(0, 2) calls super(0, 9, 2).
        super(offset, PRECISION, scale);
    }

    public BigDecimal getBigDecimal(byte[] buffer, int bufOffset) {
        return super.getBigDecimal(buffer, bufOffset);
    }

    public BigDecimal getBigDecimal(byte[] buffer) {
        return super.getBigDecimal(buffer);
    }

    /**
     * IllegalArgumentException is unchecked, so this clause only documents it and forces no caller
     * to catch it.
     */
    public void putBigDecimal(BigDecimal value, byte[] buffer, int bufOffset) throws IllegalArgumentException {
        super.putBigDecimal(value, buffer, bufOffset);
    }

    public void putBigDecimal(BigDecimal value, byte[] buffer) throws IllegalArgumentException {
        super.putBigDecimal(value, buffer);
    }

}
