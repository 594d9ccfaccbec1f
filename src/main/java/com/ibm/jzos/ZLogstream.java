/*
 * Connects to a system logger log stream through native calls keyed by a work handle, hWork (0
 * meaning closed), and for reads by a browse token (0 meaning no session). Writes are retried
 * while the logger reports the stream temporarily full. Reading needs a browse session from one of
 * the browseStart methods before readCursor or readBlockID; the input stream starts one itself.
 * The stream adapters turn flushes or separator bytes into separate blocks on output, and join
 * blocks back together on input.
 */
package com.ibm.jzos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

public class ZLogstream {
    
    private String logstreamName;
    private long hWork;
    /**
     * Fixed at construction; reconnect keeps it, and checkOpenForWrite refuses writes and deletes
     * when it is set.
     */
    private boolean readOnly;
    private int browseToken;

    public static final int DEFAULT_WRITE_RETRY_COUNT = 20;
    private int writeRetryCount = DEFAULT_WRITE_RETRY_COUNT;

    public static final long DEFAULT_RETRY_SLEEP_MS = 50L;
    private long retrySleepTimeMs = DEFAULT_RETRY_SLEEP_MS;
    
    private static enum ReadDirection { INIT, FORWARD, BACKWARD };
    /**
     * Set to INIT by each browse start and to FORWARD or BACKWARD by readCursor.
     */
    ReadDirection lastReadDirection;

    /**
     * The logger's reason code for a write refused while the log stream is temporarily full.
     */
    private static final int RSN_TEMPORARILY_FULL = 0x0865;

    static {
        ZUtil.touch();
    }

    public ZLogstream(String name) throws ZLogstreamException {
        this(name, false);
    }
    /**
     * The permission is checked before connecting; a read-only connection needs only
     * "ZLogstream.read".
     */
    public ZLogstream(String name, boolean readOnly) throws ZLogstreamException {
        checkSecurityManager(readOnly);
        this.logstreamName = name;
        this.readOnly = readOnly;
        hWork = nativeConnect(name, readOnly);
    }

    /**
     * Both fields are cleared before disconnecting, so a failing disconnect still leaves the
     * object closed with no browse session.
     */
    public synchronized void close() throws ZLogstreamException {
        if (isOpen()) {
            long h = hWork;
            hWork = 0;
            browseToken = 0;
            nativeDisconnect(h);
        }
    }
    public boolean isClosed() {
        return hWork == 0;
    }
    public boolean isOpen() {
        return !isClosed();
    }
    /**
     * Reconnects with the same name and read-only flag. Any browse session is dropped by close and
     * has to be started again.
     */
    public synchronized void reconnect() throws ZLogstreamException {
        close();
        hWork = nativeConnect(logstreamName, readOnly);
    }
    
    /**
     * With the defaults it tries once plus up to 20 retries, sleeping 50 ms between them, for
     * about 1 s of waiting. Any other reason code is thrown at once, and a retry count of 0 or
     * less allows no retries.
     */
    public synchronized void write(byte[] bytes, int offset, int len, boolean synch) throws ZLogstreamException {
        checkOpenForWrite();
        for (int retries = 0; ; retries++) {
            try {
                nativeWrite(hWork, bytes, offset, len, synch);
                return;
            } catch (ZLogstreamException e) {
                if (e.getReasonCode() != RSN_TEMPORARILY_FULL || retries >= writeRetryCount) {
                    throw e;
                }
                sleepBetweenRetries();
            }
        }
    }

    public synchronized void browseStart(boolean activeOnly,
                                            boolean oldest) throws ZLogstreamException {
        checkOpen();
        browseToken = nativeBrowseStart(hWork, activeOnly, oldest);
        lastReadDirection = ReadDirection.INIT;
    }
    public synchronized void browseStartSearch(boolean activeOnly,
                                                long timestamp) throws ZLogstreamException {
        checkOpen();
        browseToken = nativeBrowseStartSearch(hWork, activeOnly, timestamp);
        lastReadDirection = ReadDirection.INIT;
    }
    public synchronized void browseStartBlockID(boolean activeOnly,
                                                long blockID) throws ZLogstreamException {
        checkOpen();
        browseToken = nativeBrowseStartBlockid(hWork, activeOnly, blockID);
        lastReadDirection = ReadDirection.INIT;
    }
    public synchronized void browseEnd() throws ZLogstreamException {
        checkOpen();
        // The token is cleared only after the native end returns.
        nativeBrowseEnd(hWork, browseToken);
        browseToken = 0;
    }
    public boolean hasBrowseSession() {
        return browseToken != 0;
    }
    
    public synchronized void deleteAll() throws ZLogstreamException {
        checkOpenForWrite();
        nativeDelete(hWork, true, 0);
    }
    public synchronized void deleteRange(long blockID) throws ZLogstreamException {
        checkOpenForWrite();
        // Passes blockID with deleteAll false, whereas deleteAll passes 0 with deleteAll true.
        nativeDelete(hWork, false, blockID);
    }
    
    /**
     * Reads the next block in the given direction into bytes; returns its length, or -1 at the
     * end of the log stream.
     */
    public synchronized int readCursor(byte[] bytes, int offset, boolean forward) throws ZLogstreamException {
        checkOpen();
        lastReadDirection = forward ? ReadDirection.FORWARD : ReadDirection.BACKWARD;
        return nativeBrowseReadCursor(hWork, browseToken, bytes, offset, forward);
    }
    /**
     * The same as readCursor, but hands multiBlock to the native read.
     */
    public synchronized int readCursor(byte[] bytes, int offset, boolean forward, boolean multiBlock) throws ZLogstreamException {
        checkOpen();
        lastReadDirection = forward ? ReadDirection.FORWARD : ReadDirection.BACKWARD;
        return nativeBrowseReadCursorMultiBlock(hWork, browseToken, bytes, offset, forward, multiBlock);
    }
    /**
     * Reads by block ID within the current browse session and leaves lastReadDirection unchanged.
     */
    public synchronized int readBlockID(long blockID, byte[] bytes, int offset) throws ZLogstreamException {
        checkOpen();
        return nativeBrowseReadBlock(hWork, browseToken, true, blockID, bytes, offset);
    }
    /**
     * Starts a browse session of the active blocks at the first block written at or after
     * timestamp, and reads that block.
     */
    public synchronized int readSearch(long timestamp, byte[] bytes, int offset) throws ZLogstreamException {
        // Each call starts a new session, replacing browseToken, so the cursor restarts at
        // timestamp.
        browseStartSearch(true, timestamp);
        return readCursor(bytes, offset, true);
    }
    public synchronized int getLastRecordRead(byte[] bytes, int offset) throws ZLogstreamException {
        checkOpen();
        return nativeBrowseGetLastRecordRead(hWork, bytes, offset);
    }
    
    /**
     * Each flush (and the close) writes the bytes written since as one block.
     */
    public OutputStream getOutputStream(boolean synch) {
        return getOutputStream(synch, false, (byte) 0);
    }
    public OutputStream getOutputStream(boolean synch, byte separator) {
        return getOutputStream(synch, true, separator);
    }

    private OutputStream getOutputStream(boolean synch, boolean separated, byte separator) {
        // With a separator, each separator also ends a block; separators are not written
        return new OutputStream() {
            // Created on the first write and reused after each reset.
            private BOS bos;

            // Writes any buffered bytes as a final block; the log stream itself stays connected.
            public void close() throws IOException {
                flush();
            }

            public void write(int b) throws IOException {
                if (bos == null) {
                    bos = new BOS();
                }
                // b is cast to byte before comparing, so for example write(0x0A) with separator
                // '\n' ends the block. "a\n\nb\n" gives the blocks "a" and "b", because flush
                // skips an empty buffer.
                if (separated && (byte) b == separator) {
                    flush();
                } else {
                    bos.write(b);
                }
            }

            public void write(byte[] b) throws IOException {
                write(b, 0, b.length);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                for (int i = 0; i < len; i++) {
                    // Each byte goes through write(int), so separators inside arrays are found
                    // too.
                    write(b[off + i]);
                }
            }
            public void flush() throws IOException {
                // Writes the internal array directly, up to size, with no copy. reset runs only
                // after a successful write, so on failure the bytes stay buffered for the next
                // flush.
                if (bos != null && bos.size() > 0) {
                    try {
                        ZLogstream.this.write(bos.getRawBuf(), 0, bos.size(), synch);
                    } catch (ZLogstreamException e) {
                        throw new IOException(e);
                    }
                    bos.reset();
                }
            }
        };
    }

    /**
     * Exposes ByteArrayOutputStream's protected buf so flush can pass it without copying.
     */
    private static class BOS extends ByteArrayOutputStream {
        public BOS() {
            // NO OP
        }
        public BOS(int size) {
            super(0);
        }
        byte[] getRawBuf() {
            return buf;
        }
    }

    public PrintStream getPrintStream(String encoding, boolean synch) 
    throws UnsupportedEncodingException {
        // The separator is the first byte of the line separator in the given encoding. With
        // autoflush off, blocks still end at each separator or at an explicit flush.
        byte separator = System.lineSeparator().getBytes(encoding)[0];
        return new PrintStream(getOutputStream(synch, separator), false, encoding);
    }

    /**
     * Reads the active blocks one after another, from the browse cursor or else the oldest block.
     */
    public InputStream getInputStream() {
        return getInputStream(false, (byte) 0);
    }

    public InputStream getInputStream(byte separator) {
        return getInputStream(true, separator);
    }

    private InputStream getInputStream(boolean separated, byte separator) {
        // With a separator, the separator follows the bytes of each block
        return new InputStream() {
            // One byte longer than the maximum block, to leave room for the appended separator.
            private byte[] recBuf;
            private int recBufLen = 0;
            private int recBufUsed = 0;

            // Does nothing: the browse session and the connection stay as they are.
            public void close() throws IOException {
            }

            public int read() throws IOException {
                byte[] one = new byte[1];
                // A one-byte read returns the byte as 0..255, or -1 when read delivers no byte.
                return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
            }

            public int read(byte[] buf) throws IOException {
                return read(buf, 0, buf.length);
            }

            public int read(byte[] buf, int offset, int len) throws IOException {
                // A new block is fetched only once the current one is used up.
                if (recBufUsed >= recBufLen) {
                    try {
                        if (recBuf == null) {
                            // Allocated on the first refill from getMaxBlockLength, so the log
                            // stream must be open by then.
                            recBuf = new byte[getMaxBlockLength() + 1];
                        }
                        if (!hasBrowseSession()) {
                            // With no session yet, reading starts at the oldest active block.
                            browseStart(true, true);
                        }
                        recBufLen = readCursor(recBuf, 0, true);
                    } catch (ZLogstreamException e) {
                        throw new IOException(e);
                    }
                    recBufUsed = 0;
                    // recBufLen is reset to 0 so a later read tries readCursor again rather than
                    // copying stale bytes.
                    if (recBufLen < 0) {
                        recBufLen = 0;
                        return -1;
                    }
                    // For example block "abc" with separator '\n' becomes "abc\n" with recBufLen
                    // 4; a read of len 2 returns "ab", and the next returns "c\n".
                    if (separated) {
                        recBuf[recBufLen++] = separator;
                    }
                }
                int n = Math.min(len, recBufLen - recBufUsed);
                System.arraycopy(recBuf, recBufUsed, buf, offset, n);
                recBufUsed += n;
                return n;
            }
        };
    }
    
    public String getName() {
        return logstreamName;
    }
    
    public byte[] getToken() {
        checkOpen();
        return nativeGetToken(hWork);
    }

    public synchronized long getBlockID() {
        checkOpen();
        return nativeGetBlockid(hWork);
    }

    public synchronized long getTimestamp() {
        checkOpen();
        return nativeGetTimestamp(hWork);
    }

    public synchronized int getMaxBlockLength() {
        checkOpen();
        return nativeGetMaxBlockLength(hWork);
    }

    public int getWriteRetryCount() {
        return writeRetryCount;
    }

    /**
     * Read by write on each failed attempt, so a change applies to the next retry decision.
     */
    public void setWriteRetryCount(int writeRetryCount) {
        this.writeRetryCount = writeRetryCount;
    }

    public long getRetrySleepTimeMs() {
        return retrySleepTimeMs;
    }

    public void setRetrySleepTimeMs(long retryTimeMs) {
        this.retrySleepTimeMs = retryTimeMs;
    }

    public synchronized boolean isGMT() {
        checkOpen();
        return nativeIsGMT(hWork);
    }

    public synchronized void setGMT(boolean isGMT) {
        checkOpen();
        nativeSetGMT(hWork, isGMT);
    }

    public String toString() {
        // For example "ZLogstream X (read-only) (closed)".
        return "ZLogstream " + logstreamName + (readOnly ? " (read-only)" : "") + (isOpen() ? "" : " (closed)");
    }

    /*
     * Native Methods
     */
    private native long nativeConnect(String name, boolean readOnly)    throws ZLogstreamException;
    private native void nativeDisconnect(long hWork)                    throws ZLogstreamException;
    
    private native void nativeWrite(long hWork, byte[] buf, int offset, int len, boolean synch) throws ZLogstreamException;
    
    private native int nativeBrowseStart(long hWork, boolean readFromActiveOnly, boolean readFromOldest) throws ZLogstreamException;
    private native int nativeBrowseStartBlockid(long hWork, boolean readFromActiveOnly, long startBlockID) throws ZLogstreamException;
    private native int nativeBrowseStartSearch(long hWork, boolean readFromActiveOnly, long startTimestamp) throws ZLogstreamException;
    
    private native int nativeBrowseReadCursor(long hWork, int browseToken, byte[] buf, int offset, boolean next) throws ZLogstreamException;
    private native int nativeBrowseReadCursorMultiBlock(long hWork, int browseToken, byte[] buf, int offset, boolean next, boolean multiBlock) throws ZLogstreamException;
    private native int nativeBrowseReadBlock(long hWork, int browseToken, boolean ignored, long blockID, byte[] buf, int offset) throws ZLogstreamException;

    private native void nativeBrowseEnd(long hWork, int browseToken) throws ZLogstreamException;
    private native int nativeBrowseGetLastRecordRead(long hWork, byte[] buf, int offset) throws ZLogstreamException;
    
    private native void nativeDelete(long hWork, boolean deleteAll, long lastBlockIDToKeep) throws ZLogstreamException;

    private native byte[] nativeGetToken(long hWork);

    private native long nativeGetBlockid(long hWork);
    private native long nativeGetTimestamp(long hWork);
    private native int nativeGetMaxBlockLength(long hWork);
    
    private native boolean nativeIsGMT(long hWork);
    private native void nativeSetGMT(long hWork, boolean isGMT);

    /**
     * An interrupt ends the sleep early and sets the interrupt flag again, and the retry loop
     * continues.
     */
    private void sleepBetweenRetries() {
        try {
            Thread.sleep(retrySleepTimeMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /////////////////////////////////////////////////////////////////
    // Security Checks
    //
    private void checkSecurityManager(boolean readOnly) {
        // The permission name is "ZLogstream.read" or "ZLogstream.write", depending on the
        // connection mode.
        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            sm.checkPermission(new JzosPermission("ZLogstream." + (readOnly ? "read" : "write")));
        }
    }
    private void checkOpen() {
        if (isClosed()) {
            throw new IllegalStateException("Logstream " + logstreamName + " is closed");
        }
    }
    /**
     * Rejects writes and deletes on a read-only connection before any native call is made.
     */
    private void checkOpenForWrite() {
        checkOpen();
        if (readOnly) {
            throw new IllegalStateException("Logstream " + logstreamName + " is connected read-only");
        }
    }
    
}
