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
        this.is = is;
        rdwBytes = new byte[4];

    }

    public void close() throws IOException {
        is.close();

    }

    public int read(byte bytes[]) throws IOException {
        return read(bytes, 0);
    }

    public int read(byte bytes[], int offset) throws IOException {
        // Returns the record's length, or -1 at the end of the stream.
        int length = readRdw();
        if (length >= 0 && !readFully(bytes, offset, length)) {
            throw new IOException("Truncated record: " + length + " bytes expected");
        }
        return length;
    }

    public byte[] read() throws IOException {
        int length = readRdw();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        if (!readFully(bytes)) {
            throw new IOException("Truncated record: " + length + " bytes expected");
        }
        return bytes;
    }

    /**
     * An RDW is 4 bytes. Its first two bytes give the record length including the RDW itself, so a
     * 76-byte record has 80 there.
     */
    private int readRdw() throws IOException {
        // Returns the length of the record that follows, or -1 at the end of the stream.
        if (!readFully(rdwBytes)) {
            return -1;
        }
        int rdwLength = ByteUtil.bytesAsInt(rdwBytes, 0, 2);
        if (rdwLength < 4 || rdwBytes[2] != 0 || rdwBytes[3] != 0) {
            throw new IOException("Invalid RDW: " + ByteUtil.toHexString(rdwBytes));
        }
        return rdwLength - 4;
    }

    private boolean readFully(byte[] bytes) throws IOException {
        return readFully(bytes, 0, bytes.length);
    }

    private boolean readFully(byte[] bytes, int offset, int bytesToRead) throws IOException {
        // False if the stream ends before the first byte; an IOException if it ends after it.
        int count = 0;
        while (count < bytesToRead) {
            int n = is.read(bytes, offset + count, bytesToRead - count);
            if (n < 0) {
                if (count == 0) {
                    return false;
                }
                throw new IOException("Unexpected end of stream: " + count + " of " + bytesToRead + " bytes read");
            }
            count += n;
        }
        return true;
    }
}
