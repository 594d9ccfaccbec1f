/*
 * Tests one field class of each DAA family through the IntAccessor, LongAccessor and
 * BigDecimalAccessor interfaces, so one check method per interface serves every class that
 * implements it. Each check puts the value twice: once into a buffer, passing 1 as the record
 * offset, and once into a record that starts at 0. It compares both with the expected hex and
 * reads the value back from both. The expected hex surrounds the field with zero bytes, which
 * shows the put touched nothing outside the field.
 */
package com.ibm.jzos.fields.daa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.HexFormat;

import com.ibm.jzos.fields.BigDecimalAccessor;
import com.ibm.jzos.fields.IntAccessor;
import com.ibm.jzos.fields.LongAccessor;

import org.junit.jupiter.api.Test;

/**
 * One fixed-precision (or fixed-length) class of each family, at field offset 2 in a
 * record that starts at buffer offset 1, checked against the mainframe bytes and read back.
 */
class DaaFieldsTest {

    /**
     * This is the field's offset within the record, handed to every constructor.
     */
    private static final int OFFSET = 2;

    /** The buffer as hex: the record at 1, the field at 1 + OFFSET, two spare bytes after it. */
    private static String expect(String field) {
        // For "12345D" this gives 000000 12345D 0000: one byte for the record start, 2 bytes
        // before the field, and 2 spare bytes.
        return "00".repeat(1 + OFFSET) + field + "0000";
    }

    private static byte[] buffer(String field) {
        // Two hex digits make one byte, so "12345D" gives 1 + 2 + 3 + 2 = 8 bytes.
        return new byte[1 + OFFSET + field.length() / 2 + 2];
    }

    private static String hex(byte[] bytes) {
        return HexFormat.of().withUpperCase().formatHex(bytes);
    }

    private static void check(IntAccessor f, int value, String field) {
        byte[] buf = buffer(field);
        f.putInt(value, buf, 1);
        assertEquals(expect(field), hex(buf));
        assertEquals(value, f.getInt(buf, 1));
        // The record now starts at index 0, so it is one byte shorter, and substring(2) drops one
        // leading 00.
        byte[] rec = new byte[buf.length - 1];
        f.putInt(value, rec);
        assertEquals(expect(field).substring(2), hex(rec));
        assertEquals(value, f.getInt(rec));
    }

    private static void check(LongAccessor f, long value, String field) {
        byte[] buf = buffer(field);
        f.putLong(value, buf, 1);
        assertEquals(expect(field), hex(buf));
        assertEquals(value, f.getLong(buf, 1));
        byte[] rec = new byte[buf.length - 1];
        f.putLong(value, rec);
        assertEquals(expect(field).substring(2), hex(rec));
        assertEquals(value, f.getLong(rec));
    }

    private static void check(BigDecimalAccessor f, String value, String field) {
        byte[] buf = buffer(field);
        f.putBigDecimal(new BigDecimal(value), buf, 1);
        assertEquals(expect(field), hex(buf));
        assertEquals(new BigDecimal(value), f.getBigDecimal(buf, 1));
        byte[] rec = new byte[buf.length - 1];
        f.putBigDecimal(new BigDecimal(value), rec);
        assertEquals(expect(field).substring(2), hex(rec));
        assertEquals(new BigDecimal(value), f.getBigDecimal(rec));
    }

    @Test
    void packedSignedInt() {
        check(new PackedSignedIntP5Field(OFFSET), -12345, "12345D");
    }

    @Test
    void packedUnsignedInt() {
        // 4 digits plus the unsigned sign F are 5 nibbles, so a leading 0 pads them to 3 bytes.
        check(new PackedUnsignedIntP4Field(OFFSET), 1234, "01234F");
    }

    @Test
    void packedSignedLong() {
        check(new PackedSignedLongP11Field(OFFSET), -12345678901L, "12345678901D");
    }

    @Test
    void packedUnsignedLong() {
        check(new PackedUnsignedLongP10Field(OFFSET), 1234567890L, "01234567890F");
    }

    @Test
    void packedBigDecimal() {
        // With scale 2, -12345.67 is stored as the 7 digits 1234567 with sign D, and no point is
        // stored.
        check(new PackedBigDecimalP7Field(OFFSET, 2), "-12345.67", "1234567D");
    }

    @Test
    void zonedEmbeddedLeadingSign() {
        check(new ZonedEmbeddedLeadingSignedIntP3Field(OFFSET), -123, "D1F2F3");
    }

    @Test
    void zonedEmbeddedTrailingSign() {
        check(new ZonedEmbeddedTrailingSignedLongP12Field(OFFSET), -123456789012L, "F1F2F3F4F5F6F7F8F9F0F1D2");
        check(new ZonedEmbeddedTrailingSignedIntP9Field(OFFSET), -123456789, "F1F2F3F4F5F6F7F8D9");
    }

    @Test
    void zonedExternalLeadingSign() {
        // The minus is its own 0x60 byte ahead of 5 digits, and the decimal point is implied.
        check(new ZonedExternalLeadingSignedBigDecimalP5Field(OFFSET, 2), "-123.45", "60F1F2F3F4F5");
    }

    @Test
    void zonedExternalTrailingSign() {
        check(new ZonedExternalTrailingSignedIntP4Field(OFFSET), 1234, "F1F2F3F44E");
    }

    @Test
    void zonedUnsignedZeroIsDigitsNotBlanks() {
        // Zero is written as F0 digits, not blanks, and reads back as 0.
        check(new ZonedUnsignedIntP3Field(OFFSET), 0, "F0F0F0");
    }

    @Test
    void binarySignedInt() {
        // Binary fields are big-endian two's complement: -2 in 2 bytes is FFFE, and in 6 bytes
        // (477) the FF bytes extend the sign.
        check(new BinarySignedIntL2Field(OFFSET), -2, "FFFE");
    }

    @Test
    void binaryUnsignedInt() {
        // 0xABCDEF has its top bit set, so it fits 3 bytes only as unsigned.
        check(new BinaryUnsignedIntL3Field(OFFSET), 0xABCDEF, "ABCDEF");
    }

    @Test
    void binarySignedLong() {
        check(new BinarySignedLongL6Field(OFFSET), -2L, "FFFFFFFFFFFE");
    }

    @Test
    void binaryUnsignedLong() {
        // 0xF000000001 has its top bit set in 5 bytes, yet reads back positive.
        check(new BinaryUnsignedLongL5Field(OFFSET), 0xF000000001L, "F000000001");
    }

    @Test
    void valueBeyondThePrecisionIsRejected() {
        PackedSignedIntP3Field f = new PackedSignedIntP3Field(0);
        assertThrows(IllegalArgumentException.class, () -> f.putInt(1000, new byte[2]));
    }
}
