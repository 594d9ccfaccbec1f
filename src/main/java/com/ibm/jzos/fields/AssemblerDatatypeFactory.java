/*
 * Builds field accessors at consecutive byte offsets, so a record layout can be declared field by
 * field. Creators that take only a length use the running offset. Those that take an explicit
 * offset still move the running offset just past the new field. Every creation and every setOffset
 * can raise the largest offset reached, which gives the length a layout covers even after backward
 * moves.
 */
package com.ibm.jzos.fields;

/**
 * Lays out the fields of an assembler DSECT: each field created is placed at the offset given,
 * and the factory keeps the offset that follows it and the largest offset reached.
 */
public class AssemblerDatatypeFactory {

    /**
     * Offset just past the last field created or the last setOffset; it can move backward as well
     * as forward.
     */
    private int offset;
    private int maximumOffset;

    /**
     * @return the offset that follows the last field created
     */
    public int getOffset() {
        return offset;
    }

    /**
     * @return the largest offset that any field created reaches
     */
    public int getMaximumOffset() {
        return maximumOffset;
    }

    /**
     * Moves the running offset, as an assembler ORG does: back to the start of a field that later
     * fields overlay (redefine), or forward past reserved bytes. A move forward counts toward the
     * maximum offset.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        // Moving back never lowers the maximum: after fields up to 52, setOffset(40) leaves the
        // maximum at 52, and only a field ending past 52 raises it.
        maximumOffset = Math.max(maximumOffset, offset);
    }

    private void advance(int fieldOffset, int length) {
        offset = fieldOffset + length;
        maximumOffset = Math.max(maximumOffset, offset);
    }

    /**
     * Creates a signed binary field (a fullword, halfword or byte) of 1 to 4 bytes at offset.
     */
    public BinaryAsIntField createBinaryAsInteger(int offset, int length) {
        // Always signed, so a 1-byte field made here holds -128 to 127.
        BinaryAsIntField field = new BinaryAsIntField(offset, length, true);
        advance(offset, length);
        return field;
    }

    /**
     * Creates an unsigned binary field of 1 to 8 bytes at offset, read as a long so that a
     * 4-byte unsigned value keeps its range.
     */
    public BinaryAsLongField createBinaryAsLong(int offset, int length) {
        // Always unsigned, so a negative value put into it throws IllegalArgumentException.
        BinaryAsLongField field = new BinaryAsLongField(offset, length, false);
        advance(offset, length);
        return field;
    }

    /**
     * Creates a character field of length bytes at offset whose Java strings are kept in EBCDIC.
     */
    public StringField createStringAsciiToEbcdic(int offset, int length) {
        StringField field = new StringField(offset, length);
        advance(offset, length);
        return field;
    }

    /**
     * Creates an EBCDIC character field (CLn) of length bytes at the running offset.
     */
    public StringField createStringField(int length) {
        // Unlike createStringAsciiToEbcdic, uses the running offset: after createStringField(44)
        // at 0, the next field starts at 44.
        return createStringAsciiToEbcdic(offset, length);
    }

    /**
     * Creates a field of length raw bytes (XLn) at the running offset.
     */
    public ByteArrayField createByteArrayField(int length) {
        ByteArrayField field = new ByteArrayField(offset, length);
        advance(offset, length);
        return field;
    }

    /**
     * Creates a binary field of 1 to 4 bytes at the running offset, read as an int.
     */
    public BinaryAsIntField createBinaryAsIntField(int length, boolean signed) {
        BinaryAsIntField field = new BinaryAsIntField(offset, length, signed);
        advance(offset, length);
        return field;
    }

    /**
     * Creates a binary field of 1 to 8 bytes at the running offset, read as a long.
     */
    public BinaryAsLongField createBinaryAsLongField(int length, boolean signed) {
        BinaryAsLongField field = new BinaryAsLongField(offset, length, signed);
        advance(offset, length);
        return field;
    }
}
