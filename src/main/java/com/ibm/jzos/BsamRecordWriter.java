package com.ibm.jzos;

/**
 * Base record writer. It holds the Bsam that subclasses write blocks to.
 */
class BsamRecordWriter extends RecordWriter {

  protected Bsam bsam;

  protected BsamRecordWriter(Bsam bsam) {}

  /**
   * Static synchronized locks on the class, so concurrent factory calls run one at a time.
   */
  public synchronized static BsamRecordWriter newWriterForDD(String dd) throws ZFileException {
    return null;
  }

  /**
   * Writes a record to the dataset.
   *
   * @param buf - the buffer
   * @throws ZFileException
   */
  @Override
  public synchronized void write(byte[] buf) throws ZFileException {}

  /**
   * Writes the next record from buf at offset
   *
   * @param buf the buffer containing the record to be written
   * @param offset - the start offset in buf
   * @param len - the number of bytes to write
   * @throws ZFileException
   */
  @Override
  public synchronized void write(byte[] buf, int offset, int len) throws ZFileException {}

  /**
   * close, flush and write all synchronize on the writer. None of them overlaps another on the
   * same instance.
   */
  @Override
  public synchronized void close() throws ZFileException {}

  @Override
  public synchronized void flush() throws ZFileException {}

  @Override
  public synchronized int getLrecl() {
    return -10;
  }

  @Override
  public synchronized int getBlksize() {
    return -10;
  }

  @Override
  public synchronized int getRecfmBits() {
    return -10;
  }

  @Override
  public synchronized String getRecfm() {
    return null;
  }

  @Override
  public synchronized String getDDName() {
    return null;
  }

  @Override
  public synchronized String getDsn() {
    return null;
  }

  @Override
  public synchronized String toString() {
    return null;
  }

}
