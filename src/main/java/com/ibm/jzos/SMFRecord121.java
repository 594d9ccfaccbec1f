package com.ibm.jzos;

/**
 * Equates of the SMF Type 121 record mapping that the Subtype 1 section classes check the lengths
 * they lay out against: each section ends at the equate named here, and begins at the equate its
 * own class holds.
 * 
 * This class should never be used directly. Its intended scope is limited to the {@link Smf121S1Writer} implementation.
 * 
 */
final class SMFRecord121 {

    // End of the header and self-defining section, which begins at Smf121S1Header.SMFRCD121_HEADER (0)
    static final int SMFRCD121_HSTAT = 0x34;

    // End of the Java Runtime Statistics section, which begins at Smf121S1JavaRuntime.SMFRCD121_JRSTATS (0x34)
    static final int SMFRCD121_ISTAT = 0x134;

    // End of a Garbage Collector Statistics section, which begins at Smf121S1GarbageCollector.SMFRCD121_GCSTATS (0x134)
    static final int SMFRCD121_GSTAT = 0x194;

    // End of a Thread Statistics section, which begins at Smf121S1Thread.SMFRCD121_TSTATS (0x20)
    static final int SMFRCD121_FSTAT = 0x78;

    // The longest SMF record, its RDW included
    static final int SMFRCD121_MAXLEN = 32756;
}
