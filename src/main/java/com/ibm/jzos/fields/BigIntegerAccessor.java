/*
 * Declares the same accessor shape for integer fields: a byte length, an offset that can be moved,
 * and get and put methods on a buffer, each also offered with an extra int offset.
 */
package com.ibm.jzos.fields;

import java.math.BigInteger;

/**
 * Reads and writes a BigInteger value held in a field of a byte array.
 */
public interface BigIntegerAccessor {

    /**
     * @return the length of the field in bytes
     */
    int getByteLength();

    /**
     * @return the offset of the field from the start of the buffer
     */
    int getOffset();

    void setOffset(int offset);

    BigInteger getBigInteger(byte[] buffer);

    BigInteger getBigInteger(byte[] buffer, int offset);

    void putBigInteger(BigInteger value, byte[] buffer);

    void putBigInteger(BigInteger value, byte[] buffer, int offset);
}
