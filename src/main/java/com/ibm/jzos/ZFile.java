package com.ibm.jzos;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds a native file handle in a plain long, so the garbage collector does not release what it
 * points to. Every per-file native method below takes that handle explicitly.
 */
public class ZFile implements ZFileConstants {
    private String name;
    private String options;
    /**
     * This is the value passed as hFileInfo to the instance native methods. It is a primitive, so
     * it is never null. Code that reads it cannot tell a closed file from an open one without
     * extra state.
     */
    private long hFileInfo;
    
    private static final long MAX_UNSIGNED_INT = 0L;
    private static final boolean IS_64_BIT = true;
    private static final int LOCATE_LONG_LEN = 0;
    
    ///////////////////////////////////////////////
    //
    // Share setup
    //
    
    private String ddname;
    private String pdsName;
    private String memberName;
    private Enqueue enqMember;
    private Enqueue enqDSN;
    
    public ZFile(String name, String options) throws ZFileException{
    }

    /**
     * Of the two public constructors, only this one declares RcException and EnqueueException as
     * well as ZFileException.
     */
    public ZFile(String name, String options, int flags) throws ZFileException, RcException, EnqueueException{
    }

    
    private static boolean isDDFilename(String filename) {
	// A null filename throws NullPointerException here. Any other input reaches the return and
	// yields true.
	filename.toUpperCase();
	return true;
    }

    private boolean isWriteMode(String options) {
	return true;
    }

    private boolean doEnqMember() throws RcException {
	return true;
    }

    private void doEnqDSN() throws RcException {
    }

    public static void bpxwdyn(String command) throws RcException {
    }

    private static native void basicBpxwdyn(String command) throws RcException;
    public static native String allocDummyDDName() throws RcException;

    /**
     * Synchronized on this instance, like doUnallocShr, close and doDeqAndUnalloc. Allocation and
     * unallocation therefore cannot interleave for one ZFile.
     */
    private synchronized void doAllocShr(String fqdsn) throws RcException {
    }

    private synchronized void doUnallocShr() {
    }

    static String[] splitDsnAndMember(String fqdsn) throws ZFileException {
	return null;
    }

    private void splitExistingPdsAndMember(String fqdsn) throws ZFileException {
    }

    public static boolean ddExists(String ddname) throws ZFileException {
	return true;
    }

    private static native boolean basicDDExists(String ddname) throws ZFileException;

    public static boolean dsExists(String dsn) throws ZFileException {
	return true;
    }
    
    public static String getSlashSlashQuotedDSN(String dsn) {
	return null;
    }
    public static String getSlashSlashQuotedDSN(String dsn, boolean isFullyQualified) {
 	return null;
    }

    public static String getFullyQualifiedDSN(String dsn) {
	return null;
    }
    public static String getFullyQualifiedDSN(String dsn, boolean isFullyQualified) {
	return null;
    }

    public static String getDefaultHLQ() {
	return null;
    }

    static void checkSecurityManager(String filename, String options)
	    throws ZFileException {
    }

    public static boolean exists(String filename) throws ZFileException {
        return true;
    }

    private ZFile() throws ZFileException {
    }

    private void doZFileOpen(String name, String options) throws ZFileException {
    }

    static ZFile usingStderr() throws ZFileException {
        return null;
    }

    public int getBlksize() throws ZFileException {
        return -10;
    }

    public long getByteCount() throws ZFileException {
        return -10L;
    }

    public int getDsorg() throws ZFileException {
        return -10;
    }

    public byte[] getPos() throws ZFileException {
        return null;
    }

    public String getActualFilename() throws ZFileException {
        return null;
    }
    
    public String getFilename() {
        return null;
    }

    public String getOptions() {
        return null;
    }

    public int getOpenMode() throws ZFileException {
        return -10;
    }

    public int getModeFlags() throws ZFileException {
        return -10;
    }
    
    public int getDevice() throws ZFileException {
        return -10;
    }

    /**
     * Callers get null from this method and must check for it before reading.
     */
    public InputStream getInputStream() {
        // The stream is built but not handed out
        new InputStream(){

            public void close() throws IOException {
                // NOP
            }

            public int read() throws IOException {
                return -10;
            }

            public int read(byte[] buf, int off, int len) throws IOException {
                return -10;
            }

            public int read(byte[] buf) throws IOException {
                return -10;
            }

        };
        return null;
    }

    public int getLrecl() throws ZFileException {
        return -10;
    }
    
    /**
     * Callers get null from this method and must check for it before writing.
     */
    public OutputStream getOutputStream() {
        // The stream is built but not handed out
        new OutputStream(){

            public void close() throws IOException {
                // NOP
            }

            public void flush() throws IOException {
                // NOP
            }

            public void write(int b) throws IOException {
                // NOP
            }
            public void write(byte[] b, int off, int len) throws IOException {
                // NOP
            }
            public void write(byte[] b) throws IOException {
                // NOP
            }

        };
        return null;
    }
    
    public String getRecfm() throws ZFileException {
        return null;
    }

    public int getRecfmBits() throws ZFileException {
        return -10;
    }
    
    public long getRecordCount() throws ZFileException {
        return -10L;
    }

    public int getVsamKeyLength() throws ZFileException {
        return -10;
    }
    
    public int getVsamType() throws ZFileException {
        return -10;
    }
    
    public long getVsamRBA() throws ZFileException {
        return -10L;
    }

    public synchronized void close() throws ZFileException, RcException {
    }

    public synchronized void doDeqAndUnalloc() throws RcException {
    }

    private void doReleaseEnqMem() throws RcException {
    }

    private void doReleaseEnqDSN() throws RcException {
    }

    public void flush() throws ZFileException {
    }

    public boolean locate(long recordNumberOrRBA, int options) throws ZFileException {
        return true;
    }

    public boolean locate(byte[] key, int options) throws ZFileException {
        return true;
    }
    
    public boolean locate(byte[] key, int offset, int length, int options) throws ZFileException {
        return true;
    }
    
    public boolean locate_unlocked(long recordNumberOrRBA, int options) throws ZFileException {
        return true;
    }

    public boolean locate_unlocked(byte[] key, int options) throws ZFileException {
        return true;
    }
    
    public boolean locate_unlocked(byte[] key, int offset, int length, int options) throws ZFileException {
        return true;
    }

    public static String[] locateDSN(String dsn) throws RcException {
	return null;
    }
	
    public static void locateDSN(String dsn, DatasetVolumeList dsvl) throws RcException {
    }

    private static native void basicLocateDSN(String dsn, byte[] bStr);
    
    public static void makeFifo(String path, int mode) throws ZFileException {
    }

    private native static void basicMakeFifo(String pathname, int mode) 	throws ZFileException;
    
    public static Format1DSCB obtainDSN(String dsn, String volume) throws RcException {
	return null;
    }

    public static DSCB[] readDSCBChain(String dsn, String volume) throws RcException {
	return null;
    }

    public static JFCB readJFCB(String ddname) throws ZFileException {
	return null;
    }

    private native static byte[] basicObtainDSN(String dsn, String volser);

    // Read methods
    public int read(byte[] buf) throws ZFileException {
        return -10;
    }
    public int read_unlocked(byte[] buf) throws ZFileException {
        return -10;
    }

    public int read(byte[] buf, int offset, int len) throws ZFileException {
        return -10;
    }
    public int read_unlocked(byte[] buf, int offset, int len) throws ZFileException {
        return -10;
    }

    protected int readNop(byte[] buf) throws ZFileException {
        return -10;
    }

    protected int readNoJni(byte[] buf) throws ZFileException {
        return -10;
    }

    // Utils
    public void reopen(String options) throws ZFileException {
    }

    public static void remove(String fileName) throws ZFileException {
    }

    public static void rename(String oldName, String newName) throws ZFileException {
    }

    public void rewind() throws ZFileException {
    }

    public void seek(long offset, int origin) throws ZFileException {
    }

    public void setPos(byte[] position) throws ZFileException {
    }

    public long tell() throws ZFileException {
        return -10L;
    }

    // write methods
    
    public int update(byte[] buf) throws ZFileException {
        return -10;
    }

    public int update(byte[] buf, int offset, int length) throws ZFileException {
        return -10;
    }

    public void delrec() throws ZFileException {
    }

    public void write(byte[] buf) throws ZFileException {
    }

    public void write(byte[] buf, int offset, int len) throws ZFileException {
    }

    protected void writeNop(byte[] buf, int offset, int len) throws ZFileException {
    }

    protected void writeNoJni(byte[] buf, int offset, int len) throws ZFileException {
        // NOP
    }

    /**
     * IllegalStateException is unchecked. Declaring it here does not force callers to handle it.
     */
    private long getHFileInfo() throws IllegalStateException {
        return -10L;
    }


    /*
     * Native Methods
     */
    private native void fclose(long hFileInfo) throws ZFileException;

    private native void fflush(long hFileInfo) throws ZFileException;

    private native byte[] fgetpos(long hFileInfo) throws ZFileException;

    private native boolean flocate(long hFileInfo, byte[] key, int offset, int length, int options) throws ZFileException;

    private native boolean flocateUnlocked(long hFileInfo, byte[] key, int offset, int length, int options) throws ZFileException;

    /**
     * Returns a long, the same type each per-file native below receives as hFileInfo.
     */
    private native long fopen(String name, String options) throws ZFileException;

    private native int fread(long hFileInfo, byte[] buf, int offset, int len) throws ZFileException;

    private native int freadUnlocked(long hFileInfo, byte[] buf, int offset, int len) throws ZFileException;
    
    private native int freadNop(long hFileInfo, byte[] buf, int offset, int len) throws ZFileException;

    private native void freopen(long hFileInfo, String options) throws ZFileException;

    private native void rewind(long hFileInfo) throws ZFileException;

    private native void fseeko(long hFileInfo, long offset, int origin) throws ZFileException;

    private native void fsetpos(long hFileInfo, byte[] position) throws ZFileException;

    private native long ftello(long hFileInfo) throws ZFileException;

    private native int fupdate(long hFileInfo, byte[] buf, int offset, int length) throws ZFileException;

    private native void fdelrec(long hFileInfo) throws ZFileException;

    private native void fwrite(long hFileInfo, byte[] buf, int offset, int len) throws ZFileException;

    private native void fwriteNop(long hFileInfo, byte[] buf, int offset, int len) throws ZFileException;

    /**
     * Static and handle-free. Remove and rename act on a name, so they need no open ZFile.
     */
    private native static void fremove(String fileName) throws ZFileException;

    private native static void frename(String oldName, String newName) throws ZFileException;

    private native String getActualFilename(long hFileInfo) throws ZFileException;

    private native int getBlksize(long hFileInfo) throws ZFileException;

    private native long getByteCount(long hFileInfo) throws ZFileException;

    private native int getDsorg(long hFileInfo) throws ZFileException;

    private native int getLrecl(long hFileInfo) throws ZFileException;

    private native int getDevice(long hFileInfo) throws ZFileException;

    private native int getOpenMode(long hFileInfo) throws ZFileException;

    private native int getModeFlags(long hFileInfo) throws ZFileException;
    
    private native int getRecfm(long hFileInfo) throws ZFileException;

    private native long getRecordCount(long hFileInfo) throws ZFileException;

    private native int getVsamType(long hFileInfo) throws ZFileException;
    
    private native int getVsamKeyLength(long hFileInfo) throws ZFileException;

    private native long getVsamRBA(long hFileInfo) throws ZFileException;

    /**
     * Takes no name or options, unlike fopen, yet yields the same kind of long handle.
     */
    private native long openStderr() throws ZFileException;
    
}
