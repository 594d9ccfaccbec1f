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
    private static final BinaryAsIntField SMF121TS_FF1;
    private static final BinaryAsIntField SMF121TS_FF2;
    private static final BinaryAsIntField SMF121TS_FF3;
    private static final BinaryAsIntField SMF121TS_FF4;
    /**
     * Fields are packed without alignment: the 8-byte thread ID starts at 20, right after the four
     * 4-byte flag words.
     */
    private static final BinaryAsLongField SMF121TS_ID;
    private static final StringField SMF121TS_NAME;
    private static final StringField SMF121TS_CAT;
    /**
     * Category values go into the 16-byte category field. The longest of them, APP-U1 to APP-U5,
     * are 6 characters.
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
        factory = new AssemblerDatatypeFactory();

        // SMF Type 121 Subtype 1 Thread Statistics Self Defining Section
        // Compute offsets and length of Thread Statistics Self Defining Section
        //
        int currentOffset = 0;
        // 0 SMF121TS_FDFLAGS 4 binary
        SMF121TS_FDFLAGS = factory.createBinaryAsLong(currentOffset, 4);
        // Each field is placed at currentOffset, and then currentOffset moves past it, so a width
        // change shifts every later field.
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
        // The name takes bytes 28 to 39 and the category 40 to 55, leaving currentOffset at 56 for
        // the CPU time.
        currentOffset += SMF121TS_CAT.length();

        // These constants do not move currentOffset, so assigning them between the category and
        // CPU fields leaves the CPU time at 56.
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

        // currentOffset is now 72 + 16 = 88 (X'58'). This section's start, 0x20 = 32, is the base
        // for the expected-length check below.
        SMFRCD121_TSTATS = 0x20;
        String recordSection = "Thread Statistics";

        // Written as a literal rather than taken from currentOffset. The check below compares the
        // two, so a layout change needs this updated too.
        _DEFAULT_LEN = 88;

        // The expected length is SMFRCD121_FSTAT minus 32.
        int macroMappedLength = SMFRecord121.SMFRCD121_FSTAT - SMFRCD121_TSTATS;

        // Reported only with debugging on, and never fatal.
        if (ZUtil.isDebugActive() && macroMappedLength != _DEFAULT_LEN) {
            System.err.println("SMFRecord121 SMFRCD121_TSTATS (" + macroMappedLength
                    + ") != defined SMF Type 121 Subtype 1 " + recordSection + " Section length (" + _DEFAULT_LEN + ")");
        }

        // This check runs even with debugging off, but it only prints. length() still returns 88
        // when the walk disagrees.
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
    private int _byteBufferOffset;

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
     * Always 88, the literal above, not the computed offset.
     */
    static int length() {
        return _DEFAULT_LEN;
    }

    Smf121S1Thread(byte[] buffer, int bufOffset) {
    }

    byte[] getByteBuffer() {
        return null;
    }

    int getByteBufferOffset() {
        return 0;
    }

    long getFieldFlags() {
        return 0;
    }

    void setFieldFlags(long smf121TsFdflags) {
    }

    int getFieldFlag1() {
        return 0;
    }

    void setFieldFlag1(int smf121TsFf1) {
    }

    int getFieldFlag2() {
        return 0;
    }

    void setFieldFlag2(int smf121TsFf2) {
    }

    int getFieldFlag3() {
        return 0;
    }

    void setFieldFlag3(int smf121TsFf3) {
    }

    int getFieldFlag4() {
        return 0;
    }

    void setFieldFlag4(int smf121TsFf4) {
    }

    long getThreadId() {
        return 0;
    }

    void setThreadId(long smf121TsId) {
    }

    String getThreadName() {
        return null;
    }

    void setThreadName(String smf121TsName) {
    }

    String getThreadCategory() {
        return null;
    }

    void setThreadCategory(String smf121TsCat) {
    }

    long getThreadCpuTime() {
        return 0;
    }

    void setThreadCpuTime(long smf121TsCpu) {
    }

    long getNativeThreadId() {
        return 0;
    }

    void setNativeThreadId(long smf121TsNativeid) {
    }
}
