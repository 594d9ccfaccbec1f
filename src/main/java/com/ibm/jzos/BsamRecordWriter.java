package com.ibm.jzos;

/**
 * Base record writer. It holds the Bsam that subclasses write blocks to.
 */
class BsamRecordWriter extends RecordWriter {

  protected Bsam bsam;

  protected BsamRecordWriter(Bsam bsam) {
    this.bsam = bsam;
  }

  /**
   * Static synchronized locks on the class, so concurrent factory calls run one at a time.
   */
  public synchronized static BsamRecordWriter newWriterForDD(String dd) throws ZFileException {
    Bsam bsam = new Bsam(dd, Bsam.OPEN_OUTPUT);
    int bits = bsam.getRecfmBits();
    int recfm = bits & (Bsam.DCB_RECFM_F | Bsam.DCB_RECFM_V);
    if (recfm == Bsam.DCB_RECFM_F) {
      return new BsamFbRecordWriter(bsam);
    }
    if (recfm == Bsam.DCB_RECFM_V) {
      if ((bits & Bsam.DCB_RECFM_S) != 0) {
        return new BsamVbsRecordWriter(bsam);
      }
      return (bits & Bsam.DCB_RECFM_B) != 0 ? new BsamVbRecordWriter(bsam)
          : new BsamVRecordWriter(bsam);
    }
    // RECFM U: each record is a block
    return new BsamRecordWriter(bsam);
  }

  /**
   * Writes a record to the dataset.
   *
   * @param buf - the buffer
   * @throws ZFileException
   */
  @Override
  public synchronized void write(byte[] buf) throws ZFileException {
    write(buf, 0, buf.length);
  }

  /**
   * Writes the next record from buf at offset
   *
   * @param buf the buffer containing the record to be written
   * @param offset - the start offset in buf
   * @param len - the number of bytes to write
   * @throws ZFileException
   */
  @Override
  public synchronized void write(byte[] buf, int offset, int len) throws ZFileException {
    bsam.writeBlock(buf, offset, len);
  }

  /**
   * close, flush and write all synchronize on the writer. None of them overlaps another on the
   * same instance.
   */
  @Override
  public synchronized void close() throws ZFileException {
    bsam.close();
  }

  @Override
  public synchronized void flush() throws ZFileException {
    bsam.flush();
  }

  @Override
  public synchronized int getLrecl() {
    return bsam.getLrecl();
  }

  @Override
  public synchronized int getBlksize() {
    return bsam.getBlksize();
  }

  @Override
  public synchronized int getRecfmBits() {
    return bsam.getRecfmBits();
  }

  @Override
  public synchronized String getRecfm() {
    return bsam.getRecfm();
  }

  @Override
  public synchronized String getDDName() {
    return bsam.getDDName();
  }

  @Override
  public synchronized String getDsn() {
    return bsam.getDsn();
  }

  @Override
  public synchronized String toString() {
    return getClass().getSimpleName() + " DD:" + getDDName() + " DSN=" + getDsn() + " RECFM="
        + getRecfm() + " LRECL=" + getLrecl() + " BLKSIZE=" + getBlksize();
  }

}
