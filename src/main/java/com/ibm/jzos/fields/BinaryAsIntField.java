/*
 * Reads and writes a 1- to 4-byte big-endian field as an int, signed or not. The byte work is
 * delegated to BinaryAsLongField's static helpers, and only an int range check is added on reads.
 */
package com.ibm.jzos.fields;

/**
 * A Java <code>int</code> representation of a big-endian binary field of 1 to 4 bytes,
 * signed or unsigned.
 */
public class BinaryAsIntField implements IntAccessor {

    private int offset;
    private int length;
    private boolean signed;

    public BinaryAsIntField(int offset, int length, boolean signed) {
        // Lengths outside 1 to 4 are rejected when the field is built, not when it is first used.
        if (length < 1 || length > 4) {
            throw new IllegalArgumentException("Invalid binary int length: " + length);
        }
        this.offset = offset;
        this.length = length;
        this.signed = signed;
    }

    @Override
    public int getByteLength() {
        return length;
    }

    /**
     * @return the length of the field in bytes
     */
    public int length() {
        return length;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public boolean isSigned() {
        return signed;
    }

    @Override
    public int getInt(byte[] buffer) {
        // The one-argument forms take the field offset as relative to the start of buffer.
        return getInt(buffer, 0);
    }

    /**
     * Gets the value of the field in the record that starts at bufOffset.
     *
     * @throws IllegalArgumentException if an unsigned 4-byte value does not fit in an int
     */
    @Override
    public int getInt(byte[] buffer, int bufOffset) {
        long value = BinaryAsLongField.getValue(buffer, bufOffset + offset, length, signed);
        // Only an unsigned 4-byte field can exceed an int: bytes FF FF FF FF read as 4294967295
        // and throw, while a signed field returns -1.
        if (value > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Unsigned value too large for an int: " + value);
        }
        return (int) value;
    }

    @Override
    public void putInt(int value, byte[] buffer) {
        putInt(value, buffer, 0);
    }

    /**
     * Puts the value into the field of the record that starts at bufOffset.
     *
     * @throws IllegalArgumentException if the value does not fit in the field
     */
    @Override
    public void putInt(int value, byte[] buffer, int bufOffset) {
        // The range check happens in putValue: a signed 2-byte field accepts -32768 to 32767, so
        // 40000 throws IllegalArgumentException.
        BinaryAsLongField.putValue(value, buffer, bufOffset + offset, length, signed);
    }
}
