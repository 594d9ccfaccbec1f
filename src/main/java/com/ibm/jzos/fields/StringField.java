/*
 * Converts between Java strings and a fixed-width text field inside a record buffer, encoding
 * through a named charset on every call. Writes check the encoded length and pad with the
 * charset's blank. Reads decode the full width and drop trailing spaces, so a value written with
 * trailing blanks reads back without them.
 */
package com.ibm.jzos.fields;

import java.io.UnsupportedEncodingException;

/**
 * A fixed-length string field in a codepage, EBCDIC (IBM-1047) unless another is given. Values
 * are padded with blanks on write and their trailing blanks removed on read.
 */
public class StringField {

    private int offset;
    private int length;
    /**
     * Charset name, looked up on each get or put; an unknown name fails there, not in the
     * constructor.
     */
    private String encoding;

    public StringField(int offset, int length) {
        this(offset, length, "IBM-1047");
    }

    public StringField(int offset, int length, String encoding) {
        this.offset = offset;
        this.length = length;
        this.encoding = encoding;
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

    public String getString(byte[] buffer) {
        return getString(buffer, 0);
    }

    /**
     * Gets the value of the field in the record that starts at bufOffset, trailing blanks removed.
     */
    public String getString(byte[] buffer, int bufOffset) {
        try {
            String value = new String(buffer, bufOffset + offset, length, encoding);
            int end = value.length();
            // Only U+0020 is trimmed, after decoding; tabs and other trailing characters stay, and
            // an all-blank field reads as an empty string.
            while (end > 0 && value.charAt(end - 1) == ' ') {
                end--;
            }
            return value.substring(0, end);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void putString(String value, byte[] buffer) {
        putString(value, buffer, 0);
    }

    /**
     * Puts the value, padded with blanks, into the field of the record that starts at bufOffset.
     *
     * @throws IllegalArgumentException if the encoded value is longer than the field
     */
    public void putString(String value, byte[] buffer, int bufOffset) {
        try {
            byte[] bytes = value.getBytes(encoding);
            // The limit applies to encoded bytes, not characters, so in a multibyte charset a
            // string can fail with fewer characters than the field width.
            if (bytes.length > length) {
                throw new IllegalArgumentException("String of " + bytes.length
                        + " bytes does not fit in a field of " + length);
            }
            // The blank is encoded in the field's charset and its first byte is repeated: a 2-byte
            // value in an 8-byte field is followed by 6 blank bytes.
            byte[] blank = " ".getBytes(encoding);
            System.arraycopy(bytes, 0, buffer, bufOffset + offset, bytes.length);
            for (int i = bytes.length; i < length; i++) {
                buffer[bufOffset + offset + i] = blank[0];
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
