/*
 * Maps the 32-byte header at the front of a JES symbol table: eyecatcher, total length, version,
 * first-entry offset, entry count and entry size, then 8 reserved bytes. Getters decode on first
 * call and cache the value, and setters write through to the buffer and update the cache.
 * JesSymbols fills this header when it builds a table and reads it back to walk the entries. Entry
 * i is found at getJsytent1() + i * getJsytents().
 */
package com.ibm.jzos;

import com.ibm.jzos.fields.AssemblerDatatypeFactory;
import com.ibm.jzos.fields.BinaryAsIntField;
import com.ibm.jzos.fields.ByteArrayField;
import com.ibm.jzos.fields.StringField;

class JesSymbolTableHeader {
    protected static AssemblerDatatypeFactory factory = new AssemblerDatatypeFactory();

    public static final int JSYTABLE = factory.getOffset();
    protected static final StringField JSYTEYE = factory.createStringField(4);
    protected static final BinaryAsIntField JSYTLEN = factory.createBinaryAsIntField(4, true);
    protected static final BinaryAsIntField JSYTVER = factory.createBinaryAsIntField(4, true);

    /**
     * This is the only version accepted: buildMapFromJesSymbolTable throws
     * IllegalArgumentException for any other value.
     */
    public static final int JSYTVER1 = 1;
    protected static final BinaryAsIntField JSYTENT1 = factory.createBinaryAsIntField(4, true);
    /**
     * Despite the name, JesSymbols stores the number of entries here (symbols.size()) and reads
     * that many entries back; for a table of two symbols it holds 2.
     */
    protected static final BinaryAsIntField JSYTENT_HASH = factory.createBinaryAsIntField(4, true);
    protected static final BinaryAsIntField JSYTENTS = factory.createBinaryAsIntField(4, true);
    /**
     * No accessor touches these bytes, so in a newly allocated table they stay zero.
     */
    protected static final ByteArrayField JSYTRSVD = factory.createByteArrayField(8);
    public static final int JSYTSIZ1 = 32;
    public static final int JSYTSIZE = 32;

    /**
     * Six 4-byte fields plus 8 reserved bytes give 32, the same as JSYTSIZE.
     */
    public static final int _DEFAULT_LEN = factory.getMaximumOffset();

    protected byte[] _byteBuffer;
    protected int _byteBufferOffset;

    private String jsyteye;
    private Integer jsytlen;
    private Integer jsytver;
    private Integer jsytent1;
    private Integer jsytent_hash;
    private Integer jsytents;

    public JesSymbolTableHeader() {
        this(new byte[_DEFAULT_LEN], 0);
    }

    public JesSymbolTableHeader(byte[] buffer, int bufOffset) {
        _byteBuffer = buffer;
        _byteBufferOffset = bufOffset;
    }

    public byte[] getByteBuffer() {
        return _byteBuffer;
    }

    public int getByteBufferOffset() {
        return _byteBufferOffset;
    }

    public String getJsyteye() {
        if (jsyteye == null) {
            jsyteye = JSYTEYE.getString(_byteBuffer, _byteBufferOffset);
        }
        return jsyteye;
    }

    public void setJsyteye(String jsyteye) {
        JSYTEYE.putString(jsyteye, _byteBuffer, _byteBufferOffset);
        this.jsyteye = jsyteye;
    }

    /**
     * JesSymbols sets this to the whole table size: 32 for the header, 24 per entry, plus all
     * value bytes. For example, one symbol with a 5-byte value gives 32 + 24 + 5 = 61.
     */
    public int getJsytlen() {
        if (jsytlen == null) {
            jsytlen = JSYTLEN.getInt(_byteBuffer, _byteBufferOffset);
        }
        return jsytlen;
    }

    public void setJsytlen(int jsytlen) {
        JSYTLEN.putInt(jsytlen, _byteBuffer, _byteBufferOffset);
        this.jsytlen = jsytlen;
    }

    public int getJsytver() {
        if (jsytver == null) {
            jsytver = JSYTVER.getInt(_byteBuffer, _byteBufferOffset);
        }
        return jsytver;
    }

    public void setJsytver(int jsytver) {
        JSYTVER.putInt(jsytver, _byteBuffer, _byteBufferOffset);
        this.jsytver = jsytver;
    }

    /**
     * Set to JSYTSIZE (32) when JesSymbols builds a table, because the entries follow the header
     * directly.
     */
    public int getJsytent1() {
        if (jsytent1 == null) {
            jsytent1 = JSYTENT1.getInt(_byteBuffer, _byteBufferOffset);
        }
        return jsytent1;
    }

    public void setJsytent1(int jsytent1) {
        JSYTENT1.putInt(jsytent1, _byteBuffer, _byteBufferOffset);
        this.jsytent1 = jsytent1;
    }

    public int getJsytent_hash() {
        if (jsytent_hash == null) {
            jsytent_hash = JSYTENT_HASH.getInt(_byteBuffer, _byteBufferOffset);
        }
        return jsytent_hash;
    }

    public void setJsytent_hash(int jsytent_hash) {
        JSYTENT_HASH.putInt(jsytent_hash, _byteBuffer, _byteBufferOffset);
        this.jsytent_hash = jsytent_hash;
    }

    public int getJsytents() {
        if (jsytents == null) {
            jsytents = JSYTENTS.getInt(_byteBuffer, _byteBufferOffset);
        }
        return jsytents;
    }

    public void setJsytents(int jsytents) {
        JSYTENTS.putInt(jsytents, _byteBuffer, _byteBufferOffset);
        this.jsytents = jsytents;
    }
}
