/*
 * Wraps the raw bytes of a job file control block and reads a few fields from them: two character
 * fields, a disposition byte, a volume count and the volume serials. One shared factory places the
 * fields in declaration order, jumping with setOffset to where later fields begin.
 */
package com.ibm.jzos;

import com.ibm.jzos.fields.AssemblerDatatypeFactory;
import com.ibm.jzos.fields.BinaryAsIntField;
import com.ibm.jzos.fields.StringField;

/**
 * A job file control block: what the system knows of a DD's allocation.
 * The fields are placed as the JFCB (176 bytes) places them.
 */
public class JFCB {

    public static final int JFCBLGTH = 176;

    /**
     * Static initializers run in textual order, so each field's offset depends on where it is
     * declared: 0, 44, 87, 117 and 118 in turn.
     */
    protected static AssemblerDatatypeFactory factory = new AssemblerDatatypeFactory();
    protected static StringField JFCBDSNM = factory.createStringField(44);
    protected static StringField JFCBELNM = factory.createStringField(8);
    static { factory.setOffset(87); }
    protected static BinaryAsIntField JFCBIND2 = factory.createBinaryAsIntField(1, false);
    /** The disposition bits of JFCBIND2: NEW, MOD and OLD, and SHR with OLD. */
    public static final int JFCDISP = 0xC0;
    /**
     * Test the disposition by masking with JFCDISP and comparing: NEW sets both bits, so 0xC8
     * masks to 0xC0, which is NEW, yet (ind2 & JFCMOD) != 0 is also true.
     */
    public static final int JFCNEW = 0xC0;
    public static final int JFCMOD = 0x80;
    public static final int JFCOLD = 0x40;
    public static final int JFCSHARE = 0x08;
    static { factory.setOffset(117); }
    protected static BinaryAsIntField JFCBNVOL = factory.createBinaryAsIntField(1, false);
    protected static StringField JFCBVOLS = factory.createStringField(6);

    protected byte[] bytes;

    public JFCB(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getJFCBDSNM() {
        return JFCBDSNM.getString(bytes);
    }

    public String getJFCBELNM() {
        return JFCBELNM.getString(bytes);
    }

    public int getJFCBIND2() {
        return JFCBIND2.getInt(bytes);
    }

    public int getJFCBNVOL() {
        return JFCBNVOL.getInt(bytes);
    }

    /**
     * @return the volume serials (at most five) as the JFCB lists them
     */
    public String[] getJFCBVOLS() {
        // At most five entries are returned, even for a count of 7; the i-th is read with an extra
        // offset of 6*i.
        String[] vols = new String[Math.min(getJFCBNVOL(), 5)];
        for (int i = 0; i < vols.length; i++) {
            vols[i] = JFCBVOLS.getString(bytes, 6 * i);
        }
        return vols;
    }
}
