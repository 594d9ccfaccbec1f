package com.ibm.jzos;

/**
 * A field of an entry returned by the catalog search interface.
 */
public class CatalogSearchField {

    String name;
    byte[] bytes;
    int length;
    int lengthFieldLength = 0;

    /**
     * Package-private. A field is built only from a slice of a work area at offset.
     */
    CatalogSearchField(String name, byte[] workArea, int offset, int length, int lengthFieldLength) {}

    public byte[] getBytes() {
      return null;
    }

    public int getLength() {
        return -10;
    }

    public String getName() {
        return null;
    }

    public char getChar() {
      return ' ';
    }

    public String getFString() {
        return null;
    }

    public int getInt() {
        return -10;
    }

    /**
     * entryLength is the size in bytes of each fixed element in the field.
     */
    public int[] getIntArray(int entryLength) {
        return null;
    }

    /**
     * entryLength is the size in bytes of each fixed string in the field.
     */
    public String[] getFStringArray(int entryLength) {
        return null;
    }

    public String[] getVStringArray() {
        return null;
    }

    public String getVString() {
        return null;
    }

    public boolean isFixedMissing() {
        return true;
    }

    public boolean isSuppressed() {
        return true;
    }
}
