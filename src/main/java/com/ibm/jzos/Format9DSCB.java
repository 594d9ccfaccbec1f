package com.ibm.jzos;

import com.ibm.jzos.fields.AssemblerDatatypeFactory;
import com.ibm.jzos.fields.BinaryAsIntField;
import com.ibm.jzos.fields.ByteArrayField;
import com.ibm.jzos.fields.StringField;

/**
 * Mapping for a Format 9 Data Set Control Block (DSCB).
 */
public class Format9DSCB implements DSCB {
    
    /** Field factory for class Format9DSCB */
    protected static AssemblerDatatypeFactory factory = null;
    static { factory = new AssemblerDatatypeFactory(); }

    /** Start of the Format-9 DSCB mapping */
    public static final int F9DSCB = factory.getOffset();
    
    /** Offset of IECSDSL9 */
    public static final int IECSDSL9 = factory.getOffset();
    
    /** Offset of IECSDSF9 */
    public static final int IECSDSF9 = factory.getOffset();
    
    /** Identifier for this DSCB */
    protected static BinaryAsIntField DS9KEYID = null;
    /** Format-9 DSCB key identifier value<br> */
    public static final int DS9KEY = 9;
    
    /** Format-9 DSCB subtype identifier code<br> */
    protected static BinaryAsIntField DS9SUBTY = null;
    /** Subtype 1<br> */
    public static final int DS9SUBT1 = 1;
    /** Subtype 2<br> */
    public static final int DS9SUBT2 = 2;
    
    /** Number of Format 9 DSCBs<br> */
    protected static BinaryAsIntField DS9NUMF9 = null;
    
    /** Attributes field 1<br> */
    protected static StringField DS9ATRI1 = null;
    
    /** Flag Field-1<br> */
    protected static BinaryAsIntField DS9FLAG1 = null;
    /** Flag bit in DS9FLAG1 for creation information<br> */
    public static final int DS9CREAT = 128;
    
    /** Job name that created data set<br> */
    protected static StringField DS9JOBNAME = null;
    
    /** Step name that created data set<br> */
    protected static StringField DS9STEPNAME = null;
    
    /** Time data set was created<br> */
    protected static ByteArrayField DS9TIME = null;
    
    /** Format ID<br> */
    protected static StringField DS9FMTID = null;
    /** F9 Check<br> */
    public static final int DS9IDC = 249;
    
    /** Number of Format 3 DSCBs<br> */
    protected static BinaryAsIntField DS9NUMF3 = null;
    
    /** Format 3 DSCB pointer area<br> */
    protected static ByteArrayField DS9F3 = null;
    
    /** Format 3 DSCB pointer<br> */
    protected static ByteArrayField DS9F3P = null;
    
    /** Cylinder of the Format 3 DSCB<br> */
    protected static StringField DS9F3CC = null;
    
    /** Head of the Format 3 DSCB<br> */
    protected static StringField DS9F3HH = null;
    
    /** Record of the Format 3 DSCB<br> */
    protected static StringField DS9F3R = null;
    
    /** Variable attribute area<br> */
    protected static ByteArrayField DS9ATRV1 = null;
    /** Variable attribute entry header<br> */
    public static final int DS9ATRVH = 0;
    /** Flag<br> */
    public static final int DS9ATRVFLAG = 0;
    /** Length of variable list entry<br> */
    public static final int DS9ATRVLEN = 15;
    /** ID of variable list entry<br> */
    public static final int DS9ATRVID = 1;
    /** Data of variable list entry<br> */
    public static final int DS9ATRVDATA = 2;
    
    /** Attributes field 2<br> */
    protected static ByteArrayField DS9ATRI2 = null;
    
    /** Pointer to a DSCB<br> */
    protected static ByteArrayField DS9PTRDS = null;
    
    /** Cylinder pointer<br> */
    protected static BinaryAsIntField DS9CCPTR = null;
    
    /** Head pointer<br> */
    protected static BinaryAsIntField DS9HHPTR = null;
    
    /** Record pointer<br> */
    protected static BinaryAsIntField DS9RPTR = null;
    
    static {
        DS9KEYID = factory.createBinaryAsIntField(1, false);
        DS9SUBTY = factory.createBinaryAsIntField(1, false);
        DS9NUMF9 = factory.createBinaryAsIntField(1, false);
        DS9ATRI1 = factory.createStringField(41);
        factory.setOffset(DS9ATRI1.getOffset());
        DS9FLAG1 = factory.createBinaryAsIntField(1, false);
        DS9JOBNAME = factory.createStringField(8);
        DS9STEPNAME = factory.createStringField(8);
        DS9TIME = factory.createByteArrayField(8);
        factory.setOffset(44);
        DS9FMTID = factory.createStringField(1);
        DS9NUMF3 = factory.createBinaryAsIntField(1, false);
        DS9F3 = factory.createByteArrayField(5);
        factory.setOffset(DS9F3.getOffset());
        DS9F3P = factory.createByteArrayField(5);
        factory.setOffset(DS9F3.getOffset());
        DS9F3CC = factory.createStringField(2);
        DS9F3HH = factory.createStringField(2);
        DS9F3R = factory.createStringField(1);
        DS9ATRV1 = factory.createByteArrayField(64);
        DS9ATRI2 = factory.createByteArrayField(20);
        DS9PTRDS = factory.createByteArrayField(5);
        factory.setOffset(DS9PTRDS.getOffset());
        DS9CCPTR = factory.createBinaryAsIntField(2, false);
        DS9HHPTR = factory.createBinaryAsIntField(2, false);
        DS9RPTR = factory.createBinaryAsIntField(1, false);
    }

    /** End of the Format-9 DSCB mapping */
    public static final int DS9END = factory.getOffset();
    
    /** Format-9 DSCB length */
    public static final int DS9LEN = 140;
    
    /** Default physical record length for this record type */
    public static final int _DEFAULT_LEN = factory.getMaximumOffset();

    /** Current byte buffer */
    protected byte[] _byteBuffer;

    /**
     * Static initializers run in textual order, so F9DSCB, IECSDSL9, IECSDSF9, DS9END and
     * _DEFAULT_LEN each take the factory offset at their place among the declarations. Moving a
     * declaration changes its value.
     */
    public Format9DSCB() {
        this(new byte[DS9LEN]);
    }

    /**
     * A Format 9 DSCB is DS9LEN (140) bytes long. The buffer given here is the record the
     * accessors map.
     */
    public Format9DSCB(byte[] buffer) {
        _byteBuffer = buffer;
    }

    public byte[] getByteBuffer() {
        return _byteBuffer;
    }

    /**
     * getBytes is the DSCB interface method. getByteBuffer is this class's own accessor for the
     * same record.
     */
    @Override
    public byte[] getBytes() {
        return _byteBuffer;
    }

    /** Identifier for this DSCB
     *  @return int the DS9KEYID identifier
     */
    public int getDS9KEYID() {
        // A Format 9 record carries DS9KEY (9) in this field.
        return DS9KEYID.getInt(_byteBuffer);
    }
    /** Identifier for this DSCB
     *  @param dS9KEYID the int DS9KEYID to set
     */
    public void setDS9KEYID(int dS9KEYID) {
        DS9KEYID.putInt(dS9KEYID, _byteBuffer);
    }
    /** Format-9 DSCB subtype identifier code<br> 
     *  @return int the DS9SUBTY identifier
     */
    public int getDS9SUBTY() {
        // The defined subtype values are DS9SUBT1 (1) and DS9SUBT2 (2).
        return DS9SUBTY.getInt(_byteBuffer);
    }
    /** Format-9 DSCB subtype identifier code<br> 
     *  @param dS9SUBTY the int DS9SUBTY to set
     */
    public void setDS9SUBTY(int dS9SUBTY) {
        DS9SUBTY.putInt(dS9SUBTY, _byteBuffer);
    }
    /** Number of Format 9 DSCBs<br> 
     *  @return int the DS9NUMF9 identifier
     */
    public int getDS9NUMF9() {
        return DS9NUMF9.getInt(_byteBuffer);
    }
    /** Number of Format 9 DSCBs<br> 
     *  @param dS9NUMF9 the int DS9NUMF9 to set
     */
    public void setDS9NUMF9(int dS9NUMF9) {
        DS9NUMF9.putInt(dS9NUMF9, _byteBuffer);
    }
    /** Attributes field 1<br> 
     *  @return String the DS9ATRI1 identifier
     */
    public String getDS9ATRI1() {
        return DS9ATRI1.getString(_byteBuffer);
    }
    /** Attributes field 1<br> 
     *  @param dS9ATRI1 the String DS9ATRI1 to set
     */
    public void setDS9ATRI1(String dS9ATRI1) {
        DS9ATRI1.putString(dS9ATRI1, _byteBuffer);
    }
    /** Flag Field-1<br> 
     *  @return int the DS9FLAG1 identifier
     */
    public int getDS9FLAG1() {
        // DS9CREAT is bit 128 (0x80) of this flag. Test it with (getDS9FLAG1() & DS9CREAT) != 0
        // before reading the job name, step name and creation time as creation information.
        return DS9FLAG1.getInt(_byteBuffer);
    }
    /** Flag Field-1<br> 
     *  @param dS9FLAG1 the int DS9FLAG1 to set
     */
    public void setDS9FLAG1(int dS9FLAG1) {
        DS9FLAG1.putInt(dS9FLAG1, _byteBuffer);
    }
    /** Job name that created data set<br> 
     *  @return String the DS9JOBNAME identifier
     */
    public String getDS9JOBNAME() {
        return DS9JOBNAME.getString(_byteBuffer);
    }
    /** Job name that created data set<br> 
     *  @param dS9JOBNAME the String DS9JOBNAME to set
     */
    public void setDS9JOBNAME(String dS9JOBNAME) {
        DS9JOBNAME.putString(dS9JOBNAME, _byteBuffer);
    }
    /** Step name that created data set<br> 
     *  @return String the DS9STEPNAME identifier
     */
    public String getDS9STEPNAME() {
        return DS9STEPNAME.getString(_byteBuffer);
    }
    /** Step name that created data set<br> 
     *  @param dS9STEPNAME the String DS9STEPNAME to set
     */
    public void setDS9STEPNAME(String dS9STEPNAME) {
        DS9STEPNAME.putString(dS9STEPNAME, _byteBuffer);
    }
    /** Time data set was created<br> 
     *  @return byte[] the DS9TIME identifier
     */
    public byte[] getDS9TIME() {
        return DS9TIME.getByteArray(_byteBuffer);
    }
    /** Time data set was created<br> 
     *  @param dS9TIME the byte[] DS9TIME to set
     */
    public void setDS9TIME(byte[] dS9TIME) {
        DS9TIME.putByteArray(dS9TIME, _byteBuffer);
    }
    /** Format ID<br> 
     *  @return String the DS9FMTID identifier
     */
    public String getDS9FMTID() {
        // DS9IDC is the Format 9 identifier as the number 249 (0xF9), but this getter returns the
        // field as a String, so the two cannot be compared directly.
        return DS9FMTID.getString(_byteBuffer);
    }
    /** Format ID<br> 
     *  @param dS9FMTID the String DS9FMTID to set
     */
    public void setDS9FMTID(String dS9FMTID) {
        DS9FMTID.putString(dS9FMTID, _byteBuffer);
    }
    /** Number of Format 3 DSCBs<br> 
     *  @return int the DS9NUMF3 identifier
     */
    public int getDS9NUMF3() {
        // DS9NUMF3 counts Format 3 DSCBs, and DS9NUMF9 counts Format 9 DSCBs. The DS9F3 area
        // points to a Format 3 DSCB.
        return DS9NUMF3.getInt(_byteBuffer);
    }
    /** Number of Format 3 DSCBs<br> 
     *  @param dS9NUMF3 the int DS9NUMF3 to set
     */
    public void setDS9NUMF3(int dS9NUMF3) {
        DS9NUMF3.putInt(dS9NUMF3, _byteBuffer);
    }
    /** Format 3 DSCB pointer area<br> 
     *  @return byte[] the DS9F3 identifier
     */
    public byte[] getDS9F3() {
        // DS9F3 is the area that holds the pointer DS9F3P. DS9F3CC, DS9F3HH and DS9F3R are the
        // cylinder, head and record parts of that pointer.
        return DS9F3.getByteArray(_byteBuffer);
    }
    /** Format 3 DSCB pointer area<br> 
     *  @param dS9F3 the byte[] DS9F3 to set
     */
    public void setDS9F3(byte[] dS9F3) {
        DS9F3.putByteArray(dS9F3, _byteBuffer);
    }
    /** Format 3 DSCB pointer<br> 
     *  @return byte[] the DS9F3P identifier
     */
    public byte[] getDS9F3P() {
        return DS9F3P.getByteArray(_byteBuffer);
    }
    /** Format 3 DSCB pointer<br> 
     *  @param dS9F3P the byte[] DS9F3P to set
     */
    public void setDS9F3P(byte[] dS9F3P) {
        DS9F3P.putByteArray(dS9F3P, _byteBuffer);
    }
    /** Cylinder of the Format 3 DSCB<br> 
     *  @return String the DS9F3CC identifier
     */
    public String getDS9F3CC() {
        // The parts of the Format 3 pointer are read as Strings, unlike DS9CCPTR, DS9HHPTR and
        // DS9RPTR, which are read as ints.
        return DS9F3CC.getString(_byteBuffer);
    }
    /** Cylinder of the Format 3 DSCB<br> 
     *  @param dS9F3CC the String DS9F3CC to set
     */
    public void setDS9F3CC(String dS9F3CC) {
        DS9F3CC.putString(dS9F3CC, _byteBuffer);
    }
    /** Head of the Format 3 DSCB<br> 
     *  @return String the DS9F3HH identifier
     */
    public String getDS9F3HH() {
        return DS9F3HH.getString(_byteBuffer);
    }
    /** Head of the Format 3 DSCB<br> 
     *  @param dS9F3HH the String DS9F3HH to set
     */
    public void setDS9F3HH(String dS9F3HH) {
        DS9F3HH.putString(dS9F3HH, _byteBuffer);
    }
    /** Record of the Format 3 DSCB<br> 
     *  @return String the DS9F3R identifier
     */
    public String getDS9F3R() {
        return DS9F3R.getString(_byteBuffer);
    }
    /** Record of the Format 3 DSCB<br> 
     *  @param dS9F3R the String DS9F3R to set
     */
    public void setDS9F3R(String dS9F3R) {
        DS9F3R.putString(dS9F3R, _byteBuffer);
    }
    /** Variable attribute area<br> 
     *  @return byte[] the DS9ATRV1 identifier
     */
    public byte[] getDS9ATRV1() {
        // Offsets inside one variable attribute entry are relative to the entry, not to the DSCB.
        // The header DS9ATRVH and the flag DS9ATRVFLAG are both at 0, the ID DS9ATRVID is at 1,
        // and the data DS9ATRVDATA starts at 2.
        return DS9ATRV1.getByteArray(_byteBuffer);
    }
    /** Variable attribute area<br> 
     *  @param dS9ATRV1 the byte[] DS9ATRV1 to set
     */
    public void setDS9ATRV1(byte[] dS9ATRV1) {
        DS9ATRV1.putByteArray(dS9ATRV1, _byteBuffer);
    }
    /** Attributes field 2<br> 
     *  @return byte[] the DS9ATRI2 identifier
     */
    public byte[] getDS9ATRI2() {
        return DS9ATRI2.getByteArray(_byteBuffer);
    }
    /** Attributes field 2<br> 
     *  @param dS9ATRI2 the byte[] DS9ATRI2 to set
     */
    public void setDS9ATRI2(byte[] dS9ATRI2) {
        DS9ATRI2.putByteArray(dS9ATRI2, _byteBuffer);
    }
    /** Pointer to a DSCB<br> 
     *  @return byte[] the DS9PTRDS identifier
     */
    public byte[] getDS9PTRDS() {
        // DS9PTRDS is the whole DSCB pointer. DS9CCPTR, DS9HHPTR and DS9RPTR are its cylinder,
        // head and record parts, read as ints.
        return DS9PTRDS.getByteArray(_byteBuffer);
    }
    /** Pointer to a DSCB<br> 
     *  @param dS9PTRDS the byte[] DS9PTRDS to set
     */
    public void setDS9PTRDS(byte[] dS9PTRDS) {
        DS9PTRDS.putByteArray(dS9PTRDS, _byteBuffer);
    }
    /** Cylinder pointer<br> 
     *  @return int the DS9CCPTR identifier
     */
    public int getDS9CCPTR() {
        return DS9CCPTR.getInt(_byteBuffer);
    }
    /** Cylinder pointer<br> 
     *  @param dS9CCPTR the int DS9CCPTR to set
     */
    public void setDS9CCPTR(int dS9CCPTR) {
        DS9CCPTR.putInt(dS9CCPTR, _byteBuffer);
    }
    /** Head pointer<br> 
     *  @return int the DS9HHPTR identifier
     */
    public int getDS9HHPTR() {
        return DS9HHPTR.getInt(_byteBuffer);
    }
    /** Head pointer<br> 
     *  @param dS9HHPTR the int DS9HHPTR to set
     */
    public void setDS9HHPTR(int dS9HHPTR) {
        DS9HHPTR.putInt(dS9HHPTR, _byteBuffer);
    }
    /** Record pointer<br> 
     *  @return int the DS9RPTR identifier
     */
    public int getDS9RPTR() {
        return DS9RPTR.getInt(_byteBuffer);
    }
    /** Record pointer<br> 
     *  @param dS9RPTR the int DS9RPTR to set
     */
    public void setDS9RPTR(int dS9RPTR) {
        DS9RPTR.putInt(dS9RPTR, _byteBuffer);
    }
}
