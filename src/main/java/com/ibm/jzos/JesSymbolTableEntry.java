/*
 * Maps one 24-byte JES symbol table entry inside a shared byte array, starting at a caller-given
 * offset. The entry holds a 16-byte name, then two signed 4-byte ints: the offset and the length
 * of the symbol's value bytes. Each getter decodes its field on first call and caches it, and each
 * setter writes the buffer and refreshes the cache. A change made to the buffer by other code
 * after a read is therefore not seen.
 */
package com.ibm.jzos;

import com.ibm.jzos.fields.AssemblerDatatypeFactory;
import com.ibm.jzos.fields.BinaryAsIntField;
import com.ibm.jzos.fields.StringField;

class JesSymbolTableEntry {
    protected static AssemblerDatatypeFactory factory = new AssemblerDatatypeFactory();

    public static final int JSYENTRY = factory.getOffset();
    protected static final StringField JSYENAME = factory.createStringField(16);
    protected static final BinaryAsIntField JSYEVALO = factory.createBinaryAsIntField(4, true);
    protected static final BinaryAsIntField JSYEVALS = factory.createBinaryAsIntField(4, true);
    public static final int JSYESIZ1 = 24;
    public static final int JSYESIZE = 24;

    /**
     * End of the last field created, 16 + 4 + 4 = 24, the same as JSYESIZE; the no-argument
     * constructor allocates this many bytes at offset 0.
     */
    public static final int _DEFAULT_LEN = factory.getMaximumOffset();

    protected byte[] _byteBuffer;
    protected int _byteBufferOffset;

    private String jsyename;
    private Integer jsyevalo;
    private Integer jsyevals;

    public JesSymbolTableEntry() {
        this(new byte[_DEFAULT_LEN], 0);
    }

    public JesSymbolTableEntry(byte[] buffer, int bufOffset) {
        _byteBuffer = buffer;
        _byteBufferOffset = bufOffset;
    }

    public byte[] getByteBuffer() {
        return _byteBuffer;
    }

    public int getByteBufferOffset() {
        return _byteBufferOffset;
    }

    public String getJsyename() {
        if (jsyename == null) {
            jsyename = JSYENAME.getString(_byteBuffer, _byteBufferOffset);
        }
        return jsyename;
    }

    public void setJsyename(String jsyename) {
        JSYENAME.putString(jsyename, _byteBuffer, _byteBufferOffset);
        this.jsyename = jsyename;
    }

    /**
     * In tables built by JesSymbols this offset counts from the start of the whole table, not from
     * this entry, so the value is read as new String(table, getJsyevalo(), getJsyevals(), EBCDIC).
     */
    public int getJsyevalo() {
        if (jsyevalo == null) {
            jsyevalo = JSYEVALO.getInt(_byteBuffer, _byteBufferOffset);
        }
        return jsyevalo;
    }

    public void setJsyevalo(int jsyevalo) {
        JSYEVALO.putInt(jsyevalo, _byteBuffer, _byteBufferOffset);
        this.jsyevalo = jsyevalo;
    }

    public int getJsyevals() {
        if (jsyevals == null) {
            jsyevals = JSYEVALS.getInt(_byteBuffer, _byteBufferOffset);
        }
        return jsyevals;
    }

    public void setJsyevals(int jsyevals) {
        JSYEVALS.putInt(jsyevals, _byteBuffer, _byteBufferOffset);
        this.jsyevals = jsyevals;
    }
}
