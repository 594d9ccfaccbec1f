/*
 * Reads and writes a big-endian binary field of 1 to 8 bytes as a long, signed or unsigned. The
 * static getValue and putValue helpers hold the byte logic and are shared with BinaryAsIntField.
 * Instance methods add the field offset to the record offset bufOffset before calling them.
 */
package com.ibm.jzos.fields;

/**
 * A Java <code>long</code> representation of a big-endian binary field of 1 to 8 bytes,
 * signed or unsigned.
 */
public class BinaryAsLongField implements LongAccessor {

    private int offset;
    private int length;
    private boolean signed;

    public BinaryAsLongField(int offset, int length, boolean signed) {
        if (length < 1 || length > 8) {
            throw new IllegalArgumentException("Invalid binary long length: " + length);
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
    public long getLong(byte[] buffer) {
        return getLong(buffer, 0);
    }

    /**
     * Gets the value of the field in the record that starts at bufOffset.
     *
     * @throws IllegalArgumentException if an unsigned 8-byte value does not fit in a long
     */
    @Override
    public long getLong(byte[] buffer, int bufOffset) {
        long value = getValue(buffer, bufOffset + offset, length, signed);
        // An unsigned 8-byte value with its top bit set comes back negative from getValue, so it
        // is rejected rather than returned with the wrong sign.
        if (!signed && length == 8 && value < 0) {
            throw new IllegalArgumentException("Unsigned value too large for a long");
        }
        return value;
    }

    @Override
    public void putLong(long value, byte[] buffer) {
        putLong(value, buffer, 0);
    }

    /**
     * Puts the value into the field of the record that starts at bufOffset.
     *
     * @throws IllegalArgumentException if the value does not fit in the field
     */
    @Override
    public void putLong(long value, byte[] buffer, int bufOffset) {
        putValue(value, buffer, bufOffset + offset, length, signed);
    }

    static long getValue(byte[] buffer, int at, int length, boolean signed) {
        // Seeding with -1 sign-extends a signed field: FF 38 read signed gives -256 | 0xFF = -1,
        // then -256 | 0x38 = -200, while unsigned gives 65336.
        long value = signed && buffer[at] < 0 ? -1L : 0L;
        for (int i = 0; i < length; i++) {
            // The & 0xFF keeps each byte's own sign bit from spreading over the value.
            value = (value << 8) | (buffer[at + i] & 0xFF);
        }
        return value;
    }

    static void putValue(long value, byte[] buffer, int at, int length, boolean signed) {
        int bits = length * 8;
        // bits == 64 is handled apart because a long shift by 64 shifts by 0, making 1L << 64
        // equal 1. Otherwise a signed 1-byte field accepts -128 to 127, and an unsigned one 0 to
        // 255.
        boolean fits = signed
                ? bits == 64 || (value >= -(1L << (bits - 1)) && value < (1L << (bits - 1)))
                : value >= 0 && (bits == 64 || value < (1L << bits));
        if (!fits) {
            throw new IllegalArgumentException("Value " + value + " does not fit in "
                    + (signed ? "signed " : "unsigned ") + length + " byte binary field");
        }
        // Writes from the last byte back, low-order first: 300 in 2 bytes becomes 0x01 0x2C.
        for (int i = length - 1; i >= 0; i--) {
            buffer[at + i] = (byte) value;
            value >>= 8;
        }
    }
}
