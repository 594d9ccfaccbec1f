/*
 * Length and offset constants shared by code that builds and parses WLM fields; a contention
 * entry's 28 bytes are 8 + 4 + 4 leading bytes plus the 4-byte type and the 8-byte name.
 */
package com.ibm.jzos.wlm;

/**
 * Lengths of the fields that WLM services take and return.
 */
final class ZOSConstants {

    /** A subsystem type, such as CICS or STC, is 4 characters. */
    static final int SUBSYSTEM_TYPE_LENGTH = 4;

    /** A subsystem name is 8 characters. */
    static final int SUBSYSTEM_NAME_LENGTH = 8;

    /**
     * One resource contention entry: an 8-byte STCK start time, a 4-byte id, a 4-byte count, then
     * the subsystem type and name (EBCDIC, blank padded) at CI_RES_SUBSYS_OFFSET.
     */
    static final int CI_RES_CONTENS_LEN = 28;

    /** Offset of the subsystem type in a resource contention entry; the name follows it. */
    static final int CI_RES_SUBSYS_OFFSET = 16;

    /**
     * Private so the class is never instantiated.
     */
    private ZOSConstants() {
    }
}
