/*
 * Contract for long field converters: get and put overloads over a byte buffer, the field's byte
 * length, a settable offset, and whether the stored form carries a sign.
 */
package com.ibm.jzos.fields;

/**
 * Reads and writes a long value held in a field of a byte array.
 */
public interface LongAccessor {

    /**
     * @return the length of the field in bytes
     */
    int getByteLength();

    /**
     * @return the offset of the field from the start of the buffer
     */
    int getOffset();

    void setOffset(int offset);

    long getLong(byte[] buffer);

    long getLong(byte[] buffer, int offset);

    void putLong(long value, byte[] buffer);

    void putLong(long value, byte[] buffer, int offset);

    /**
     * @return true if the field holds a sign
     */
    boolean isSigned();
}
