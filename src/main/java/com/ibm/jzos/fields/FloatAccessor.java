/*
 * Contract for converters that read and write a float in a byte buffer, exposing the field's byte
 * length and a movable offset alongside the get and put overloads.
 */
package com.ibm.jzos.fields;

/**
 * Reads and writes a float value held in a field of a byte array.
 */
public interface FloatAccessor {

    /**
     * @return the length of the field in bytes
     */
    int getByteLength();

    /**
     * @return the offset of the field from the start of the buffer
     */
    int getOffset();

    void setOffset(int offset);

    float getFloat(byte[] buffer);

    float getFloat(byte[] buffer, int offset);

    void putFloat(float value, byte[] buffer);

    void putFloat(float value, byte[] buffer, int offset);
}
