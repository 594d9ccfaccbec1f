package com.ibm.jzos;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads records from an InputStream whose records are prefixed with RDWs, stripping the RDWs.
 * <p>
 * This is useful when the underlying z/OS data set has a RECFM of VB, VBS, etc.
 */
public class RDWInputRecordStream {

    private InputStream is;
    private byte[] rdwBytes;

    public RDWInputRecordStream(InputStream is) {

    }

    public void close() throws IOException {

    }

    public int read(byte bytes[]) throws IOException {
        return -10;
    }

    public int read(byte bytes[], int offset) throws IOException {
        return -10;
    }

    public byte[] read() throws IOException {
        return null;
    }

    /**
     * An RDW is 4 bytes. Its first two bytes give the record length including the RDW itself, so a
     * 76-byte record has 80 there.
     */
    private int readRdw() throws IOException {
        return -10;
    }

    private boolean readFully(byte[] bytes) throws IOException {
        return true;
    }

    private boolean readFully(byte[] bytes, int offset, int bytesToRead) throws IOException {
        return true;
    }
}
