package com.ibm.jzos;

/**
 * Base record reader. It holds the Bsam that subclasses for each record format read blocks from.
 */
class BsamRecordReader extends RecordReader {

  protected Bsam bsam;

  /**
   * Protected, so instances come from newReaderForDD or from subclass constructors.
   */
  protected BsamRecordReader(Bsam input) {}

  /**
   * Factory that returns a RecordReader for the dataset allocated to dd.
   */
  public static RecordReader newReaderForDD(String dd) throws ZFileException {
    return null;
  }

  /**
   * Reads a record from the dataset.
   *
   * @param buf the buffer into which the record will be read
   * @return the total number of bytes read into the buffer, or -1 if there is no more data
   * @throws ZFileException
   */
  @Override
  public synchronized int read(byte[] buf) throws ZFileException {
    // Whole-buffer form. It keeps the same -1 end-of-data contract as the offset form.
    return -10;
  }

  /**
   * Reads the next record into buf at offset
   *
   * @param buf the buffer into which the record will be read
   * @param offset the start offset in the buffer
   * @param len the length of buffer available in <code>buf</code>.
   * @return the total number of bytes read into the buffer, or -1 if there is no more data
   * @throws ZFileException
   */
  @Override
  public synchronized int read(byte[] buf, int offset, int len) throws ZFileException {
    return -10;
  }

  /**
   * Shares the instance monitor with the read methods, so close cannot run while a read is in
   * progress.
   */
  @Override
  public synchronized void close() throws ZFileException {}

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
