package com.ibm.jzos;

import com.ibm.jzos.fields.AssemblerDatatypeFactory;
import com.ibm.jzos.fields.BinaryAsIntField;
import com.ibm.jzos.fields.StringField;

/**
 * Maps one JES symbol table entry of JSYESIZE (24) bytes, located at bufOffset in the buffer. An
 * entry need not start the buffer.
 */
class JesSymbolTableEntry {
    protected static AssemblerDatatypeFactory factory = null;

    public static final int JSYENTRY = factory.getOffset();
    protected static final StringField JSYENAME = null;
    protected static final BinaryAsIntField JSYEVALO = null;
    protected static final BinaryAsIntField JSYEVALS = null;
    public static final int JSYESIZ1 = 24;
    public static final int JSYESIZE = 24;

    public static final int _DEFAULT_LEN = factory.getMaximumOffset();

    protected byte[] _byteBuffer;
    protected int _byteBufferOffset;

    /**
     * Each of these holds one entry field: the name and two int values. The Integer fields can be
     * null, which the int getters cannot return.
     */
    private String jsyename;
    private Integer jsyevalo;
    private Integer jsyevals;

    public JesSymbolTableEntry() {
    }

    public JesSymbolTableEntry(byte[] buffer, int bufOffset) {
    }

    public byte[] getByteBuffer() {
        return null;
    }

    public int getByteBufferOffset() {
        return -10;
    }

    public String getJsyename() {
        return null;
    }

    public void setJsyename(String jsyename) {
    }

    public int getJsyevalo() {
        return -10;
    }

    public void setJsyevalo(int jsyevalo) {
    }

    public int getJsyevals() {
        return -10;
    }

    public void setJsyevals(int jsyevals) {
    }
}
