/*
 * Fills in the fixed 52-byte header of an SMF type 121 subtype 1 record: record length, type,
 * subtype, triplet count, and three triplets that locate the Java runtime, garbage collector and
 * thread sections. The static block lays out the fields once with a running offset and skips the
 * bytes that SMF fills in. An instance only remembers the buffer and the offset where the header
 * starts. Each setter writes its field there, so nothing here clears the skipped bytes.
 */
package com.ibm.jzos;

import com.ibm.jzos.fields.AssemblerDatatypeFactory;
import com.ibm.jzos.fields.BinaryAsIntField;
import com.ibm.jzos.fields.BinaryAsLongField;

/**
 * Class for accessing the header and self-defining section of a SMF Type 121 Subtype 1 record.
 * 
 * This class should never be used directly. Its intended scope is limited to the {@link Smf121S1Writer} implementation.
 * 
 */
final class Smf121S1Header {
    /** The assembler datatypes utility. */
    private static AssemblerDatatypeFactory factory;

    // SMF Type 121 Subtype 1 header and self-defining section
    static final int SMFRCD121_HEADER;

    // The offset and length are expressed in the following SMF Record 121 Subtype 1 syntax.
    // Offset Name Length
    // 0 SMF121LEN 2 binary (record length, RDW)
    // 2 SMF121SEG 2 binary (segment descriptor, RDW)
    // 4 SMF121FLG 1 binary (system indicator)
    // 5 SMF121RTY 1 binary (record type, 121)
    // 6 SMF121TME 4 binary (time, filled in by SMF)
    // 10 SMF121DTE 4 packed (date, filled in by SMF)
    // 14 SMF121SID 4 char (system identification, filled in by SMF)
    // 18 SMF121SSI 4 char (subsystem identification)
    // 22 SMF121STY 2 binary (record subtype, 1)
    // 24 SMF121TRN 2 binary (number of triplets)
    // 26 Reserved 2 X'00'
    // 28 SMF121JRS_OFF 4 binary, 32 SMF121JRS_LEN 2 binary, 34 SMF121JRS_NUM 2 binary (Java Runtime Statistics)
    // 36 SMF121GC_OFF 4 binary, 40 SMF121GC_LEN 2 binary, 42 SMF121GC_NUM 2 binary (Garbage Collector Statistics)
    // 44 SMF121TS_OFF 4 binary, 48 SMF121TS_LEN 2 binary, 50 SMF121TS_NUM 2 binary (Thread Statistics)
    // Length: 52 X'34'
    private static final BinaryAsIntField SMF121LEN;
    private static final BinaryAsIntField SMF121RTY;
    private static final BinaryAsIntField SMF121STY;
    private static final BinaryAsIntField SMF121TRN;
    /** The triplets (offset from the start of the record, length, number) in the order above. */
    private static final BinaryAsLongField[] SMF121_OFF = new BinaryAsLongField[3];
    private static final BinaryAsIntField[] SMF121_LEN = new BinaryAsIntField[3];
    private static final BinaryAsIntField[] SMF121_NUM = new BinaryAsIntField[3];
    static final int SMF121_JRS = 0;
    static final int SMF121_GC = 1;
    static final int SMF121_TS = 2;
    private static final int _DEFAULT_LEN;

    static {
        factory = new AssemblerDatatypeFactory();

        int currentOffset = 0;
        // 0 SMF121LEN 2 binary; 2 SMF121SEG 2 binary and 4 SMF121FLG stay 0
        SMF121LEN = factory.createBinaryAsInteger(currentOffset, 2);
        // Skips SMF121SEG (2 bytes) and SMF121FLG (1 byte) after the 2-byte length, so SMF121RTY
        // lands at 5.
        currentOffset += SMF121LEN.length() + 2 + 1;

        // 5 SMF121RTY 1 binary
        SMF121RTY = factory.createBinaryAsInteger(currentOffset, 1);
        currentOffset += SMF121RTY.length();

        // 6 SMF121TME, 10 SMF121DTE, 14 SMF121SID and 18 SMF121SSI: filled in when SMF writes the record
        currentOffset += 4 + 4 + 4 + 4;

        // 22 SMF121STY 2 binary
        SMF121STY = factory.createBinaryAsInteger(currentOffset, 2);
        currentOffset += SMF121STY.length();

        // 24 SMF121TRN 2 binary
        SMF121TRN = factory.createBinaryAsInteger(currentOffset, 2);
        currentOffset += SMF121TRN.length();

        // 26 Reserved 2 X'00'
        currentOffset += 2;

        // 28, 36, 44: the triplets
        for (int i = 0; i < SMF121_OFF.length; i++) {
            // Each pass places one 8-byte triplet: 28/32/34 for JRS, 36/40/42 for GC and 44/48/50
            // for TS, leaving the offset at 52.
            SMF121_OFF[i] = factory.createBinaryAsLong(currentOffset, 4);
            SMF121_LEN[i] = factory.createBinaryAsInteger(currentOffset + 4, 2);
            SMF121_NUM[i] = factory.createBinaryAsInteger(currentOffset + 6, 2);
            currentOffset += 8;
        }

        SMFRCD121_HEADER = 0;
        _DEFAULT_LEN = currentOffset;

        // 0x34 - 0 = 52 must match the 52 reached above; a mismatch is reported only with
        // jzos.debug true, and only on System.err.
        int macroMappedLength = SMFRecord121.SMFRCD121_HSTAT - SMFRCD121_HEADER;
        if (ZUtil.isDebugActive() && macroMappedLength != currentOffset) {
            System.err.println("SMFRecord121 SMFRCD121_HEADER (" + macroMappedLength
                    + ") != defined SMF Type 121 Subtype 1 Header Section length (" + currentOffset + ")");
        }
    }

    /** The buffer holding this section and the offset of the section within it. */
    private byte[] _byteBuffer;
    private int _byteBufferOffset;

    static int length() {
        return _DEFAULT_LEN;
    }

    Smf121S1Header(byte[] buffer, int bufOffset) {
        _byteBuffer = buffer;
        _byteBufferOffset = bufOffset;
    }

    /**
     * SMF121LEN is a signed halfword, so lengths up to 32767 are accepted, SMFRCD121_MAXLEN of
     * 32756 included; a larger value throws IllegalArgumentException.
     */
    void setRecordLength(int smf121Len) {
        SMF121LEN.putInt(smf121Len, _byteBuffer, _byteBufferOffset);
    }

    /**
     * The type byte is created signed, so it accepts -128 to 127; 121 fits.
     */
    void setRecordType(int smf121Rty) {
        SMF121RTY.putInt(smf121Rty, _byteBuffer, _byteBufferOffset);
    }

    void setRecordSubtype(int smf121Sty) {
        SMF121STY.putInt(smf121Sty, _byteBuffer, _byteBufferOffset);
    }

    void setTripletCount(int smf121Trn) {
        SMF121TRN.putInt(smf121Trn, _byteBuffer, _byteBufferOffset);
    }

    /**
     * Sets triplet SMF121_JRS, SMF121_GC or SMF121_TS: the offset of its first section from the start
     * of the record, the length of one section and the number of sections.
     */
    void setTriplet(int triplet, int offset, int length, int number) {
        // The offset field is unsigned, so a negative offset throws IllegalArgumentException, and
        // an index outside 0 to 2 throws ArrayIndexOutOfBoundsException. For example, one GC
        // section right after the 0x100-byte JRS section is setTriplet(SMF121_GC, 0x134, 0x60, 1).
        SMF121_OFF[triplet].putLong(offset, _byteBuffer, _byteBufferOffset);
        SMF121_LEN[triplet].putInt(length, _byteBuffer, _byteBufferOffset);
        SMF121_NUM[triplet].putInt(number, _byteBuffer, _byteBufferOffset);
    }
}
