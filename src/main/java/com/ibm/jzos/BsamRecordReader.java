package com.ibm.jzos;

/**
 * Base record reader. It holds the Bsam that subclasses for each record format read blocks from.
 */
class BsamRecordReader extends RecordReader {

  protected Bsam bsam;

  /**
   * Protected, so instances come from newReaderForDD or from subclass constructors.
   */
  protected BsamRecordReader(Bsam input) {
    bsam = input;
  }

  /**
   * Factory that returns a RecordReader for the dataset allocated to dd.
   */
  public static RecordReader newReaderForDD(String dd) throws ZFileException {
    Bsam bsam = new Bsam(dd, Bsam.OPEN_INPUT);
    int recfm = bsam.getRecfmBits() & (Bsam.DCB_RECFM_F | Bsam.DCB_RECFM_V);
    if (recfm == Bsam.DCB_RECFM_F) {
      return new BsamFbRecordReader(bsam);
    }
    if (recfm == Bsam.DCB_RECFM_V) {
      return (bsam.getRecfmBits() & Bsam.DCB_RECFM_S) != 0 ? new BsamVbsRecordReader(bsam)
          : new BsamVRecordReader(bsam);
    }
    // RECFM U: each block is a record
    return new BsamRecordReader(bsam);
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
    return read(buf, 0, buf.length);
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
    return bsam.readBlock(buf, offset, len);
  }

  /**
   * Shares the instance monitor with the read methods, so close cannot run while a read is in
   * progress.
   */
  @Override
  public synchronized void close() throws ZFileException {
    bsam.close();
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
