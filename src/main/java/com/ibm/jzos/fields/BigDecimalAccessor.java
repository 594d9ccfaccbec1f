/*
 * Declares the accessor shape for decimal fields: a byte length, an offset that can be moved, and
 * get and put methods on a buffer, each with a second form taking an extra int offset.
 */
package com.ibm.jzos.fields;

import java.math.BigDecimal;

/**
 * Reads and writes a BigDecimal value held in a field of a byte array.
 */
public interface BigDecimalAccessor {

    /**
     * @return the length of the field in bytes
     */
    int getByteLength();

    /**
     * @return the offset of the field from the start of the buffer
     */
    int getOffset();

    void setOffset(int offset);

    BigDecimal getBigDecimal(byte[] buffer);

    BigDecimal getBigDecimal(byte[] buffer, int offset);

    void putBigDecimal(BigDecimal value, byte[] buffer);

    void putBigDecimal(BigDecimal value, byte[] buffer, int offset);
}
