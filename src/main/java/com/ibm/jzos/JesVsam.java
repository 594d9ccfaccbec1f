package com.ibm.jzos;

import java.io.IOException;

/**
 * JesVsam provides read and write access to a JES internal reader through VSAM.
 * <p>
 * If you want to submit jobs to JES see: {@link MvsJobSubmitter}.
 */
public class JesVsam {
    static {
        ZUtil.touch();
    }

    /**
     * The two-argument constructor uses this default buffer size. JesVsamException extends
     * IOException, so catching IOException covers both constructors.
     */
    private static final int DEFAULT_BUFFER_SIZE = 32760;

    /**
     * Mode value for bufferInfo that indicates not to strip Record Descriptor Word (RDW).
     */
    public static final int MODE_RECORD = 0x4;

    /**
     * Mode value for bufferInfo that indicates dataset should be read in binary mode.
     */
    public static final int MODE_BINARY = 0x2;

    /**
     * Mode value for text mode.
     */
    public static final int MODE_TEXT = 0x1;

    /**
     * Handle returned by the native open. Every native call receives it as hJVI to identify the
     * open file.
     */
    private long hJVI;
    private boolean isWrite;
    private int lrecl;
    private byte[] closeRbar;
    private byte[] buffer;
    private int bufEnd;
    private boolean isFixedLength;
    /**
     * Can be null, in which case getDDName returns null.
     */
    private String ddname;

    /**
     * A JesVsam constructor that opens the given DDNAME using default buffer parameters.
     * 
     * @param ddname DDNAME of the JES internal reader VSAM
     * @param isWrite true to open for write or false to open for read
     * @throws IOException
     */
    public JesVsam(String ddname, boolean isWrite) throws IOException {
        this(ddname, isWrite, true, DEFAULT_BUFFER_SIZE);
    }

    /**
     * A JesVsam constructor that opens the given DDNAME.
     * 
     * @param ddname DDNAME of the JES internal reader VSAM
     * @param isWrite true to open for write or false to open for read
     * @param isFixedLength boolean
     * @param bufferSize int
     * @throws JesVsamException
     */
    public JesVsam(String ddname, boolean isWrite, boolean isFixedLength, int bufferSize) throws JesVsamException {
        this.ddname = ddname;
        this.isWrite = isWrite;
        this.isFixedLength = isFixedLength;
        buffer = new byte[bufferSize];
        hJVI = open(ddname, isWrite);
        lrecl = getLrecl(hJVI);
    }

    /**
     * When the JES internal reader is open this flushes and closes the file.
     * 
     * @return the rbar, or null
     * @throws JesVsamException if an error
     */
    public byte[] close() throws JesVsamException {
        // Flushes pending records before closing. closeWithoutFlush skips the flush, so records
        // still pending are not flushed by that call.
        if (isOpen()) {
            flush();
        }
        return closeWithoutFlush();
    }

    /**
     * When the JES internal reader is open this closes the file and does not call flush.
     * 
     * @return the rbar, or null
     * @throws JesVsamException if an error
     */
    public byte[] closeWithoutFlush() throws JesVsamException {
        if (isOpen()) {
            long rba = close(hJVI);
            hJVI = 0;
            bufEnd = 0;
            closeRbar = ByteUtil.longAsBytes(rba);
        }
        return closeRbar;
    }

    /**
     * Returns true if the VSAM is open.
     * 
     * @return true if open
     */
    public boolean isOpen() {
        return hJVI != 0;
    }

    /**
     * If open for write and records are pending write to the JES internal reader the flush method
     * writes them.
     * 
     * @throws JesVsamException if an error
     */
    public void flush() throws JesVsamException {
        assertOpen();
        if (bufEnd > 0) {
            put(hJVI, buffer, bufEnd);
            bufEnd = 0;
        }
    }

    /**
     * Get the fixed or maximum lrecl (for variable)
     * 
     * @return maximum lrecl
     */
    public int getLrecl() {
        // For fixed-length records this is the exact record length. For variable-length records it
        // is the maximum length.
        return lrecl;
    }

    /**
     * Set the lrecl.
     * 
     * @param lrecl
     */
    public void setLrecl(int lrecl) {
        this.lrecl = lrecl;
    }

    /**
     * Returns the current RBAR.
     * 
     * @return the RBA value
     * @throws JesVsamException if an error
     */
    public long getRbar() throws JesVsamException {
        // Returns the RBA as a long, while close() and closeWithoutFlush() return it as a byte
        // array.
        assertOpen();
        return getRbar(hJVI);
    }

    /**
     * Returns the ddname that is used to access the VSAM (if set), or null.
     * 
     * @return the DDNAME of the JES internal reader VSAM
     */
    public String getDDName() {
        return ddname;
    }

    /**
     * Get records from a VSAM data set by reading into the given buffer.
     * 
     * @param mode - see MODE_* definitions
     * @param buffer buffer, the receive area
     * @return number of bytes read, or -1 if no more data
     */
    public int readBuffer(byte[] buffer, int mode) throws JesVsamException {
        // -1 marks the end of the data. Any other value is a count of bytes placed in the buffer.
        assertOpen();
        return (int) getBuffer(hJVI, buffer, mode, 0);
    }

    /**
     * Get records from a VSAM data set by reading into the given buffer.
     * 
     * @param mode - see MODE_* definitions
     * @param buffer, the receive area
     * @param maxRecords if maximum number of records to read
     * @return rbar
     */
    public long readBuffer(byte[] buffer, int mode, int maxRecords) throws JesVsamException {
        // This overload returns the RBA instead of a byte count. maxRecords limits how many
        // records one call reads.
        assertOpen();
        return getBuffer(hJVI, buffer, mode, maxRecords) < 0 ? -1 : getRbar(hJVI);
    }

    /**
     * Point the VSAM file to the given RBA.
     * 
     * @param rba
     */
    public void point(long rba) throws JesVsamException {
        assertOpen();
        point(hJVI, rba);
    }

    /**
     * Advance the current position by the given number of records or buffer length.
     * 
     * @param numrecs
     * @param buflen
     * @return number of records advanced
     */
    public int advance(int numrecs, int buflen) throws JesVsamException {
        assertOpen();
        return advance(hJVI, numrecs, buflen);
    }

    /**
     * Write a single record to the internal reader.
     * 
     * @param record
     * @throws JesVsamException
     */
    public void write(byte[] record) throws JesVsamException {
        write(record, 0, record.length);
    }

    /**
     * Write a single record to the internal reader.
     * 
     * @param record
     * @param offset
     * @param len
     * @throws JesVsamException
     */
    public void write(byte[] record, int offset, int len) throws JesVsamException {
        assertOpen();
        if (isFixedLength ? len != lrecl : len > lrecl) {
            throw new JesVsamException(JesVsamException.CATEGORY_VSAM_API, JesVsamException.VSAM_API_STATE_ERR,
                    JesVsamException.VSAM_API_STATE_ERR_BAD_RECORD_LENGTH,
                    "Record length " + len + " does not fit LRECL " + lrecl + " of " + ddname);
        }
        if (!isFixedLength) {
            flush();
            byte[] bytes = new byte[len];
            System.arraycopy(record, offset, bytes, 0, len);
            put(hJVI, bytes, len);
            return;
        }
        if (bufEnd + len > buffer.length) {
            flush();
        }
        System.arraycopy(record, offset, buffer, bufEnd, len);
        bufEnd += len;
    }

    /**
     * True if open for write, false otherwise.
     * 
     * @return true if open for write
     */
    public boolean isWrite() {
        return isWrite;
    }

    /**
     * Each call should verify the file is open
     * 
     * @throws JesVsamException if not open
     */
    private void assertOpen() throws JesVsamException {
        if (!isOpen()) {
            throw new JesVsamException(JesVsamException.CATEGORY_VSAM_API, JesVsamException.VSAM_API_STATE_ERR,
                    JesVsamException.VSAM_API_STATE_ERR_FILE_NOT_OPEN, "JesVsam " + ddname + " is not open");
        }
    }

    /**
     * Logs a diagnostic message at the specified level.
     * 
     * @param level
     * @param msg
     */
    public static void logDiagnostic(int level, String msg) {
        basicLogDiagnostic(level, msg);
    }

    /**
     * Opens by DDNAME, so the DD must already be allocated. JesSymbols.allocReader returns a
     * DDNAME of this kind for write.
     */
    private native long open(String ddname, boolean isWrite) throws JesVsamException;

    /**
     * The handle argument keeps this distinct from the public no-argument close(). The same
     * pairing applies to advance, point, getLrecl and getRbar.
     */
    private native long close(long hJVI) throws JesVsamException;

    /**
     * The native put takes no offset, so write(record, offset, len) has to supply the bytes
     * starting at index 0.
     */
    private native void put(long hJVI, byte[] record, int len) throws JesVsamException;

    private native long getBuffer(long hJVI, byte[] buffer, int mode, int maxRecords) throws JesVsamException;

    private native int advance(long hJVI, int numRecs, int bufferLen) throws JesVsamException;

    private native void point(long hJVI, long rba) throws JesVsamException;

    private native int getLrecl(long hJVI) throws JesVsamException;

    private native long getRbar(long hJVI) throws JesVsamException;

    /**
     * Sets the native logging level
     * 
     * @param desiredLoggingLevel
     */
    public static native void setLoggingLevel(int desiredLoggingLevel);

    /**
     * logDiagnostic is the public entry point. This native call carries out the logging.
     */
    private static native void basicLogDiagnostic(int level, String msg);
}
