/*
 * Writes one 96-byte Garbage Collector Statistics section into a caller's buffer at a given
 * offset. The static block builds the field accessors once, walking a running offset from 20 past
 * each field and the 12 reserved bytes, and keeps the total as the section length. Each instance
 * only remembers its buffer and offset. Every setter writes its field relative to that offset, so
 * several sections can share one record buffer.
 */
package com.ibm.jzos;

import com.ibm.jzos.fields.AssemblerDatatypeFactory;
import com.ibm.jzos.fields.BinaryAsLongField;
import com.ibm.jzos.fields.StringField;

/**
 * Class for accessing a Garbage Collector Statistics Section of a SMF Type 121 Subtype 1 record.
 * 
 * This class should never be used directly. Its intended scope is limited to the {@link Smf121S1Writer} implementation.
 * 
 */
final class Smf121S1GarbageCollector {
    /** The assembler datatypes utility. */
    private static AssemblerDatatypeFactory factory;

    // SMF Type 121 Subtype 1 Garbage Collector Statistics Self Defining Section
    static final int SMFRCD121_GCSTATS;

    // The offset and length are expressed in the following SMF Record 121 Subtype 1 syntax.
    // Offset Name Length
    // 0 SMF121GC_FDFLAGS 4 binary
    // 4 SMF121GC_FF1 4 binary
    // 8 SMF121GC_FF2 4 binary
    // 12 SMF121GC_FF3 4 binary
    // 16 SMF121GC_FF4 4 binary
    // 20 SMF121GC_NAME 32 char (collector name)
    // 52 SMF121GC_COUNT 8 binary (collections)
    // 60 SMF121GC_TIME 8 binary (accumulated collection time, milliseconds)
    // 68 SMF121GC_FREED 8 binary (total memory freed, bytes)
    // 76 SMF121GC_COMPACTS 8 binary (total compactions)
    // 84 Reserved 12 X'00'
    // Length: 96 X'60'
    private static final StringField SMF121GC_NAME;
    private static final BinaryAsLongField SMF121GC_COUNT;
    private static final BinaryAsLongField SMF121GC_TIME;
    private static final BinaryAsLongField SMF121GC_FREED;
    private static final BinaryAsLongField SMF121GC_COMPACTS;
    private static final int _DEFAULT_LEN;

    static {
        factory = new AssemblerDatatypeFactory();

        // 0 SMF121GC_FDFLAGS and 4 to 16 SMF121GC_FF1 to SMF121GC_FF4: no field flags are defined yet
        int currentOffset = 4 + 4 + 4 + 4 + 4;

        // 20 SMF121GC_NAME 32 char
        SMF121GC_NAME = factory.createStringAsciiToEbcdic(currentOffset, 32);
        // Each field's length moves the offset on, so the five fields land at 20, 52, 60, 68 and
        // 76, and the total reaches 84 before the reserved bytes.
        currentOffset += SMF121GC_NAME.length();

        // 52 SMF121GC_COUNT 8 binary
        SMF121GC_COUNT = factory.createBinaryAsLong(currentOffset, 8);
        currentOffset += SMF121GC_COUNT.length();

        // 60 SMF121GC_TIME 8 binary
        SMF121GC_TIME = factory.createBinaryAsLong(currentOffset, 8);
        currentOffset += SMF121GC_TIME.length();

        // 68 SMF121GC_FREED 8 binary
        SMF121GC_FREED = factory.createBinaryAsLong(currentOffset, 8);
        currentOffset += SMF121GC_FREED.length();

        // 76 SMF121GC_COMPACTS 8 binary
        SMF121GC_COMPACTS = factory.createBinaryAsLong(currentOffset, 8);
        currentOffset += SMF121GC_COMPACTS.length();

        // 84 Reserved 12 X'00'
        currentOffset += 12;

        SMFRCD121_GCSTATS = 0x134;
        // 20 + 32 + 4 × 8 + 12 = 96 (0x60), the value length() returns.
        _DEFAULT_LEN = currentOffset;

        // Cross-checks the layout against the mapping equates: 0x194 - 0x134 = 0x60, equal to the
        // 96 built above. A mismatch is only printed, and only with jzos.debug true.
        int macroMappedLength = SMFRecord121.SMFRCD121_GSTAT - SMFRCD121_GCSTATS;
        if (ZUtil.isDebugActive() && macroMappedLength != currentOffset) {
            System.err.println("SMFRecord121 SMFRCD121_GCSTATS (" + macroMappedLength
                    + ") != defined SMF Type 121 Subtype 1 Garbage Collector Statistics Section length (" + currentOffset + ")");
        }
    }

    /** The buffer holding this section and the offset of the section within it. */
    private byte[] _byteBuffer;
    private int _byteBufferOffset;

    static int length() {
        return _DEFAULT_LEN;
    }

    /**
     * bufOffset is where this section starts in buffer; the array is kept as given, so setters
     * write straight into the caller's record.
     */
    Smf121S1GarbageCollector(byte[] buffer, int bufOffset) {
        _byteBuffer = buffer;
        _byteBufferOffset = bufOffset;
    }

    /** Sets the collector name, cut to the width of its field. */
    void setName(String smf121GcName) {
        // A name longer than 32 characters keeps only its first 32, so putString never gets more
        // characters than the field holds.
        SMF121GC_NAME.putString(smf121GcName.substring(0, Math.min(smf121GcName.length(), SMF121GC_NAME.length())),
                _byteBuffer, _byteBufferOffset);
    }

    void setCollectionCount(long smf121GcCount) {
        // The counters are unsigned 8-byte fields, so a negative value makes putValue throw
        // IllegalArgumentException; any non-negative long fits.
        SMF121GC_COUNT.putLong(smf121GcCount, _byteBuffer, _byteBufferOffset);
    }

    void setCollectionTime(long smf121GcTime) {
        SMF121GC_TIME.putLong(smf121GcTime, _byteBuffer, _byteBufferOffset);
    }

    void setMemoryFreed(long smf121GcFreed) {
        SMF121GC_FREED.putLong(smf121GcFreed, _byteBuffer, _byteBufferOffset);
    }

    void setCompacts(long smf121GcCompacts) {
        SMF121GC_COMPACTS.putLong(smf121GcCompacts, _byteBuffer, _byteBufferOffset);
    }
}
