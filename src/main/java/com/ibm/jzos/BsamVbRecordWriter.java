package com.ibm.jzos;

/*
 * Record writer for blocked variable length records.
 */
class BsamVbRecordWriter extends BsamVRecordWriter {

  /**
   * Creates the writer for an open BSAM dataset.
   *
   * @param bsam
   * @throws ZFileException
   */
  BsamVbRecordWriter(Bsam bsam) throws ZFileException {
    // All setup is inherited. This class changes only how write, flush and close deal with a
    // partly filled block.
    super(bsam);
  }

  /**
   * Writes the next record.
   *
   * @param buf the buffer containing the record to be written
   * @param offset - the start offset in buf
   * @param len - the number of bytes to write
   * @throws ZFileException
   */
  @Override
  public synchronized void write(byte[] buf, int offset, int len) throws ZFileException {
    checkRecordLength(len);
    if (blockOffset + RDW_LEN + len > block.length) {
      writeBlock();
    }
    writeRecord(buf, offset, len);
  }

  /**
   * Flushes any partial block that hasn't been written to the dataset and then force the dataset
   * to be flushed.
   *
   * @throws ZFileException
   */
  @Override
  public synchronized void flush() throws ZFileException {
    writeBlock();
    super.flush();
  }

  /**
   * Writes any partial last block and then closes the output stream.
   *
   * @throws ZFileException
   */
  @Override
  public synchronized void close() throws ZFileException {
    writeBlock();
    super.close();
  }

}
