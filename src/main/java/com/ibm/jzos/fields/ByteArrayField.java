/*
 * Reads and writes a fixed run of raw bytes at a set offset inside a record buffer, adding the
 * record's own start offset on every access. The single-buffer forms pass 0 as that start. Reads
 * return a new array, and writes zero-fill whatever the value does not cover.
 */
package com.ibm.jzos.fields;

/**
 * A fixed-length field of raw bytes.
 */
public class ByteArrayField {

    private int offset;
    private int length;

    public ByteArrayField(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }

    public int getByteLength() {
        return length;
    }

    /**
     * @return the length of the field in bytes
     */
    public int length() {
        return length;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public byte[] getByteArray(byte[] buffer) {
        return getByteArray(buffer, 0);
    }

    /**
     * @return a copy of the field's bytes in the record that starts at bufOffset
     */
    public byte[] getByteArray(byte[] buffer, int bufOffset) {
        byte[] value = new byte[length];
        System.arraycopy(buffer, bufOffset + offset, value, 0, length);
        return value;
    }

    public void putByteArray(byte[] value, byte[] buffer) {
        putByteArray(value, buffer, 0);
    }

    /**
     * Copies the value into the field of the record that starts at bufOffset, zero-filled when
     * shorter than the field.
     *
     * @throws IllegalArgumentException if the value is longer than the field
     */
    public void putByteArray(byte[] value, byte[] buffer, int bufOffset) {
        // The length check runs before any copy, so an oversized value leaves the buffer
        // untouched.
        if (value.length > length) {
            throw new IllegalArgumentException("Value of " + value.length
                    + " bytes does not fit in a field of " + length);
        }
        System.arraycopy(value, 0, buffer, bufOffset + offset, value.length);
        // Example: field offset 3, length 5, record at 10, value of 2 bytes: bytes 13 and 14 get
        // the value and bytes 15 through 17 are zeroed.
        java.util.Arrays.fill(buffer, bufOffset + offset + value.length, bufOffset + offset + length, (byte) 0);
    }
}
