package com.ibm.jzos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * Holds a native work handle in a plain long, which every native method receives as hWork.
 */
public class ZLogstream {
    
    private String logstreamName;
    private long hWork;
    private boolean readOnly;
    private int browseToken;

    /**
     * Public defaults, so callers can restore them through the matching setters.
     */
    public static final int DEFAULT_WRITE_RETRY_COUNT = 20;
    private int writeRetryCount = DEFAULT_WRITE_RETRY_COUNT;

    /**
     * If every retry sleeps once, the defaults add up to 20 × 50 ms = 1000 ms of waiting.
     */
    public static final long DEFAULT_RETRY_SLEEP_MS = 50L;
    private long retrySleepTimeMs = DEFAULT_RETRY_SLEEP_MS;
    
    private static enum ReadDirection { INIT, FORWARD, BACKWARD };
    /**
     * Package-private and without an initializer, so it starts as null, not INIT.
     */
    ReadDirection lastReadDirection;

    public ZLogstream(String name) throws ZLogstreamException {
    }
    public ZLogstream(String name, boolean readOnly) throws ZLogstreamException {
    }

    /**
     * Synchronized on this instance, like write, every browse method and both deletes. None of
     * them can run while another holds the monitor. isOpen, isClosed and the retry getters and
     * setters are not synchronized.
     */
    public synchronized void close() throws ZLogstreamException {
    }
    public boolean isClosed() {
        return true;
    }
    public boolean isOpen() {
        return true;
    }
    public synchronized void reconnect() throws ZLogstreamException {
    }
    
    public synchronized void write(byte[] bytes, int offset, int len, boolean synch) throws ZLogstreamException {
    }

    public synchronized void browseStart(boolean activeOnly,
                                            boolean oldest) throws ZLogstreamException {
    }
    public synchronized void browseStartSearch(boolean activeOnly,
                                                long timestamp) throws ZLogstreamException {
    }
    public synchronized void browseStartBlockID(boolean activeOnly,
                                                long blockID) throws ZLogstreamException {
    }
    public synchronized void browseEnd() throws ZLogstreamException {
    }
    public boolean hasBrowseSession() {
        return true;
    }
    
    public synchronized void deleteAll() throws ZLogstreamException {
    }
    public synchronized void deleteRange(long blockID) throws ZLogstreamException {
    }
    
    public synchronized int readCursor(byte[] bytes, int offset, boolean forward) throws ZLogstreamException {
        return -10;
    }
    public synchronized int readCursor(byte[] bytes, int offset, boolean forward, boolean multiBlock) throws ZLogstreamException {
        return -10;
    }
    public synchronized int readBlockID(long blockID, byte[] bytes, int offset) throws ZLogstreamException {
        return -10;
    }
    public synchronized int readSearch(long timestamp, byte[] bytes, int offset) throws ZLogstreamException {
        return -10;
    }
    public synchronized int getLastRecordRead(byte[] bytes, int offset) throws ZLogstreamException {
        return -10;
    }
    
    /**
     * Callers get null from this method and must check for it.
     */
    public OutputStream getOutputStream(boolean synch) {
        return null;
    }
    public OutputStream getOutputStream(boolean synch, byte separator) {
        // The stream is built but not handed out
        new OutputStream() {
            private BOS bos;

            public void close() throws IOException {
                // NOP;
            }

            public void write(int b) throws IOException {
                // NOP;
            }

            public void write(byte[] b) throws IOException {
                // NOP;
            }

            public void write(byte[] b, int off, int len) throws IOException {
                // NOP;
            }
            public void flush() throws IOException {
            }
        };
        return null;
    }

    /**
     * A ByteArrayOutputStream subclass with a package-private getRawBuf accessor.
     */
    private static class BOS extends ByteArrayOutputStream {
        public BOS() {
            // NO OP
        }
        public BOS(int size) {
            // The initial capacity is 0 whatever size is passed. ByteArrayOutputStream grows the
            // buffer on the first write.
            super(0);
        }
        byte[] getRawBuf() {
            return null;
        }
    }

    public PrintStream getPrintStream(String encoding, boolean synch) 
    throws UnsupportedEncodingException {
        return null;
    }

    /**
     * Callers get null from this method and must check for it.
     */
    public InputStream getInputStream() {
        return null;
    }

    public InputStream getInputStream(byte separator) {
        // The stream is built but not handed out
        new InputStream() {
            private byte[] recBuf;
            // Both counters start at 0, so the record buffer begins empty.
            private int recBufLen = 0;
            private int recBufUsed = 0;

            public void close() throws IOException {
            }

            public int read() throws IOException {
                return -10;
            }

            public int read(byte[] buf) throws IOException {
                return -10;
            }

            public int read(byte[] buf, int offset, int len) throws IOException {
                return -10;
            }
        };
        return null;
    }
    
    public String getName() {
        return null;
    }
    
    public byte[] getToken() {
        return null;
    }

    public synchronized long getBlockID() {
        return -10;
    }

    public synchronized long getTimestamp() {
        return -10;
    }

    public synchronized int getMaxBlockLength() {
        return -10;
    }

    public int getWriteRetryCount() {
        return -10;
    }

    public void setWriteRetryCount(int writeRetryCount) {
    }

    public long getRetrySleepTimeMs() {
        return -10;
    }

    public void setRetrySleepTimeMs(long retryTimeMs) {
    }

    public synchronized boolean isGMT() {
        return true;
    }

    public synchronized void setGMT(boolean isGMT) {
    }

    public String toString() {
        return null;
    }

    /*
     * Native Methods
     */
    private native long nativeConnect(String name, boolean readOnly)    throws ZLogstreamException;
    private native void nativeDisconnect(long hWork)                    throws ZLogstreamException;
    
    private native void nativeWrite(long hWork, byte[] buf, int offset, int len, boolean writeWithToken) throws ZLogstreamException;
    
    private native int nativeBrowseStart(long hWork, boolean readFromActiveOnly, boolean readFromOldest) throws ZLogstreamException;
    private native int nativeBrowseStartBlockid(long hWork, boolean readFromActiveOnly, long startBlockID) throws ZLogstreamException;
    private native int nativeBrowseStartSearch(long hWork, boolean readFromActiveOnly, long startTimestamp) throws ZLogstreamException;
    
    private native int nativeBrowseReadCursor(long hWork, int browseToken, byte[] buf, int offset, boolean next) throws ZLogstreamException;
    private native int nativeBrowseReadCursorMultiBlock(long hWork, int browseToken, byte[] buf, int offset, boolean next, boolean multiBlock) throws ZLogstreamException;
    /**
     * The boolean parameter is named ignored. Its value does not pick the block, which comes from
     * blockID.
     */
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

    private void sleepBetweenRetries() {
    }

    /////////////////////////////////////////////////////////////////
    // Security Checks
    //
    private void checkSecurityManager(boolean readOnly) {
    }
    private void checkOpen() {
    }
    private void checkOpenForWrite() {
    }
    
}
