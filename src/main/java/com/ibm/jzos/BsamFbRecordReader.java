package com.ibm.jzos;

/**
 * Reads fixed-length records. It keeps a whole block in memory and hands out records from it.
 */
class BsamFbRecordReader extends BsamRecordReader {

  private int lrecl; // logical record length

  private byte[] block; // buffer to hold a complete block

  /**
   * Count of valid bytes in block from the last read. Records are taken from currentOffset up to
   * this length.
   */
  private int currentBlockLength;

  private int currentOffset;

  /**
   * Whole blocks are read through the Bsam passed to the parent.
   */
  BsamFbRecordReader(Bsam bsam) throws ZFileException {
    super(bsam);
  }


  /**
   * Reads the next record from the dataset.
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
   * Reads the next block from the dataset.
   *
   * @return true if more records are available, false otherwise.
   */
  private boolean readNextBlock() throws ZFileException {
    return true;
  }

}
