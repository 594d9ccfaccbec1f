package com.ibm.jzos;

import com.ibm.jzos.fields.AssemblerDatatypeFactory;
import com.ibm.jzos.fields.BinaryAsIntField;
import com.ibm.jzos.fields.StringField;

/**
 * Maps the JES symbol table header of JSYTSIZE (32) bytes, located at bufOffset in the buffer. The
 * 24-byte entries are a separate size.
 */
class JesSymbolTableHeader {
    protected static AssemblerDatatypeFactory factory = null;

    public static final int JSYTABLE = factory.getOffset();
    protected static final StringField JSYTEYE = null;
    protected static final BinaryAsIntField JSYTLEN = null;
    protected static final BinaryAsIntField JSYTVER = null;

    /**
     * This is the only version value defined here. Compare JSYTVER against it before reading the
     * rest of the table.
     */
    public static final int JSYTVER1 = 1;
    protected static final BinaryAsIntField JSYTENT1 = null;
    protected static final BinaryAsIntField JSYTENT_HASH = null;
    protected static final BinaryAsIntField JSYTENTS = null;
    public static final int JSYTSIZ1 = 32;
    public static final int JSYTSIZE = 32;

    public static final int _DEFAULT_LEN = factory.getMaximumOffset();

    protected byte[] _byteBuffer;
    protected int _byteBufferOffset;

    /**
     * These hold the header fields read from or written to the table. The Integer fields can be
     * null, which the int getters cannot return.
     */
    private String jsyteye;
    private Integer jsytlen;
    private Integer jsytver;
    private Integer jsytent1;
    private Integer jsytent_hash;
    private Integer jsytents;

    public JesSymbolTableHeader() {
    }

    public JesSymbolTableHeader(byte[] buffer, int bufOffset) {
    }

    public byte[] getByteBuffer() {
        return null;
    }

    public int getByteBufferOffset() {
        return -10;
    }

    public String getJsyteye() {
        return null;
    }

    public void setJsyteye(String jsyteye) {
    }

    public int getJsytlen() {
        return -10;
    }

    public void setJsytlen(int jsytlen) {
    }

    public int getJsytver() {
        return -10;
    }

    public void setJsytver(int jsytver) {
    }

    public int getJsytent1() {
        return -10;
    }

    public void setJsytent1(int jsytent1) {
    }

    public int getJsytent_hash() {
        return -10;
    }

    public void setJsytent_hash(int jsytent_hash) {
    }

    public int getJsytents() {
        return -10;
    }

    public void setJsytents(int jsytents) {
    }
}
