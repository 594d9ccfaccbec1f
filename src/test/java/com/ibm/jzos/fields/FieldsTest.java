/*
 * Round-trips values through the com.ibm.jzos.fields classes and compares the record bytes as hex
 * with the expected layout. It covers packed and zoned decimal, hexadecimal floating point,
 * external floating point as EBCDIC text, and binary, string and byte-array fields placed by
 * AssemblerDatatypeFactory. Every put is followed by a get, and bad values or malformed bytes must
 * throw IllegalArgumentException. hex and bytes convert between arrays and upper-case hex, so
 * expected bytes can be written as literals.
 */
package com.ibm.jzos.fields;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

/**
 * COBOL and assembler data items in a byte[] record, put then get, checked against the
 * mainframe bytes.
 */
class FieldsTest {

    /**
     * Charset.forName throws if the running JDK lacks IBM1047, which fails class initialisation
     * and with it every test here.
     */
    private static final Charset EBCDIC = Charset.forName("IBM1047");

    private static String hex(byte[] bytes) {
        return HexFormat.of().withUpperCase().formatHex(bytes);
    }

    private static byte[] bytes(String hex) {
        return HexFormat.of().parseHex(hex);
    }

    @Test
    void packedDecimalRoundTrips() {
        byte[] rec = new byte[4];
        // Offset 1, 5 signed digits: 5 digits plus a sign nibble fill (5 + 1) / 2 = 3 bytes at
        // 1..3, so 12345 is 12 34 5C and byte 0 stays 00.
        PackedDecimalAsIntField pint = new PackedDecimalAsIntField(1, 5, true);
        pint.putInt(12345, rec);
        assertEquals("0012345C", hex(rec));
        assertEquals(12345, pint.getInt(rec));
        // The extra argument shifts the field: 1 + (-1) = 0. So -12 fills bytes 0..2 as 00 01 2D,
        // and byte 3 keeps the 5C of the previous put.
        pint.putInt(-12, rec, -1);
        assertEquals("00012D5C", hex(rec));
        assertEquals(-12, pint.getInt(rec, -1));

        byte[] buf = new byte[10];
        // 18 digits plus a sign are 19 nibbles, so a leading 0 pad nibble makes 10 bytes.
        PackedDecimalAsLongField plong = new PackedDecimalAsLongField(0, 18, true);
        plong.putLong(-123456789012345678L, buf);
        assertEquals("0123456789012345678D", hex(buf));
        assertEquals(-123456789012345678L, plong.getLong(buf));
        // Offset 7, 4 unsigned digits: pad, 0987 and the unsigned sign F fill bytes 7..9 as 00 98
        // 7F. Bytes 0..6 keep the earlier value.
        new PackedDecimalAsLongField(7, 4, false).putLong(987, buf);
        assertEquals("0123456789012300987F", hex(buf));

        // 25 digits do not fit a long
        PackedDecimalAsBigIntegerField pbig = new PackedDecimalAsBigIntegerField(0, 25, 0, true);
        buf = new byte[13];
        BigInteger big = new BigInteger("-1234567890123456789012345");
        pbig.putBigInteger(big, buf);
        assertEquals("1234567890123456789012345D", hex(buf));
        assertEquals(big, pbig.getBigInteger(buf));

        // With 2 fraction digits, -12345.678 is stored as 1234567D. The third fraction digit is
        // dropped, not rounded, so it reads back as -12345.67.
        PackedDecimalAsBigDecimalField pdec = new PackedDecimalAsBigDecimalField(0, 7, 2, true);
        pdec.putBigDecimal(new BigDecimal("-12345.678"), buf);
        assertEquals("1234567D", hex(buf).substring(0, 8));
        assertEquals(new BigDecimal("-12345.67"), pdec.getBigDecimal(buf));
        // 0.5 at scale 2 is the digits 0000050 with the positive sign C.
        pdec.putBigDecimal(new BigDecimal("0.5"), buf);
        assertEquals("0000050C", hex(buf).substring(0, 8));
    }

    @Test
    void packedDecimalReadsEverySignAndRejectsBadData() {
        PackedDecimalAsIntField pint = new PackedDecimalAsIntField(0, 3, true);
        // 3 digits need 2 bytes. B reads as minus, A and F as plus. A sign nibble of 9 and a digit
        // nibble of A are both rejected.
        assertEquals(-123, pint.getInt(bytes("123B")));
        assertEquals(123, pint.getInt(bytes("123A")));
        assertEquals(123, pint.getInt(bytes("123F")));
        assertThrows(IllegalArgumentException.class, () -> pint.getInt(bytes("1239")));
        assertThrows(IllegalArgumentException.class, () -> pint.getInt(bytes("1A3C")));
        // 1000 has 4 digits, one more than the precision of 3.
        assertThrows(IllegalArgumentException.class, () -> pint.putInt(1000, new byte[2]));
        assertThrows(IllegalArgumentException.class,
                () -> new PackedDecimalAsLongField(0, 3, false).putLong(-1, new byte[2]));
        // 20 unsigned digits take 11 bytes, with a pad nibble. 10^20 needs 21 digits, and -1 is
        // refused because the field is unsigned.
        PackedDecimalAsBigIntegerField pbig = new PackedDecimalAsBigIntegerField(0, 20, 0, false);
        assertThrows(IllegalArgumentException.class,
                () -> pbig.putBigInteger(BigInteger.TEN.pow(20), new byte[11]));
        assertThrows(IllegalArgumentException.class,
                () -> pbig.putBigInteger(BigInteger.ONE.negate(), new byte[11]));
        assertThrows(IllegalArgumentException.class,
                () -> pbig.getBigInteger(bytes("000000000000000000A00C")));
        assertThrows(IllegalArgumentException.class,
                () -> pbig.getBigInteger(bytes("0000000000000000000001")));
        // An int-backed field refuses 10 digits when it is constructed: a 10-digit value such as
        // 9999999999 does not fit in an int.
        assertThrows(IllegalArgumentException.class, () -> new PackedDecimalAsIntField(0, 10, true));
    }

    @Test
    void zonedDecimalRoundTrips() {
        byte[] rec = new byte[2];
        // This layout carries the sign in the zone of the last digit, so -12 is F1 D2 and an F1 C2
        // reads as +12.
        ExternalDecimalAsLongField trailing = new ExternalDecimalAsLongField(0, 2, true, true, false, false);
        trailing.putLong(-12, rec);
        assertEquals("F1D2", hex(rec));
        assertEquals(-12, trailing.getLong(rec));
        assertEquals(12, trailing.getLong(bytes("F1C2")));

        ExternalDecimalAsLongField leading = new ExternalDecimalAsLongField(0, 2, true, false, false, false);
        // With the sign leading, the zone of the first digit becomes D. An all-F zone reads as
        // positive.
        leading.putLong(-12, rec);
        assertEquals("D1F2", hex(rec));
        assertEquals(12, leading.getLong(bytes("F1F2")));

        rec = new byte[4];
        // With a separate leading sign, one extra byte holds 0x60 for minus, followed by the
        // digits 045.
        ExternalDecimalAsIntField separate = new ExternalDecimalAsIntField(0, 3, true, false, true, false);
        separate.putInt(-45, rec);
        assertEquals("60F0F4F5", hex(rec));
        assertEquals(-45, separate.getInt(rec));
        ExternalDecimalAsBigDecimalField dec =
                new ExternalDecimalAsBigDecimalField(0, 3, 2, true, true, true, false);
        // With 2 fraction digits, 1.5 is stored as 150 followed by a separate trailing 0x4E for
        // plus. It reads back at scale 2 as 1.50.
        dec.putBigDecimal(new BigDecimal("1.5"), rec);
        assertEquals("F1F5F04E", hex(rec));
        assertEquals(new BigDecimal("1.50"), dec.getBigDecimal(rec));

        ExternalDecimalAsIntField unsigned = new ExternalDecimalAsIntField(1, 2, false, false, true, true);
        // Offset 1, 2 unsigned digits: 7 is F0 F7 at bytes 1..2, and no sign byte is written,
        // since byte 3 keeps 4E. With the last flag true, zero is written as blanks (4040) and
        // blanks read back as 0.
        unsigned.putInt(7, rec);
        assertEquals("F1F0F74E", hex(rec));
        unsigned.putInt(0, rec);
        assertEquals("F140404E", hex(rec));
        assertEquals(0, unsigned.getInt(rec));
    }

    @Test
    void zonedDecimalRejectsBadData() {
        ExternalDecimalAsLongField separate = new ExternalDecimalAsLongField(0, 2, true, true, true, false);
        // C1 is not accepted as the separate sign byte. A C zone on a digit is refused when the
        // sign is separate. All blanks are refused when the last flag is false. -100 needs 3
        // digits.
        assertThrows(IllegalArgumentException.class, () -> separate.getLong(bytes("F1F2C1")));
        assertThrows(IllegalArgumentException.class, () -> separate.getLong(bytes("F1C24E")));
        assertThrows(IllegalArgumentException.class, () -> separate.getLong(bytes("404040")));
        assertThrows(IllegalArgumentException.class, () -> separate.putLong(-100, new byte[3]));
        ExternalDecimalAsLongField embedded = new ExternalDecimalAsLongField(0, 2, true, true, false, false);
        // 42 has no valid zone for a digit, and the low nibble A in FA is no digit.
        assertThrows(IllegalArgumentException.class, () -> embedded.getLong(bytes("F142")));
        assertThrows(IllegalArgumentException.class, () -> embedded.getLong(bytes("F1FA")));
        ExternalDecimalAsIntField unsigned = new ExternalDecimalAsIntField(0, 2, false, false, false, false);
        assertThrows(IllegalArgumentException.class, () -> unsigned.putInt(-1, new byte[2]));
        ExternalDecimalAsBigDecimalField dec =
                new ExternalDecimalAsBigDecimalField(0, 3, 1, true, true, false, false);
        // At 3 digits with 1 fraction digit, 100 would need 100.0, which is 4 digits.
        assertThrows(IllegalArgumentException.class, () -> dec.putBigDecimal(new BigDecimal("100"), new byte[3]));
    }

    @Test
    void ibmFloatRoundTrips() {
        byte[] rec = new byte[5];
        IbmFloatField hfp = new IbmFloatField(1);
        // Offset 1, 4 bytes at 1..4. -118.625 is -0x76.A, or 0x0.76A × 16^2. The sign bit plus
        // exponent 64 + 2 = 0x42 gives C2, then the fraction 76A000. In the same way, 1.0 is 0x0.1
        // × 16^1, which is 41 100000.
        hfp.putFloat(-118.625f, rec);
        assertEquals("00C276A000", hex(rec));
        assertEquals(-118.625f, hfp.getFloat(rec));
        hfp.putFloat(1.0f, rec);
        assertEquals("0041100000", hex(rec));
        assertEquals(1.0f, hfp.getFloat(rec));
        // 2^-149 is exactly 0x0.8 × 16^-37 in hex float, so it round-trips.
        hfp.putFloat(Float.MIN_VALUE, rec);
        assertEquals(Float.MIN_VALUE, hfp.getFloat(rec));
        hfp.putFloat(0f, rec);
        assertEquals("0000000000", hex(rec));
        // hex float reaches far past IEEE single: infinity on read
        assertEquals(Float.NEGATIVE_INFINITY, hfp.getFloat(bytes("00FFFFFFFF")));
        // Exponent 1 gives 0x0.1 × 16^-63 = 2^-256, below the smallest float, so it reads as 0.
        assertEquals(0.0f, hfp.getFloat(bytes("0001100000")));
    }

    @Test
    void externalFloatRoundTrips() {
        ExternalFloatField explicit = new ExternalFloatField(0, 5, 2, true, true, false);
        byte[] rec = new byte[explicit.getByteLength()];
        // 5 mantissa digits, 2 of them after a written point: 0.0012345 becomes 123.45 × 10^-5, so
        // the mantissa's 3 integer places are filled.
        explicit.putDouble(0.0012345, rec);
        assertEquals("+123.45E-05", new String(rec, EBCDIC));
        assertEquals(0.0012345, explicit.getDouble(rec), 1e-15);
        explicit.putDouble(0, rec);
        assertEquals("+000.00E+00", new String(rec, EBCDIC));

        ExternalFloatField implied = new ExternalFloatField(0, 5, 2, false, false, true);
        rec = new byte[implied.getByteLength()];
        // Here the point is implied and not written. -1.5 becomes 150.00 × 10^-2. A positive
        // mantissa or exponent shows a blank instead of a sign.
        implied.putDouble(-1.5, rec);
        assertEquals("-15000E-02", new String(rec, EBCDIC));
        assertEquals(-1.5, implied.getDouble(rec));
        // 98765.4 becomes 987.65 × 10^2. The .4 does not fit in 5 digits, so it reads back as
        // 98765.0.
        implied.putDouble(98765.4, rec);
        assertEquals(" 98765E 02", new String(rec, EBCDIC));
        assertEquals(98765.0, implied.getDouble(rec));

        // 1e120 needs an exponent of 118, which has three digits, one more than the two shown. NaN
        // has no digits at all.
        assertThrows(IllegalArgumentException.class, () -> implied.putDouble(1e120, new byte[10]));
        assertThrows(IllegalArgumentException.class, () -> implied.putDouble(Double.NaN, new byte[10]));
        byte[] bad = rec.clone();
        // Index 6 holds the exponent marker of " 98765E 02". Any other byte there is refused, and
        // so is a blank at index 2 among the mantissa digits.
        bad[6] = (byte) 0xC4;
        assertThrows(IllegalArgumentException.class, () -> implied.getDouble(bad));
        bad[6] = (byte) 0xC5;
        bad[2] = 0x40;
        assertThrows(IllegalArgumentException.class, () -> implied.getDouble(bad));
    }

    @Test
    void factoryLaysOutBinaryStringAndByteFields() {
        // The factory places each field at its running offset and then advances it: name at 0..3,
        // count at 4..5, ptr at 6..8.
        AssemblerDatatypeFactory factory = new AssemblerDatatypeFactory();
        StringField name = factory.createStringField(4);
        BinaryAsIntField count = factory.createBinaryAsIntField(2, false);
        ByteArrayField ptr = factory.createByteArrayField(3);
        // Rewinding to ptr's offset makes cc (6..7) and r (8) overlay ptr.
        factory.setOffset(ptr.getOffset());
        BinaryAsIntField cc = factory.createBinaryAsIntField(2, true);
        BinaryAsLongField r = factory.createBinaryAsLongField(1, false);
        factory.setOffset(12);
        // 8 bytes at 12 move the offset to 20. Lowering it to 9 afterwards leaves getMaximumOffset
        // at the highest offset reached, 20.
        BinaryAsLongField big = factory.createBinaryAsLong(factory.getOffset(), 8);
        assertEquals(20, factory.getOffset());
        factory.setOffset(9);
        assertEquals(20, factory.getMaximumOffset());

        byte[] rec = new byte[factory.getMaximumOffset()];
        name.putString("AB", rec);
        count.putInt(65535, rec);
        ptr.putByteArray(bytes("FFFE"), rec);
        big.putLong(Long.MAX_VALUE, rec);
        // "AB" is EBCDIC C1 C2 padded with blanks 40 40. count is FFFF, and ptr holds FFFE with
        // byte 8 at 00. Bytes 9..11 were never written.
        assertEquals("C1C24040FFFFFFFE00000000" + "7FFFFFFFFFFFFFFF", hex(rec));
        assertEquals("AB", name.getString(rec));
        assertEquals(65535, count.getInt(rec));
        // cc reads FFFE at 6..7 as signed, -2, and r reads byte 8 as 0.
        assertEquals(-2, cc.getInt(rec));
        assertEquals(0, r.getLong(rec));
        assertArrayEquals(bytes("FFFE00"), ptr.getByteArray(rec));
        // 65536 exceeds the unsigned 2-byte maximum 65535, 32768 exceeds the signed maximum 32767,
        // and "ABCDE" is longer than 4.
        assertThrows(IllegalArgumentException.class, () -> count.putInt(65536, rec));
        assertThrows(IllegalArgumentException.class, () -> cc.putInt(32768, rec));
        assertThrows(IllegalArgumentException.class, () -> name.putString("ABCDE", rec));
    }
}
