/*
 * Holds a copy of one field's bytes from a catalog search entry and decodes them as EBCDIC text,
 * big-endian integers, fixed-width arrays or length-prefixed strings; lengthFieldLength is the
 * owning search's 2- or 4-byte width.
 */
package com.ibm.jzos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A field of an entry returned by the catalog search interface.
 */
public class CatalogSearchField {

    String name;
    byte[] bytes;
    int length;
    int lengthFieldLength = 0;

    CatalogSearchField(String name, byte[] workArea, int offset, int length, int lengthFieldLength) {
        this.name = name;
        this.bytes = Arrays.copyOfRange(workArea, offset, offset + length);
        this.length = length;
        this.lengthFieldLength = lengthFieldLength;
    }

    public byte[] getBytes() {
      return bytes;
    }

    public int getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public char getChar() {
      return getFString().charAt(0);
    }

    public String getFString() {
        return ByteUtil.bytesAsString(bytes, 0, length, CatalogSearch.ENCODING);
    }

    public int getInt() {
        // Reads all length bytes big-endian, so a 4-byte field 00 00 01 02 gives 258.
        return ByteUtil.bytesAsInt(bytes, 0, length);
    }

    public int[] getIntArray(int entryLength) {
        // Bytes past the last whole entry are dropped: a 10-byte field with entryLength 4 yields 2
        // values.
        int[] values = new int[length / entryLength];
        for (int i = 0; i < values.length; i++) {
            values[i] = ByteUtil.bytesAsInt(bytes, i * entryLength, entryLength);
        }
        return values;
    }

    public String[] getFStringArray(int entryLength) {
        String[] values = new String[length / entryLength];
        for (int i = 0; i < values.length; i++) {
            values[i] = ByteUtil.bytesAsString(bytes, i * entryLength, entryLength, CatalogSearch.ENCODING);
        }
        return values;
    }

    /* Each variable string is preceded by its length in lengthFieldLength bytes */
    public String[] getVStringArray() {
        List values = new ArrayList();
        for (int i = 0; i < length; ) {
            // Each string's length is read with the search's width; with 2-byte lengths, the bytes
            // 0003 ABC 0002 XY decode to ABC and XY.
            int n = ByteUtil.bytesAsInt(bytes, i, lengthFieldLength);
            values.add(ByteUtil.bytesAsString(bytes, i + lengthFieldLength, n, CatalogSearch.ENCODING));
            i += lengthFieldLength + n;
        }
        return (String[]) values.toArray(new String[values.size()]);
    }

    public String getVString() {
        return getVStringArray()[0];
    }

    /* A fixed-length field the entry does not have comes filled with X'FF' */
    public boolean isFixedMissing() {
        for (int i = 0; i < length; i++) {
            if (bytes[i] != (byte) 0xFF) {
                return false;
            }
        }
        // An empty field is reported as suppressed, not as missing.
        return length > 0;
    }

    /* No data is returned for a suppressed field */
    public boolean isSuppressed() {
        return length == 0;
    }
}
