/*
 * Maps one 88-byte thread statistics section of an SMF type 121 subtype 1 record onto a byte array
 * supplied by the caller, at a given offset. A static initializer lays out the fields one after
 * another through AssemblerDatatypeFactory, advancing a running offset, and then checks the total
 * against a fixed length and against the length derived from SMFRecord121 constants. Each instance
 * reads a field lazily through the shared static descriptors and caches the decoded value in a
 * boxed member; each setter updates both that cache and the bytes in the array. Smf121S1Writer
 * creates these sections after the header, runtime and garbage collector sections of its record.
 */
package com.ibm.jzos;

import com.ibm.jzos.fields.AssemblerDatatypeFactory;
import com.ibm.jzos.fields.BinaryAsIntField;
import com.ibm.jzos.fields.BinaryAsLongField;
import com.ibm.jzos.fields.StringField;

/**
 * Class for accessing the Thread Statistics Section of a SMF Type 121 Subtype 1 record.
 * 
 * This class should never be used directly. Its intended scope is limited to the {@link Smf121S1Writer} implementation.
 * 
 */
final class Smf121S1Thread {
    /** The assembler datatypes utility. */
    private static AssemblerDatatypeFactory factory;

    // SMF Type 121 Subtype 1 Thread Statistics Self Defining Section
    static final int SMFRCD121_TSTATS;

    // The offset and length are expressed in the following SMF Record 121 Subtype 1 syntax.
    // Offset Name Length
    // 0 SMF121TS_FDFLAGS 4 binary
    // 4 SMF121TS_FF1 4 binary
    // 8 SMF121TS_FF2 4 binary
    // 12 SMF121TS_FF3 4 binary
    // 16 SMF121TS_FF4 4 binary
    // 20 SMF121TS_ID 8 binary
    // 28 SMF121TS_NAME 12 char
    // 40 SMF121TS_CAT 16 char
    // 56 SMF121TS_CPU 8 binary
    // 64 SMF121TS_NATIVEID 8 binary
    // 72 Reserved 16 X'00'
    // Length: 88 X'58'
    private static final BinaryAsLongField SMF121TS_FDFLAGS;
    /**
     * FDFLAGS is decoded as a long from 4 bytes, while the four flag words FF1 to FF4 are read and
     * written as int.
     */
    private static final BinaryAsIntField SMF121TS_FF1;
    private static final BinaryAsIntField SMF121TS_FF2;
    private static final BinaryAsIntField SMF121TS_FF3;
    private static final BinaryAsIntField SMF121TS_FF4;
    private static final BinaryAsLongField SMF121TS_ID;
    /**
     * NAME holds 12 bytes, and setThreadName cuts longer names to this length before storing them.
     */
    private static final StringField SMF121TS_NAME;
    /**
     * CAT holds 16 bytes, and setThreadCategory stores its value without shortening it, so callers
     * pass the short codes below (the longest, "APP-U1", has 6 characters).
     */
    private static final StringField SMF121TS_CAT;
    /**
     * Short category codes that Smf121S1Writer maps JvmCpuMonitorMXBean category names to;
     * SMF121TS_CAT_OTHER is its fallback when no mapping applies.
     */
    static final String SMF121TS_CAT_APP;
    static final String SMF121TS_CAT_APP_U1;
    static final String SMF121TS_CAT_APP_U2;
    static final String SMF121TS_CAT_APP_U3;
    static final String SMF121TS_CAT_APP_U4;
    static final String SMF121TS_CAT_APP_U5;
    static final String SMF121TS_CAT_SYS;
    static final String SMF121TS_CAT_GC;
    static final String SMF121TS_CAT_JIT;
    static final String SMF121TS_CAT_OTHER;
    static final String SMF121TS_CAT_RM;
    private static final BinaryAsLongField SMF121TS_CPU;
    private static final BinaryAsLongField SMF121TS_NATIVEID;
    // Reserved 16 X'00' -> (8 X'00') (8 X'00')
    private static final int _DEFAULT_LEN;

    static {
        // The factory must exist before the layout below, because every field descriptor is
        // created from it.
        factory = new AssemblerDatatypeFactory();

        // SMF Type 121 Subtype 1 Thread Statistics Self Defining Section
        // Compute offsets and length of Thread Statistics Self Defining Section
        //
        int currentOffset = 0;
        // 0 SMF121TS_FDFLAGS 4 binary
        SMF121TS_FDFLAGS = factory.createBinaryAsLong(currentOffset, 4);
        // Each field starts where the previous one ended, so offsets follow from the lengths:
        // FDFLAGS moves the offset from 0 to 4, the flag words take it to 20, ID to 28, NAME to 40
        // and CAT to 56.
        currentOffset += SMF121TS_FDFLAGS.length();

        // 4 SMF121TS_FF1 4 binary
        SMF121TS_FF1 = factory.createBinaryAsInteger(currentOffset, 4);
        currentOffset += SMF121TS_FF1.length();

        // 8 SMF121TS_FF2 4 binary
        SMF121TS_FF2 = factory.createBinaryAsInteger(currentOffset, 4);
        currentOffset += SMF121TS_FF2.length();

        // 12 SMF121TS_FF3 4 binary
        SMF121TS_FF3 = factory.createBinaryAsInteger(currentOffset, 4);
        currentOffset += SMF121TS_FF3.length();

        // 16 SMF121TS_FF4 4 binary
        SMF121TS_FF4 = factory.createBinaryAsInteger(currentOffset, 4);
        currentOffset += SMF121TS_FF4.length();

        // 20 SMF121TS_ID 8 binary
        SMF121TS_ID = factory.createBinaryAsLong(currentOffset, 8);
        currentOffset += SMF121TS_ID.length();

        // 28 SMF121TS_NAME 12 char
        SMF121TS_NAME = factory.createStringAsciiToEbcdic(currentOffset, 12);
        currentOffset += SMF121TS_NAME.length();

        // 40 SMF121TS_CAT 16 char
        SMF121TS_CAT = factory.createStringAsciiToEbcdic(currentOffset, 16);
        currentOffset += SMF121TS_CAT.length();

        // The category constants take no space in the section, so assigning them here leaves
        // currentOffset unchanged.
        SMF121TS_CAT_APP = "APP";
        SMF121TS_CAT_APP_U1 = "APP-U1";
        SMF121TS_CAT_APP_U2 = "APP-U2";
        SMF121TS_CAT_APP_U3 = "APP-U3";
        SMF121TS_CAT_APP_U4 = "APP-U4";
        SMF121TS_CAT_APP_U5 = "APP-U5";
        SMF121TS_CAT_SYS = "SYS";
        SMF121TS_CAT_GC = "GC";
        SMF121TS_CAT_JIT = "JIT";
        SMF121TS_CAT_OTHER = "OTHER";
        SMF121TS_CAT_RM = "RM";

        // 56 SMF121TS_CPU 8 binary
        SMF121TS_CPU = factory.createBinaryAsLong(currentOffset, 8);
        currentOffset += SMF121TS_CPU.length();

        // 64 SMF121TS_NATIVEID 8 binary
        SMF121TS_NATIVEID = factory.createBinaryAsLong(currentOffset, 8);
        currentOffset += SMF121TS_NATIVEID.length();

        // 72 Reserved 16 X'00' -> (8 X'00') (8 X'00')
        currentOffset += 8 + 8;

        // Fixed start of this section, used below to derive the expected section length.
        SMFRCD121_TSTATS = 0x20;
        String recordSection = "Thread Statistics";

        // The length is fixed at 88 rather than taken from currentOffset (72 plus the 16 reserved
        // bytes), so the check further down reports any layout that adds up to another total.
        _DEFAULT_LEN = 88;

        // The expected length is the distance between the two constants; it equals 88 only when
        // SMFRCD121_FSTAT is 0x20 + 0x58 = 0x78.
        int macroMappedLength = SMFRecord121.SMFRCD121_FSTAT - SMFRCD121_TSTATS;

        // A mismatch is only printed, and only with debug active; the class still loads and keeps
        // using 88.
        if (ZUtil.isDebugActive() && macroMappedLength != _DEFAULT_LEN) {
            System.err.println("SMFRecord121 SMFRCD121_TSTATS (" + macroMappedLength
                    + ") != defined SMF Type 121 Subtype 1 " + recordSection + " Section length (" + _DEFAULT_LEN + ")");
        }

        // Unlike the check above, this one prints whether or not debug is active, and it too
        // changes nothing.
        if (_DEFAULT_LEN != currentOffset) {
            System.err.println("Defined _DEFAULT_LEN (" + _DEFAULT_LEN
                    + ") is not equal to defined SMF Type 121 Subtype 1 " + recordSection + "Section length ("
                    + currentOffset + ")");
        }

        if (ZUtil.isDebugActive()) {
            System.err.println("_DEFAULT_LEN is: " + _DEFAULT_LEN + " bytes.");
        }
    }

    /** The buffer holding this section and the offset of the section within it. */
    private byte[] _byteBuffer;
    /**
     * The instance keeps a reference to the caller's array, not a copy, so every setter writes
     * straight into the record that the other sections share.
     */
    private int _byteBufferOffset;

    /**
     * A null cache means the field has not yet been read from the array; once a field has been
     * read or set, its getter returns the cache and no longer looks at the bytes.
     */
    private Long smf121TsFdflags;
    private Integer smf121TsFf1;
    private Integer smf121TsFf2;
    private Integer smf121TsFf3;
    private Integer smf121TsFf4;
    private Long smf121TsId;
    private String smf121TsName;
    private String smf121TsCat;
    private Long smf121TsCpu;
    private Long smf121TsNativeid;

    /**
     * Fixed at 88; Smf121S1Writer uses it to size the record, to step between thread sections and
     * to work out how many fit.
     */
    static int length() {
        return _DEFAULT_LEN;
    }

    /**
     * No bounds are checked here; an offset too close to the end of the array fails only when a
     * field is read or written.
     */
    Smf121S1Thread(byte[] buffer, int bufOffset) {
        _byteBuffer = buffer;
        _byteBufferOffset = bufOffset;
    }

    byte[] getByteBuffer() {
        return _byteBuffer;
    }

    int getByteBufferOffset() {
        return _byteBufferOffset;
    }

    /**
     * The first call decodes bytes 0 to 3 of the section into a long and caches it; later calls
     * return the cache.
     */
    long getFieldFlags() {
        if (smf121TsFdflags == null) {
            smf121TsFdflags = SMF121TS_FDFLAGS.getLong(_byteBuffer, _byteBufferOffset);
        }
        return smf121TsFdflags;
    }

    /**
     * The cache is set first and then the same value is encoded into the array, so both stay
     * equal.
     */
    void setFieldFlags(long smf121TsFdflags) {
        this.smf121TsFdflags = smf121TsFdflags;
        SMF121TS_FDFLAGS.putLong(smf121TsFdflags, _byteBuffer, _byteBufferOffset);
    }

    /**
     * Same lazy pattern as getFieldFlags, for the int flag word at section offset 4.
     */
    int getFieldFlag1() {
        if (smf121TsFf1 == null) {
            smf121TsFf1 = SMF121TS_FF1.getInt(_byteBuffer, _byteBufferOffset);
        }
        return smf121TsFf1;
    }

    void setFieldFlag1(int smf121TsFf1) {
        this.smf121TsFf1 = smf121TsFf1;
        SMF121TS_FF1.putInt(smf121TsFf1, _byteBuffer, _byteBufferOffset);
    }

    int getFieldFlag2() {
        if (smf121TsFf2 == null) {
            smf121TsFf2 = SMF121TS_FF2.getInt(_byteBuffer, _byteBufferOffset);
        }
        return smf121TsFf2;
    }

    void setFieldFlag2(int smf121TsFf2) {
        this.smf121TsFf2 = smf121TsFf2;
        SMF121TS_FF2.putInt(smf121TsFf2, _byteBuffer, _byteBufferOffset);
    }

    int getFieldFlag3() {
        if (smf121TsFf3 == null) {
            smf121TsFf3 = SMF121TS_FF3.getInt(_byteBuffer, _byteBufferOffset);
        }
        return smf121TsFf3;
    }

    void setFieldFlag3(int smf121TsFf3) {
        this.smf121TsFf3 = smf121TsFf3;
        SMF121TS_FF3.putInt(smf121TsFf3, _byteBuffer, _byteBufferOffset);
    }

    int getFieldFlag4() {
        if (smf121TsFf4 == null) {
            smf121TsFf4 = SMF121TS_FF4.getInt(_byteBuffer, _byteBufferOffset);
        }
        return smf121TsFf4;
    }

    void setFieldFlag4(int smf121TsFf4) {
        this.smf121TsFf4 = smf121TsFf4;
        SMF121TS_FF4.putInt(smf121TsFf4, _byteBuffer, _byteBufferOffset);
    }

    /**
     * Decodes the 8-byte id at section offset 20 on the first call.
     */
    long getThreadId() {
        if (smf121TsId == null) {
            smf121TsId = SMF121TS_ID.getLong(_byteBuffer, _byteBufferOffset);
        }
        return smf121TsId;
    }

    void setThreadId(long smf121TsId) {
        this.smf121TsId = smf121TsId;
        SMF121TS_ID.putLong(smf121TsId, _byteBuffer, _byteBufferOffset);
    }

    String getThreadName() {
        if (smf121TsName == null) {
            smf121TsName = SMF121TS_NAME.getString(_byteBuffer, _byteBufferOffset);
        }
        return smf121TsName;
    }

    /**
     * A 20-character name keeps its first 12 characters, and shorter names are stored as they are;
     * a null name throws NullPointerException at the length call.
     */
    void setThreadName(String smf121TsName) {
        this.smf121TsName = smf121TsName.substring(0, Math.min(smf121TsName.length(), SMF121TS_NAME.length()));
        SMF121TS_NAME.putString(this.smf121TsName, _byteBuffer, _byteBufferOffset);
    }

    String getThreadCategory() {
        if (smf121TsCat == null) {
            smf121TsCat = SMF121TS_CAT.getString(_byteBuffer, _byteBufferOffset);
        }
        return smf121TsCat;
    }

    /**
     * Stored and cached exactly as passed, with none of the shortening that setThreadName applies.
     */
    void setThreadCategory(String smf121TsCat) {
        this.smf121TsCat = smf121TsCat;
        SMF121TS_CAT.putString(smf121TsCat, _byteBuffer, _byteBufferOffset);
    }

    /**
     * Smf121S1Writer clamps the value it stores to at least 0, so for its records this never
     * returns a negative time.
     */
    long getThreadCpuTime() {
        if (smf121TsCpu == null) {
            smf121TsCpu = SMF121TS_CPU.getLong(_byteBuffer, _byteBufferOffset);
        }
        return smf121TsCpu;
    }

    void setThreadCpuTime(long smf121TsCpu) {
        this.smf121TsCpu = smf121TsCpu;
        SMF121TS_CPU.putLong(smf121TsCpu, _byteBuffer, _byteBufferOffset);
    }

    /**
     * Zero in records built without native ids, because the writer passes 0 for every thread in
     * that case.
     */
    long getNativeThreadId() {
        if (smf121TsNativeid == null) {
            smf121TsNativeid = SMF121TS_NATIVEID.getLong(_byteBuffer, _byteBufferOffset);
        }
        return smf121TsNativeid;
    }

    void setNativeThreadId(long smf121TsNativeid) {
        this.smf121TsNativeid = smf121TsNativeid;
        SMF121TS_NATIVEID.putLong(smf121TsNativeid, _byteBuffer, _byteBufferOffset);
    }
}
