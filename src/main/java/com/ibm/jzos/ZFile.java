/*
 * Wraps a native file handle (hFileInfo) returned by fopen. Every instance read, write,
 * positioning call and attribute query passes through getHFileInfo, which throws once close has
 * set the handle to 0. The three-argument constructor can instead allocate a data set with SHR
 * under a generated DD name and open it through that DD, after first taking an exclusive SPFEDIT
 * enqueue on the member or the whole PDS when asked to. close and doDeqAndUnalloc free that
 * allocation and release the enqueues. Static helpers build fully qualified //'NAME' forms, test
 * existence by opening and closing, pass commands to BPXWDYN and read DSCBs, while getInputStream
 * and getOutputStream adapt the same handle to java.io streams.
 */
package com.ibm.jzos;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ZFile implements ZFileConstants {
    static { ZUtil.touch(); }
    /**
     * The name passed to the constructor. For a shared allocation it is restored to the caller's
     * name, not the //DD: name actually opened, so getFilename never shows the generated DD.
     */
    private String name;
    /**
     * The open mode string, replaced by reopen only after freopen succeeds.
     */
    private String options;
    /**
     * This is the value passed as hFileInfo to the instance native methods. close() sets it to 0,
     * which marks the file closed.
     */
    private long hFileInfo;
    
    private static final long MAX_UNSIGNED_INT = 0L;
    private static final boolean IS_64_BIT = true;
    /**
     * The long form of locate encodes its argument as this many big-endian bytes (ByteBuffer's
     * default order).
     */
    private static final int LOCATE_LONG_LEN = 8;
    
    ///////////////////////////////////////////////
    //
    // Share setup
    //
    
    private String ddname;
    /**
     * Set only by splitExistingPdsAndMember, i.e. for FLAG_PDS_ENQ opens in a write mode;
     * memberName stays null when the name has no (member).
     */
    private String pdsName;
    private String memberName;
    /**
     * Each enqueue is held from construction until doDeqAndUnalloc releases it and clears the
     * field.
     */
    private Enqueue enqMember;
    private Enqueue enqDSN;
    
    /**
     * Checks permission, then opens name exactly as given, with no allocation or enqueue.
     */
    public ZFile(String name, String options) throws ZFileException{
        checkSecurityManager(name, options);
        doZFileOpen(name, options);
    }

    /**
     * Opens name as given unless FLAG_DISP_SHR is set and name is a //data set name that is not
     * already a //DD: name; in that case it allocates the data set SHR under a new DD and opens
     * that DD, optionally enqueuing first.
     */
    public ZFile(String name, String options, int flags) throws ZFileException, RcException, EnqueueException{
        checkSecurityManager(name, options);
        // HFS paths (no leading //) and DD names have nothing to allocate, so they take the plain
        // open path.
        if ((flags & FLAG_DISP_SHR) == 0 || !name.startsWith("//") || isDDFilename(name)) {
            doZFileOpen(name, options);
            return;
        }
        // For example "//abc.data(mem)" with user.name "joe" becomes "JOE.ABC.DATA(MEM)", which
        // both the enqueue split and the allocation use.
        String fqdsn = getFullyQualifiedDSN(name);
        try {
            // The SPFEDIT enqueue is taken only for write, append or update modes. When there is
            // no member, doEnqMember returns false and the whole data set name is enqueued
            // instead.
            if ((flags & FLAG_PDS_ENQ) != 0 && isWriteMode(options)) {
                splitExistingPdsAndMember(fqdsn);
                if (!doEnqMember()) {
                    doEnqDSN();
                }
            }
            // Allocation comes after the enqueue, so a data set held by another editor is never
            // allocated.
            doAllocShr(fqdsn);
            doZFileOpen("//DD:" + ddname, options);
        } catch (ZFileException | RcException e) {
            // Undoes whatever part of the allocation and enqueues succeeded before rethrowing;
            // hFileInfo is still 0, so the object stays closed.
            doDeqAndUnalloc();
            throw e;
        }
        // doZFileOpen stored "//DD:" + ddname; this puts back the name the caller gave.
        this.name = name;
    }

    
    private static boolean isDDFilename(String filename) {
	// A null filename throws NullPointerException here. Any other input reaches the return and
	// yields whether it names a DD (//DD:NAME, in any case).
	return filename.toUpperCase().startsWith("//DD:");
    }

    /**
     * Looks only at the mode before the first comma. For example "rb+,type=record" gives "rb+",
     * which is a write mode, while "rb,noseek" gives "rb", which is not.
     */
    private boolean isWriteMode(String options) {
	int comma = options.indexOf(',');
	String mode = comma < 0 ? options : options.substring(0, comma);
	return mode.indexOf('w') >= 0 || mode.indexOf('a') >= 0 || mode.indexOf('+') >= 0;
    }

    /**
     * Returns false without enqueuing when the name had no member, so the caller falls back to the
     * data set enqueue.
     */
    private boolean doEnqMember() throws RcException {
	if (memberName == null) {
	    return false;
	}
	// The resource name is the data set name padded to 44 characters followed by the member padded
	// to 8, 52 characters in all. %-8s pads but never truncates.
	enqMember = obtainSpfedit(String.format("%-44s%-8s", pdsName, memberName));
	return true;
    }

    private void doEnqDSN() throws RcException {
	// The data set enqueue uses the 44-character padded name alone.
	enqDSN = obtainSpfedit(String.format("%-44s", pdsName));
    }

    /** An exclusive SYSTEMS ENQ on SPFEDIT, as the ISPF editor takes it; fails when held. */
    private static Enqueue obtainSpfedit(String rname) throws RcException {
	Enqueue enq = new Enqueue("SPFEDIT", rname);
	enq.setScope(Enqueue.ISGENQ_SCOPE_SYSTEMS);
	enq.setControl(Enqueue.ISGENQ_CONTROL_EXCLUSIVE);
	enq.setContentionActFail();
	enq.obtain();
	return enq;
    }

    /**
     * Passes a dynamic allocation command string to the native BPXWDYN call; a failure surfaces as
     * RcException.
     */
    public static void bpxwdyn(String command) throws RcException {
        basicBpxwdyn(command);
    }

    private static native void basicBpxwdyn(String command) throws RcException;
    public static native String allocDummyDDName() throws RcException;

    /**
     * ddname is stored before the alloc command runs, so even a failed allocation leads
     * doUnallocShr to issue a free, whose failure it ignores.
     */
    private synchronized void doAllocShr(String fqdsn) throws RcException {
        ddname = allocDummyDDName();
        // The data set name is quoted so the allocation takes it as fully qualified; reuse allows
        // the generated DD name to be allocated again.
        bpxwdyn("alloc fi(" + ddname + ") da('" + fqdsn + "') shr reuse msg(2)");
    }

    /**
     * A null ddname means nothing is allocated. Clearing it after the free makes repeated calls do
     * nothing.
     */
    private synchronized void doUnallocShr() {
        if (ddname != null) {
            try {
                bpxwdyn("free fi(" + ddname + ") msg(2)");
            } catch (RcException e) {
                // the DD is no longer allocated: nothing left to free
            }
            ddname = null;
        }
    }

    /**
     * Splits "A.B(MEM)" into {"A.B", "MEM"} and returns {"A.B", null} when there is no
     * parenthesis. Rejects a leading "(", an empty or missing member ("A.B()" has lparen 3 and
     * length 5, and 3 + 2 >= 5) and a missing closing ")".
     */
    static String[] splitDsnAndMember(String fqdsn) throws ZFileException {
	int lparen = fqdsn.indexOf('(');
	if (lparen < 0) {
	    return new String[] {fqdsn, null};
	}
	if (lparen == 0 || lparen + 2 >= fqdsn.length() || !fqdsn.endsWith(")")) {
	    throw new ZFileException(fqdsn, "invalid dataset or member name", ErrnoException.EINVAL);
	}
	return new String[] {fqdsn.substring(0, lparen), fqdsn.substring(lparen + 1, fqdsn.length() - 1)};
    }

    private void splitExistingPdsAndMember(String fqdsn) throws ZFileException {
        String[] dsnAndMember = splitDsnAndMember(fqdsn);
        pdsName = dsnAndMember[0];
        memberName = dsnAndMember[1];
    }

    public static boolean ddExists(String ddname) throws ZFileException {
	return basicDDExists(ddname);
    }

    private static native boolean basicDDExists(String ddname) throws ZFileException;

    /**
     * Relative names get the default HLQ, then existence is tested by opening //'NAME' for
     * reading.
     */
    public static boolean dsExists(String dsn) throws ZFileException {
	return exists(getSlashSlashQuotedDSN(dsn));
    }
    
    public static String getSlashSlashQuotedDSN(String dsn) {
	return getSlashSlashQuotedDSN(dsn, false);
    }
    /**
     * With isFullyQualified true an unquoted name is used as is; otherwise it is prefixed with the
     * default HLQ.
     */
    public static String getSlashSlashQuotedDSN(String dsn, boolean isFullyQualified) {
	return "//'" + getFullyQualifiedDSN(dsn, isFullyQualified) + "'";
    }

    public static String getFullyQualifiedDSN(String dsn) {
	return getFullyQualifiedDSN(dsn, false);
    }
    /**
     * Strips a leading // and then, for a quoted name, the quotes. For example "//'sys1.maclib'"
     * becomes "SYS1.MACLIB" and "abc" with user "joe" becomes "JOE.ABC". A missing closing quote
     * is tolerated, and the result is always uppercased.
     */
    public static String getFullyQualifiedDSN(String dsn, boolean isFullyQualified) {
	String name = dsn.startsWith("//") ? dsn.substring(2) : dsn;
	if (name.startsWith("'")) {
	    return name.substring(1, name.endsWith("'") ? name.length() - 1 : name.length()).toUpperCase();
	}
	return (isFullyQualified ? name : getDefaultHLQ() + "." + name).toUpperCase();
    }

    public static String getDefaultHLQ() {
	return System.getProperty("user.name").toUpperCase();
    }

    /**
     * The permission name is "ZFile." plus the file name and its action is the options string; a
     * refusal propagates as SecurityException.
     */
    static void checkSecurityManager(String filename, String options)
	    throws ZFileException {
	SecurityManager sm = System.getSecurityManager();
	if (sm != null) {
	    sm.checkPermission(new JzosPermission("ZFile." + filename, options));
	}
    }

    /**
     * Opens read-only and closes at once. Any ZFileException or RcException during either step
     * yields false, so an existing but unopenable file also reports false.
     */
    public static boolean exists(String filename) throws ZFileException {
        try {
            new ZFile(filename, "r").close();
            return true;
        } catch (ZFileException | RcException e) {
            return false;
        }
    }

    /**
     * Used only for stderr: it skips the security check and fopen and takes the handle from
     * openStderr.
     */
    private ZFile() throws ZFileException {
        name = "stderr";
        options = "w";
        hFileInfo = openStderr();
    }

    private void doZFileOpen(String name, String options) throws ZFileException {
        this.name = name;
        this.options = options;
        hFileInfo = fopen(name, options);
    }

    static ZFile usingStderr() throws ZFileException {
        return new ZFile();
    }

    /**
     * Like the other attribute getters, it throws IllegalStateException once the file is closed,
     * since getHFileInfo guards the handle.
     */
    public int getBlksize() throws ZFileException {
        return getBlksize(getHFileInfo());
    }

    public long getByteCount() throws ZFileException {
        return getByteCount(getHFileInfo());
    }

    public int getDsorg() throws ZFileException {
        return getDsorg(getHFileInfo());
    }

    /**
     * The returned bytes are an opaque position that is meant to be handed back to setPos.
     */
    public byte[] getPos() throws ZFileException {
        return fgetpos(getHFileInfo());
    }

    public String getActualFilename() throws ZFileException {
        return getActualFilename(getHFileInfo());
    }
    
    /**
     * For a shared allocation this is the caller's name, not the //DD: name opened.
     */
    public String getFilename() {
        return name;
    }

    public String getOptions() {
        return options;
    }

    public int getOpenMode() throws ZFileException {
        return getOpenMode(getHFileInfo());
    }

    public int getModeFlags() throws ZFileException {
        return getModeFlags(getHFileInfo());
    }
    
    public int getDevice() throws ZFileException {
        return getDevice(getHFileInfo());
    }

    /**
     * The stream reads through this ZFile; closing the stream closes the file.
     */
    public InputStream getInputStream() {
        // The stream reads through this ZFile
        return new InputStream(){

            // Closing the stream closes the ZFile, including its allocation and enqueues, and
            // wraps RcException in IOException.
            public void close() throws IOException {
                closeStream();
            }

            public int read() throws IOException {
                byte[] b = new byte[1];
                // Retries while a read returns 0 bytes, then returns the byte as 0..255 or -1 once
                // read reports end of file with a negative count.
                int n;
                while ((n = ZFile.this.read(b)) == 0);
                return n < 0 ? -1 : b[0] & 0xFF;
            }

            // ZFileException is an IOException, so it passes through unchanged.
            public int read(byte[] buf, int off, int len) throws IOException {
                return ZFile.this.read(buf, off, len);
            }

            public int read(byte[] buf) throws IOException {
                return ZFile.this.read(buf);
            }

        };
    }

    public int getLrecl() throws ZFileException {
        return getLrecl(getHFileInfo());
    }
    
    /**
     * The stream writes through this ZFile; closing the stream closes the file.
     */
    public OutputStream getOutputStream() {
        // The stream writes through this ZFile
        return new OutputStream(){

            public void close() throws IOException {
                closeStream();
            }

            public void flush() throws IOException {
                ZFile.this.flush();
            }

            // Only the low 8 bits of b are written, as a one-byte array.
            public void write(int b) throws IOException {
                ZFile.this.write(new byte[] {(byte) b});
            }
            public void write(byte[] b, int off, int len) throws IOException {
                ZFile.this.write(b, off, len);
            }
            public void write(byte[] b) throws IOException {
                ZFile.this.write(b);
            }

        };
    }

    /**
     * close can throw RcException from the unallocation or the enqueue release, and java.io close
     * may only throw IOException, so it is wrapped here.
     */
    private void closeStream() throws IOException {
        try {
            close();
        } catch (RcException e) {
            throw new IOException(e);
        }
    }
    
    /**
     * The U bits are tested all together before the single-bit F and V tests, then B, S, A and M
     * are appended in that order. For example F with B gives "FB", and V with B and S gives "VBS".
     */
    public String getRecfm() throws ZFileException {
        int bits = getRecfmBits();
        StringBuilder recfm = new StringBuilder();
        if ((bits & RECFM_U) == RECFM_U) {
            recfm.append('U');
        } else if ((bits & RECFM_F) != 0) {
            recfm.append('F');
        } else if ((bits & RECFM_V) != 0) {
            recfm.append('V');
        }
        if ((bits & RECFM_B) != 0) recfm.append('B');
        if ((bits & RECFM_S) != 0) recfm.append('S');
        if ((bits & RECFM_A) != 0) recfm.append('A');
        if ((bits & RECFM_M) != 0) recfm.append('M');
        return recfm.toString();
    }

    public int getRecfmBits() throws ZFileException {
        return getRecfm(getHFileInfo());
    }
    
    public long getRecordCount() throws ZFileException {
        return getRecordCount(getHFileInfo());
    }

    public int getVsamKeyLength() throws ZFileException {
        return getVsamKeyLength(getHFileInfo());
    }
    
    public int getVsamType() throws ZFileException {
        return getVsamType(getHFileInfo());
    }
    
    public long getVsamRBA() throws ZFileException {
        return getVsamRBA(getHFileInfo());
    }

    /**
     * The handle is set to 0 before fclose, so a failing fclose still leaves the object closed. A
     * second close skips fclose and calls doDeqAndUnalloc, which does nothing once its fields are
     * cleared.
     */
    public synchronized void close() throws ZFileException, RcException {
        if (hFileInfo != 0) {
            long h = hFileInfo;
            hFileInfo = 0;
            fclose(h);
        }
        doDeqAndUnalloc();
    }

    /**
     * Frees the DD first, then releases the member enqueue, then the data set enqueue; each step
     * nulls its field so it runs at most once.
     */
    public synchronized void doDeqAndUnalloc() throws RcException {
        doUnallocShr();
        doReleaseEnqMem();
        doReleaseEnqDSN();
    }

    private void doReleaseEnqMem() throws RcException {
        if (enqMember != null) {
            enqMember.release();
            enqMember = null;
        }
    }

    private void doReleaseEnqDSN() throws RcException {
        if (enqDSN != null) {
            enqDSN.release();
            enqDSN = null;
        }
    }

    public void flush() throws ZFileException {
        fflush(getHFileInfo());
    }

    /**
     * For example 5 becomes the bytes 00 00 00 00 00 00 00 05, which are passed as the key.
     */
    public boolean locate(long recordNumberOrRBA, int options) throws ZFileException {
        return locate(ByteBuffer.allocate(LOCATE_LONG_LEN).putLong(recordNumberOrRBA).array(), options);
    }

    public boolean locate(byte[] key, int options) throws ZFileException {
        return locate(key, 0, key.length, options);
    }
    
    public boolean locate(byte[] key, int offset, int length, int options) throws ZFileException {
        return flocate(getHFileInfo(), key, offset, length, options);
    }
    
    /**
     * The same encoding as locate, but routed to flocateUnlocked.
     */
    public boolean locate_unlocked(long recordNumberOrRBA, int options) throws ZFileException {
        return locate_unlocked(ByteBuffer.allocate(LOCATE_LONG_LEN).putLong(recordNumberOrRBA).array(), options);
    }

    public boolean locate_unlocked(byte[] key, int options) throws ZFileException {
        return locate_unlocked(key, 0, key.length, options);
    }
    
    public boolean locate_unlocked(byte[] key, int offset, int length, int options) throws ZFileException {
        return flocateUnlocked(getHFileInfo(), key, offset, length, options);
    }

    /**
     * Fills a new DatasetVolumeList through basicLocateDSN and returns the volumes it then
     * reports.
     */
    public static String[] locateDSN(String dsn) throws RcException {
	DatasetVolumeList dsvl = new DatasetVolumeList();
	locateDSN(dsn, dsvl);
	return dsvl.getVolumes();
    }
	
    public static void locateDSN(String dsn, DatasetVolumeList dsvl) throws RcException {
	basicLocateDSN(dsn, dsvl.getBytes());
    }

    private static native void basicLocateDSN(String dsn, byte[] volumeListBytes);
    
    public static void makeFifo(String path, int mode) throws ZFileException {
        basicMakeFifo(path, mode);
    }

    private native static void basicMakeFifo(String pathname, int mode) 	throws ZFileException;
    
    /**
     * Keeps the first BUF_LEN bytes of the DSCB chain as the format 1 DSCB; copyOf pads with zeros
     * if the chain is shorter.
     */
    public static Format1DSCB obtainDSN(String dsn, String volume) throws RcException {
	return new Format1DSCB(Arrays.copyOf(basicObtainDSN(dsn, volume), Format1DSCB.BUF_LEN));
    }

    /**
     * OBTAIN (basicObtainDSN) gives the whole chain, DSCB after DSCB; the format id at offset 44
     * (X'F1', X'F8', X'F3', X'F9') says which each one is.
     */
    public static DSCB[] readDSCBChain(String dsn, String volume) throws RcException {
	byte[] chain = basicObtainDSN(dsn, volume);
	// Any trailing bytes short of a full BUF_LEN are dropped by the integer division.
	DSCB[] dscbs = new DSCB[chain.length / Format1DSCB.BUF_LEN];
	for (int i = 0; i < dscbs.length; i++) {
	    byte[] b = Arrays.copyOfRange(chain, i * Format1DSCB.BUF_LEN, (i + 1) * Format1DSCB.BUF_LEN);
	    // The id byte is masked to 0..255, so ids of 0x80 and above match the positive case
	    // constants.
	    switch (b[44] & 0xFF) {
	    case Format8DSCB.DS8IDC: dscbs[i] = new Format8DSCB(b); break;
	    case Format3DSCB.DS3IDC: dscbs[i] = new Format3DSCB(b); break;
	    case Format9DSCB.DS9IDC: dscbs[i] = new Format9DSCB(b); break;
	    // Any other id, including the format 1 id, is decoded as a Format1DSCB.
	    default: dscbs[i] = new Format1DSCB(b);
	    }
	}
	return dscbs;
    }

    public static JFCB readJFCB(String ddname) throws ZFileException {
	return Bsam.readJFCB(ddname);
    }

    private native static byte[] basicObtainDSN(String dsn, String volser);

    // Read methods
    public int read(byte[] buf) throws ZFileException {
        // Returns the count from fread; getInputStream treats a negative count as end of file.
        return read(buf, 0, buf.length);
    }
    public int read_unlocked(byte[] buf) throws ZFileException {
        return read_unlocked(buf, 0, buf.length);
    }

    public int read(byte[] buf, int offset, int len) throws ZFileException {
        return fread(getHFileInfo(), buf, offset, len);
    }
    public int read_unlocked(byte[] buf, int offset, int len) throws ZFileException {
        return freadUnlocked(getHFileInfo(), buf, offset, len);
    }

    protected int readNop(byte[] buf) throws ZFileException {
        return freadNop(getHFileInfo(), buf, 0, buf.length);
    }

    protected int readNoJni(byte[] buf) throws ZFileException {
        return buf.length;
    }

    // Utils
    public void reopen(String options) throws ZFileException {
        freopen(getHFileInfo(), options);
        // options is updated only after freopen returns, so getOptions keeps matching the
        // effective mode; the record readers use this to switch to recfm=U.
        this.options = options;
    }

    public static void remove(String fileName) throws ZFileException {
        fremove(fileName);
    }

    public static void rename(String oldName, String newName) throws ZFileException {
        frename(oldName, newName);
    }

    public void rewind() throws ZFileException {
        rewind(getHFileInfo());
    }

    public void seek(long offset, int origin) throws ZFileException {
        fseeko(getHFileInfo(), offset, origin);
    }

    public void setPos(byte[] position) throws ZFileException {
        fsetpos(getHFileInfo(), position);
    }

    public long tell() throws ZFileException {
        return ftello(getHFileInfo());
    }

    // write methods
    
    public int update(byte[] buf) throws ZFileException {
        return update(buf, 0, buf.length);
    }

    public int update(byte[] buf, int offset, int length) throws ZFileException {
        return fupdate(getHFileInfo(), buf, offset, length);
    }

    public void delrec() throws ZFileException {
        fdelrec(getHFileInfo());
    }

    public void write(byte[] buf) throws ZFileException {
        write(buf, 0, buf.length);
    }

    public void write(byte[] buf, int offset, int len) throws ZFileException {
        fwrite(getHFileInfo(), buf, offset, len);
    }

    protected void writeNop(byte[] buf, int offset, int len) throws ZFileException {
        fwriteNop(getHFileInfo(), buf, offset, len);
    }

    protected void writeNoJni(byte[] buf, int offset, int len) throws ZFileException {
        // NOP
    }

    /**
     * The single guard in front of every native call that takes the handle.
     */
    private long getHFileInfo() throws IllegalStateException {
        if (hFileInfo == 0) {
            throw new IllegalStateException("ZFile " + name + " is closed");
        }
        return hFileInfo;
    }


    /*
     * Native Methods
     */
    private native void fclose(long hFileInfo) throws ZFileException;

    private native void fflush(long hFileInfo) throws ZFileException;

    private native byte[] fgetpos(long hFileInfo) throws ZFileException;

    private native boolean flocate(long hFileInfo, byte[] key, int offset, int length, int options) throws ZFileException;

    private native boolean flocateUnlocked(long hFileInfo, byte[] key, int offset, int length, int options) throws ZFileException;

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

    private native long openStderr() throws ZFileException;
    
}
