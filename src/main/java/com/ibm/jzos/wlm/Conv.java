/*
 * Static helpers that decode big-endian integers and blank-padded EBCDIC text from byte arrays
 * returned by WLM services.
 */
package com.ibm.jzos.wlm;

import java.nio.charset.Charset;

/**
 * Conversions of the big-endian and EBCDIC fields that WLM services return.
 */
final class Conv {

    private static final Charset EBCDIC = Charset.forName("IBM-1047");

    private Conv() {
    }

    /**
     * @return the big-endian int at offset
     */
    static int i2b(byte[] bytes, int offset) {
        // Each byte is masked with 0xFF so a negative byte does not sign-extend into the higher
        // bits.
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }

    /**
     * @return the big-endian long at offset
     */
    static long l2b(byte[] bytes, int offset) {
        // The low word is masked to unsigned; otherwise bytes 00 00 00 01 FF FF FF FF would give
        // -1 instead of 0x1FFFFFFFF.
        return ((long) i2b(bytes, offset) << 32) | (i2b(bytes, offset + 4) & 0xFFFFFFFFL);
    }

    /**
     * @return the EBCDIC text of len bytes at offset, trailing blanks removed
     */
    static String ebc2String(byte[] bytes, int offset, int len) {
        return new String(bytes, offset, len, EBCDIC).stripTrailing();
    }
}
