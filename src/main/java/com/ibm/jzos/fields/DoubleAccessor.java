/*
 * Contract for converters that read and write a double in a byte buffer, with length and offset
 * queries and a settable offset so one converter can move to another field position.
 */
package com.ibm.jzos.fields;

/**
 * Reads and writes a double value held in a field of a byte array.
 */
public interface DoubleAccessor {

    /**
     * @return the length of the field in bytes
     */
    int getByteLength();

    /**
     * @return the offset of the field from the start of the buffer
     */
    int getOffset();

    void setOffset(int offset);

    double getDouble(byte[] buffer);

    double getDouble(byte[] buffer, int offset);

    void putDouble(double value, byte[] buffer);

    void putDouble(double value, byte[] buffer, int offset);
}
