package com.ibm.jzos;

import com.ibm.jzos.fields.AssemblerDatatypeFactory;
import com.ibm.jzos.fields.BinaryAsIntField;
import com.ibm.jzos.fields.BinaryAsLongField;
import com.ibm.jzos.fields.StringField;

/**
 * Class for accessing the Java Runtime Statistics Section of the SMF Type 121 Subtype 1 record.
 * 
 * This class should never be used directly. Its intended scope is limited to the {@link Smf121S1Writer} implementation.
 * 
 */
final class Smf121S1JavaRuntime {
    /** The assembler datatypes utility. */
    private static AssemblerDatatypeFactory factory;

    // SMF Type 121 Subtype 1 Java Runtime Statistics Self Defining Section
    static final int SMFRCD121_JRSTATS;

    // The offset and length are expressed in the following SMF Record 121 Subtype 1 syntax.
    // Offset(decimal, hex) Name Length Type
    // 0 (X'00000000') SMF121JRS_FDFLAGS 4 binary
    // 4 (X'00000004') SMF121JRS_FF1 4 binary
    // 8 (X'00000008') SMF121JRS_FF2 4 binary
    // 12 (X'0000000C') SMF121JRS_FF3 4 binary
    // 16 (X'00000010') SMF121JRS_FF4 4 binary
    // 20 (X'00000014') SMF121JRS_NAME Undefined char
    // Print&variable stats
    // First/static stats
    // 96 (X'00000060') SMF121JRS_STRTTME 8 binary
    // 104 (X'00000068') SMF121JRS_UPTIME 8 binary
    // 112 (X'00000070') SMF121JRS_GCMODE Undefined char
    // 116 (X'00000074') SMF121JRS_PEAKTHRD 4 binary
    // 120 (X'00000078') SMF121JRS_CURRTHRD 4 binary
    // 124 (X'0000007C') SMF121JRS_APPCPU 8 binary
    // 132 (X'00000084') SMF121JRS_SYSCPU 8 binary
    // 140 (X'0000008C') SMF121JRS_GCCPU 8 binary
    // 148 (X'00000094') SMF121JRS_JITCPU 8 binary
    // 156 (X'0000009C') Reserved 100 X'00'
    // Length: 256 (X'100')
    private static final BinaryAsLongField SMF121JRS_FDFLAGS;
    private static final BinaryAsIntField SMF121JRS_FF1;
    /**
     * Mask for the leftmost bit of the first field-flag word. As an int it is negative
     * (Integer.MIN_VALUE), so test it with (flags & SMF121JRS_FF1_CPU) != 0, never with > 0.
     */
    static final int SMF121JRS_FF1_CPU;
    private static final BinaryAsIntField SMF121JRS_FF2;
    private static final BinaryAsIntField SMF121JRS_FF3;
    private static final BinaryAsIntField SMF121JRS_FF4;
    private static final StringField SMF121JRS_NAME;
    private static final BinaryAsLongField SMF121JRS_STRTTME;
    private static final BinaryAsLongField SMF121JRS_UPTIME;
    private static final StringField SMF121JRS_GCMODE;
    private static final BinaryAsIntField SMF121JRS_PEAKTHRD;
    private static final BinaryAsIntField SMF121JRS_CURRTHRD;
    private static final BinaryAsLongField SMF121JRS_APPCPU;
    private static final BinaryAsLongField SMF121JRS_SYSCPU;
    private static final BinaryAsLongField SMF121JRS_GCCPU;
    private static final BinaryAsLongField SMF121JRS_JITCPU;
    // Reserved 100 X'00' -> (4 X'00') (4 X'00') (4 X'00') (4 X'00') (12 X'00') (12 X'00') (12 X'00') (12 X'00') (16 X'00') (16 X'00')(4 X'00')
    // + 4 + 4 + 4 + 4 + 12 + 12 + 12 + 12 + 16 + 16 + 4 = 100
    private static final int _DEFAULT_LEN;

    static {
        factory = new AssemblerDatatypeFactory();

        // SMF Type 121 Subtype 1 Java Runtime Statistics Self Defining Section
        // Compute offsets and length of Java Runtime Statistics Self Defining Section
        //
        int currentOffset = 0;
        // Fixed section begins at offset 0 here.
        // 0 (X'00000000') SMF121JRS_FDFLAGS 4 binary
        SMF121JRS_FDFLAGS = factory.createBinaryAsLong(currentOffset, 4);
        // Every field is placed at currentOffset, and then currentOffset moves past it. A width
        // change here therefore shifts all later fields, up to the reset at 0x60.
        currentOffset += SMF121JRS_FDFLAGS.length();

        // 4 (X'00000004') SMF121JRS_FF1 4 binary
        SMF121JRS_FF1 = factory.createBinaryAsInteger(currentOffset, 4);
        SMF121JRS_FF1_CPU = 0x80000000;
        currentOffset += SMF121JRS_FF1.length();

        // 8 (X'00000008') SMF121JRS_FF2 4 binary
        SMF121JRS_FF2 = factory.createBinaryAsInteger(currentOffset, 4);
        currentOffset += SMF121JRS_FF2.length();

        // 12 (X'0000000C') SMF121JRS_FF3 4 binary
        SMF121JRS_FF3 = factory.createBinaryAsInteger(currentOffset, 4);
        currentOffset += SMF121JRS_FF3.length();

        // 16 (X'00000010') SMF121JRS_FF4 4 binary
        SMF121JRS_FF4 = factory.createBinaryAsInteger(currentOffset, 4);
        currentOffset += SMF121JRS_FF4.length();

        // 20 (X'00000014') SMF121JRS_NAME Undefined char
        // The name runs up to the start time field at offset 96.
        SMF121JRS_NAME = factory.createStringAsciiToEbcdic(currentOffset, 0x60 - currentOffset);
        // The name fills the gap from offset 20 to 0x60: 96 - 20 = 76 bytes. That leaves
        // currentOffset at exactly 96.
        currentOffset += SMF121JRS_NAME.length();

        // Print&variable stats
        // First/static stats
        // 96 (X'00000060') SMF121JRS_STRTTME 8 binary
        currentOffset = 0x60;
        // The offset was pinned to 0x60 just above, so the statistics start at 96 whatever width
        // the name is given. With the 76-byte name that reset changes nothing.
        SMF121JRS_STRTTME = factory.createBinaryAsLong(currentOffset, 8);
        currentOffset += SMF121JRS_STRTTME.length();

        // 104 (X'00000068') SMF121JRS_UPTIME 8 binary
        SMF121JRS_UPTIME = factory.createBinaryAsLong(currentOffset, 8);
        currentOffset += SMF121JRS_UPTIME.length();

        // 112 (X'00000070') SMF121JRS_GCMODE Undefined char
        SMF121JRS_GCMODE = factory.createStringAsciiToEbcdic(currentOffset, 4);
        // GC mode is 4 characters, bytes 112 to 115, so the thread counts that follow start at
        // 116.
        currentOffset += SMF121JRS_GCMODE.length();

        // 116 (X'00000074') SMF121JRS_PEAKTHRD 4 binary
        SMF121JRS_PEAKTHRD = factory.createBinaryAsInteger(currentOffset, 4);
        currentOffset += SMF121JRS_PEAKTHRD.length();

        // 120 (X'00000078') SMF121JRS_CURRTHRD 4 binary
        SMF121JRS_CURRTHRD = factory.createBinaryAsInteger(currentOffset, 4);
        currentOffset += SMF121JRS_CURRTHRD.length();

        // 124 (X'0000007C') SMF121JRS_APPCPU 8 binary
        SMF121JRS_APPCPU = factory.createBinaryAsLong(currentOffset, 8);
        // The CPU times are packed with no alignment: 8-byte values at 124, 132, 140 and 148,
        // ending at 156.
        currentOffset += SMF121JRS_APPCPU.length();

        // 132 (X'00000084') SMF121JRS_SYSCPU 8 binary
        SMF121JRS_SYSCPU = factory.createBinaryAsLong(currentOffset, 8);
        currentOffset += SMF121JRS_SYSCPU.length();

        // 140 (X'0000008C') SMF121JRS_GCCPU 8 binary
        SMF121JRS_GCCPU = factory.createBinaryAsLong(currentOffset, 8);
        currentOffset += SMF121JRS_GCCPU.length();

        // 148 (X'00000094') SMF121JRS_JITCPU 8 binary
        SMF121JRS_JITCPU = factory.createBinaryAsLong(currentOffset, 8);
        currentOffset += SMF121JRS_JITCPU.length();

        // Reserved 100 X'00' -> (4 X'00') (4 X'00') (4 X'00') (4 X'00') (12 X'00') (12 X'00') (12 X'00') (12 X'00') (16 X'00') (16 X'00')(4 X'00')
        // This should cover the entire length of the reserved field and not perform any byte alignment
        currentOffset += 100;

        // 156 plus the 100 reserved bytes gives 256 (X'100'), the length in the layout table.
        SMFRCD121_JRSTATS = 0x34;

        String recordSection = "Java Runtime Statistics";
        // length() hands out this value. It is the computed offset rather than a literal, so it
        // follows any width change above.
        _DEFAULT_LEN = currentOffset;

        // The expected length is the distance between the two SMFRecord121 constants. With JRSTATS
        // at 0x34, right after the header, it is 0x134 - 0x34 = 256.
        int macroMappedLength = SMFRecord121.SMFRCD121_ISTAT - SMFRCD121_JRSTATS;

        // A mismatch is only printed, and only with debugging on. Initialization continues and
        // _DEFAULT_LEN keeps the computed 256.
        if (ZUtil.isDebugActive() && macroMappedLength != currentOffset) {
            System.err.println("SMFRecord121 SMFRCD121_JRSTATS (" + macroMappedLength
                    + ") != defined SMF Type 121 Subtype 1 " + recordSection + " Section length (" + currentOffset + ")");
        }

        if (ZUtil.isDebugActive()) {
            System.err.println("_DEFAULT_LEN is: " + _DEFAULT_LEN + " bytes.");
        }

    }

    /** The buffer holding this section and the offset of the section within it. */
    private byte[] _byteBuffer;
    private int _byteBufferOffset;

    private Long smf121JrsFdflags;
    private Integer smf121JrsFf1;
    private Integer smf121JrsFf2;
    private Integer smf121JrsFf3;
    private Integer smf121JrsFf4;
    private String smf121JrsName;
    private Long smf121JrsStrttme;
    private Long smf121JrsUptime;
    private String smf121JrsGcmode;
    private Integer smf121JrsPeakthrd;
    private Integer smf121JrsCurrthrd;
    private Long smf121JrsAppcpu;
    private Long smf121JrsSyscpu;
    private Long smf121JrsGccpu;
    private Long smf121JrsJitcpu;

    /**
     * Fixed at 256 bytes once the class is initialized; every instance has the same section size.
     */
    static int length() {
        return _DEFAULT_LEN;
    }

    Smf121S1JavaRuntime(byte[] buffer, int bufOffset) {
        _byteBuffer = buffer;
        _byteBufferOffset = bufOffset;
    }

    byte[] getByteBuffer() {
        return _byteBuffer;
    }

    int getByteBufferOffset() {
        return _byteBufferOffset;
    }

    long getFieldFlags() {
        if (smf121JrsFdflags == null) {
            smf121JrsFdflags = SMF121JRS_FDFLAGS.getLong(_byteBuffer, _byteBufferOffset);
        }
        return smf121JrsFdflags;
    }

    void setFieldFlags(long smf121JrsFdflags) {
        this.smf121JrsFdflags = smf121JrsFdflags;
        SMF121JRS_FDFLAGS.putLong(smf121JrsFdflags, _byteBuffer, _byteBufferOffset);
    }

    int getFieldFlag1() {
        if (smf121JrsFf1 == null) {
            smf121JrsFf1 = SMF121JRS_FF1.getInt(_byteBuffer, _byteBufferOffset);
        }
        return smf121JrsFf1;
    }

    void setFieldFlag1(int smf121JrsFf1) {
        this.smf121JrsFf1 = smf121JrsFf1;
        SMF121JRS_FF1.putInt(smf121JrsFf1, _byteBuffer, _byteBufferOffset);
    }

    int getFieldFlag2() {
        if (smf121JrsFf2 == null) {
            smf121JrsFf2 = SMF121JRS_FF2.getInt(_byteBuffer, _byteBufferOffset);
        }
        return smf121JrsFf2;
    }

    void setFieldFlag2(int smf121JrsFf2) {
        this.smf121JrsFf2 = smf121JrsFf2;
        SMF121JRS_FF2.putInt(smf121JrsFf2, _byteBuffer, _byteBufferOffset);
    }

    int getFieldFlag3() {
        if (smf121JrsFf3 == null) {
            smf121JrsFf3 = SMF121JRS_FF3.getInt(_byteBuffer, _byteBufferOffset);
        }
        return smf121JrsFf3;
    }

    void setFieldFlag3(int smf121JrsFf3) {
        this.smf121JrsFf3 = smf121JrsFf3;
        SMF121JRS_FF3.putInt(smf121JrsFf3, _byteBuffer, _byteBufferOffset);
    }

    int getFieldFlag4() {
        if (smf121JrsFf4 == null) {
            smf121JrsFf4 = SMF121JRS_FF4.getInt(_byteBuffer, _byteBufferOffset);
        }
        return smf121JrsFf4;
    }

    void setFieldFlag4(int smf121JrsFf4) {
        this.smf121JrsFf4 = smf121JrsFf4;
        SMF121JRS_FF4.putInt(smf121JrsFf4, _byteBuffer, _byteBufferOffset);
    }

    String getJvmName() {
        if (smf121JrsName == null) {
            smf121JrsName = SMF121JRS_NAME.getString(_byteBuffer, _byteBufferOffset);
        }
        return smf121JrsName;
    }

    void setJvmName(String smf121JrsName) {
        this.smf121JrsName = smf121JrsName.substring(0, Math.min(smf121JrsName.length(), SMF121JRS_NAME.length()));
        SMF121JRS_NAME.putString(this.smf121JrsName, _byteBuffer, _byteBufferOffset);
    }

    long getStartTime() {
        if (smf121JrsStrttme == null) {
            smf121JrsStrttme = SMF121JRS_STRTTME.getLong(_byteBuffer, _byteBufferOffset);
        }
        return smf121JrsStrttme;
    }

    void setStartTime(long smf121JrsStrttme) {
        this.smf121JrsStrttme = smf121JrsStrttme;
        SMF121JRS_STRTTME.putLong(smf121JrsStrttme, _byteBuffer, _byteBufferOffset);
    }

    long getUptime() {
        if (smf121JrsUptime == null) {
            smf121JrsUptime = SMF121JRS_UPTIME.getLong(_byteBuffer, _byteBufferOffset);
        }
        return smf121JrsUptime;
    }

    void setUptime(long smf121JrsUptime) {
        this.smf121JrsUptime = smf121JrsUptime;
        SMF121JRS_UPTIME.putLong(smf121JrsUptime, _byteBuffer, _byteBufferOffset);
    }

    String getGCMode() {
        if (smf121JrsGcmode == null) {
            smf121JrsGcmode = SMF121JRS_GCMODE.getString(_byteBuffer, _byteBufferOffset);
        }
        return smf121JrsGcmode;
    }

    void setGCMode(String smf121JrsGcmode) {
        this.smf121JrsGcmode = smf121JrsGcmode;
        SMF121JRS_GCMODE.putString(smf121JrsGcmode, _byteBuffer, _byteBufferOffset);
    }

    int getPeakThreadCount() {
        if (smf121JrsPeakthrd == null) {
            smf121JrsPeakthrd = SMF121JRS_PEAKTHRD.getInt(_byteBuffer, _byteBufferOffset);
        }
        return smf121JrsPeakthrd;
    }

    void setPeakThreadCount(int smf121JrsPeakthrd) {
        this.smf121JrsPeakthrd = smf121JrsPeakthrd;
        SMF121JRS_PEAKTHRD.putInt(smf121JrsPeakthrd, _byteBuffer, _byteBufferOffset);
    }

    int getThreadCount() {
        if (smf121JrsCurrthrd == null) {
            smf121JrsCurrthrd = SMF121JRS_CURRTHRD.getInt(_byteBuffer, _byteBufferOffset);
        }
        return smf121JrsCurrthrd;
    }

    void setThreadCount(int smf121JrsCurrthrd) {
        this.smf121JrsCurrthrd = smf121JrsCurrthrd;
        SMF121JRS_CURRTHRD.putInt(smf121JrsCurrthrd, _byteBuffer, _byteBufferOffset);
    }

    long getApplicationCpuTime() {
        if (smf121JrsAppcpu == null) {
            smf121JrsAppcpu = SMF121JRS_APPCPU.getLong(_byteBuffer, _byteBufferOffset);
        }
        return smf121JrsAppcpu;
    }

    void setApplicationCpuTime(long smf121JrsAppcpu) {
        this.smf121JrsAppcpu = smf121JrsAppcpu;
        SMF121JRS_APPCPU.putLong(smf121JrsAppcpu, _byteBuffer, _byteBufferOffset);
    }

    long getSystemJvmCpuTime() {
        if (smf121JrsSyscpu == null) {
            smf121JrsSyscpu = SMF121JRS_SYSCPU.getLong(_byteBuffer, _byteBufferOffset);
        }
        return smf121JrsSyscpu;
    }

    void setSystemJvmCpuTime(long smf121JrsSyscpu) {
        this.smf121JrsSyscpu = smf121JrsSyscpu;
        SMF121JRS_SYSCPU.putLong(smf121JrsSyscpu, _byteBuffer, _byteBufferOffset);
    }

    long getGcCpuTime() {
        if (smf121JrsGccpu == null) {
            smf121JrsGccpu = SMF121JRS_GCCPU.getLong(_byteBuffer, _byteBufferOffset);
        }
        return smf121JrsGccpu;
    }

    void setGcCpuTime(long smf121JrsGccpu) {
        this.smf121JrsGccpu = smf121JrsGccpu;
        SMF121JRS_GCCPU.putLong(smf121JrsGccpu, _byteBuffer, _byteBufferOffset);
    }

    long getJitCpuTime() {
        if (smf121JrsJitcpu == null) {
            smf121JrsJitcpu = SMF121JRS_JITCPU.getLong(_byteBuffer, _byteBufferOffset);
        }
        return smf121JrsJitcpu;
    }

    void setJitCpuTime(long smf121JrsJitcpu) {
        this.smf121JrsJitcpu = smf121JrsJitcpu;
        SMF121JRS_JITCPU.putLong(smf121JrsJitcpu, _byteBuffer, _byteBufferOffset);
    }
}
