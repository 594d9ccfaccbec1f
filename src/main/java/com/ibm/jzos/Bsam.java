package com.ibm.jzos;

/**
 * Provides block level access to a dataset allocated to a DD using the Basic Sequential Access
 * Method (BSAM).
 */
class Bsam {

  /**
   * System property that allows abends.
   */
  public static final String JZOS_BSAM_ALLOW_ABENDS_PROPERTY = "jzos.bsam.allow.abends";

  /**
   * System property that disables BSAM.
   */
  public static final String JZOS_BSAM_DISABLE_PROPERTY = "jzos.bsam.disable";

  /** Open for input */
  public static final int OPEN_INPUT = 0x80;

  /** Open for output */
  public static final int OPEN_OUTPUT = 0x40;

  /** Open option that allows abends */
  public static final int ALLOW_ABENDS = 0x02;

  /** DCB record format bit F (fixed) */
  public static final int DCB_RECFM_F = 0x80;

  /** DCB record format bit V (variable) */
  public static final int DCB_RECFM_V = 0x40;

  /** DCB record format bit B (blocked) */
  public static final int DCB_RECFM_B = 0x10;

  /** DCB record format bit S (standard or spanned) */
  public static final int DCB_RECFM_S = 0x08;

  /** DCB record format bit A (ANSI control characters) */
  public static final int DCB_RECFM_A = 0x04;

  /** DCB record format bit M (machine control characters) */
  public static final int DCB_RECFM_M = 0x02;

  private String ddname;

  /**
   * Handle returned by the native open(). Every per-dataset native call below takes it as its
   * first argument.
   */
  private long hBsamImpl; // Implementation handle

  /**
   * Holds OPEN_INPUT or OPEN_OUTPUT, possibly ORed with ALLOW_ABENDS. The bits do not overlap, so
   * OPEN_INPUT | ALLOW_ABENDS is 0x82 and each flag can still be tested on its own.
   */
  private int openMode;

  private int lrecl;

  private int blksize;

  private String dsn;

  /**
   * A set of DCB_RECFM_ bits. For example, fixed blocked is DCB_RECFM_F | DCB_RECFM_B = 0x90, and
   * variable blocked spanned is 0x40 | 0x10 | 0x08 = 0x58.
   */
  private int recfmBits;

  /**
   * Static and keyed only by DD name, so the JFCB can be read without opening the dataset or
   * holding a handle.
   */
  private static native byte[] rdjfcb(String ddname) throws ZFileException;

  static { ZUtil.touch(); }

  /**
   * Besides ZFileException, this can throw UnsupportedOperationException. Callers of the
   * constructor see both.
   */
  private native long open(String ddname, int mode)
      throws ZFileException,UnsupportedOperationException;

  private native void close(long hBsam) throws ZFileException;

  private native String getDsnAndMember(long hBsam) throws ZFileException;

  private native int getLrecl(long hBsam) throws ZFileException;

  private native int getBlksize(long hBsam) throws ZFileException;

  private native int getRecfm(long hBsam) throws ZFileException;

  /**
   * Reads at most len bytes into buf starting at offset. The caller must make sure offset + len
   * lies within buf.
   */
  private native int readBlock(long hBsamImpl, byte[] buf, int offset, int len)
      throws ZFileException;

  /**
   * Writes exactly the len bytes at buf[offset] as one block.
   */
  private native void writeBlock(long hBsamImpl, byte[] buf, int offset, int len)
      throws ZFileException;

  /**
   * Pushes buffered writes for the handle out to the dataset.
   */
  private native void flush(long hBsamImpl) throws ZFileException;

  /**
   * Returns the JFCB for an allocated DD.
   *
   * @param ddname The DD for the dataset about which to retrieve information
   * @return JFCB for the requested DD
   * @throws ZFileException
   */
  public static JFCB readJFCB(String ddname) throws ZFileException {
    return new JFCB(rdjfcb(ddname));
  }

  /**
   * Opens the dataset allocated to the given DD.
   *
   * @param ddname the DD for the dataset
   * @param openMode the access mode OPEN_INPUT or OPEN_OUTPUT combined with options (ALLOW_ABENDS)
   * @throws ZFileException
   */
  public Bsam(String ddname, int openMode)
      throws ZFileException, UnsupportedOperationException {
    if (Boolean.getBoolean(JZOS_BSAM_ALLOW_ABENDS_PROPERTY)) {
      openMode |= ALLOW_ABENDS;
    }
    this.ddname = ddname;
    this.openMode = openMode;
    hBsamImpl = open(ddname, openMode);
    lrecl = getLrecl(hBsamImpl);
    blksize = getBlksize(hBsamImpl);
    dsn = getDsnAndMember(hBsamImpl);
    calculateRecfmBits(getRecfm(hBsamImpl));
  }

  /**
   * Closes the dataset.
   *
   * @throws ZFileException
   */
  public synchronized void close() throws ZFileException {
    if (hBsamImpl != 0) {
      long h = hBsamImpl;
      hBsamImpl = 0;
      close(h);
    }
  }

  /**
   * Forces buffered writes to be committed.
   *
   * @throws ZFileException
   */
  public void flush() throws ZFileException {
    flush(hBsamImpl);
  }

  /**
   * Denotes whether or not this BSAM instance is open.
   *
   * @return true if the instance is open, false otherwise
   */
  public boolean isOpen() {
    return hBsamImpl != 0;
  }

  /**
   * Returns the logical record length.
   *
   * @return LRECL for dataset
   */
  public int getLrecl() {
    return lrecl;
  }

  /**
   * Returns the block size.
   *
   * @return BLKSIZE for dataset
   */
  public int getBlksize() {
    return blksize;
  }

  /**
   * Returns the dataset name in the specified DD
   *
   * @return Dataset name
   */
  public String getDsn() {
    return dsn;
  }

  /**
   * Returns the record format bit flags, as defined by the DCB_RECFM_ constants.
   *
   * @return int containing record format bit flags
   */
  public int getRecfmBits() {
    return recfmBits;
  }

  /**
   * Returns the record format as a string.
   *
   * @return string describing the record format
   */
  public String getRecfm() {
    boolean f = (recfmBits & DCB_RECFM_F) != 0;
    boolean v = (recfmBits & DCB_RECFM_V) != 0;
    StringBuilder recfm = new StringBuilder(f && v ? "U" : f ? "F" : v ? "V" : "");
    int[] bits = {DCB_RECFM_B, DCB_RECFM_S, DCB_RECFM_A, DCB_RECFM_M};
    for (int i = 0; i < bits.length; i++) {
      if ((recfmBits & bits[i]) != 0) {
        recfm.append("BSAM".charAt(i));
      }
    }
    return recfm.toString();
  }

  /**
   * Returns the DD name.
   *
   * @return DDNAME
   */
  public String getDDName() {
    return ddname;
  }

  /**
   * Reads the next block from the dataset into the given buffer.
   *
   * @param buf the buffer into which the data is read
   * @return the total number of bytes read into the buffer, or -1 if there is no more data
   * @throws ZFileException
   */
  public int readBlock(byte[] buf) throws ZFileException {
    // Whole-buffer form. It keeps the same -1 end-of-data contract as the offset form.
    return readBlock(buf, 0, buf.length);
  }

  /**
   * Reads the next block from the dataset.
   *
   * @param buf the buffer into which the data is read
   * @param offset the start offset of the data
   * @param len the maximum number of bytes to read
   * @return the total number of bytes read into the buffer, or -1 if there is no more data
   * @throws ZFileException
   */
  public int readBlock(byte[] buf, int offset, int len) throws ZFileException {
    return readBlock(hBsamImpl, buf, offset, len);
  }

  /**
   * Writes the next block to the dataset.
   *
   * @param buf the buffer containing the block to be written
   * @throws ZFileException
   */
  public void writeBlock(byte[] buf) throws ZFileException {
    writeBlock(buf, 0, buf.length);
  }

  /**
   * Writes the next block to the dataset.
   *
   * @param buf the buffer containing the block to be written
   * @param offset the start offset of the block in the data buffer
   * @param len the length of the block
   * @throws ZFileException
   */
  public void writeBlock(byte[] buf, int offset, int len) throws ZFileException {
    writeBlock(hBsamImpl, buf, offset, len);
  }

  /**
   * Package-private so that record readers and writers can build a ZFileException that carries an
   * errno.
   */
  ZFileException newZFileException(String msg, int errno) {
    return new ZFileException("//DD:" + ddname, msg, errno);
  }

  /*
   * Computes recfmBits from the DCB RECFM byte.
   */
  private void calculateRecfmBits(int dcbRecfmByte) {
    recfmBits = dcbRecfmByte
        & (DCB_RECFM_F | DCB_RECFM_V | DCB_RECFM_B | DCB_RECFM_S | DCB_RECFM_A | DCB_RECFM_M);
  }
}
