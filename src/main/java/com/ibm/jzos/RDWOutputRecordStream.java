package com.ibm.jzos;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes records prefixed with RDWs to an OutputStream to generate a V(B|BS) style stream.<br>
 * Use this when you have a reference to an underlying V(B|BS) OutputStream
 * which can be written to, such as a FileOutputStream.
 */
public class RDWOutputRecordStream {

    private OutputStream os;

    public RDWOutputRecordStream(OutputStream os) {
        this.os = os;

    }

    public void close() throws IOException {
        os.close();

    }

    public void write(byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }

    public void write(byte bytes[], int offset, int length) throws IOException {
        writeRdw(length);
        os.write(bytes, offset, length);
    }

    /**
     * The RDW length field counts its own 4 bytes, so a 76-byte record needs 80 in that field.
     */
    private void writeRdw(int length) throws IOException {
        byte[] rdw = new byte[4];
        ByteUtil.putLong(length + 4, rdw, 0, 2);
        os.write(rdw);
    }
}
