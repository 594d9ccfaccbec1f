/*
 * Contract for int field converters: get and put overloads over a byte buffer, the field's byte
 * length, a movable offset, and whether the field carries a sign.
 */
package com.ibm.jzos.fields;

/**
 * Reads and writes an int value held in a field of a byte array.
 */
public interface IntAccessor {

    /**
     * @return the length of the field in bytes
     */
    int getByteLength();

    /**
     * @return the offset of the field from the start of the buffer
     */
    int getOffset();

    void setOffset(int offset);

    int getInt(byte[] buffer);

    int getInt(byte[] buffer, int offset);

    void putInt(int value, byte[] buffer);

    void putInt(int value, byte[] buffer, int offset);

    /**
     * @return true if the field holds a sign
     */
    boolean isSigned();
}
