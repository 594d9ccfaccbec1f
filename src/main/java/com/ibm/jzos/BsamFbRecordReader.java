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
    lrecl = bsam.getLrecl();
    block = new byte[bsam.getBlksize()];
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
    while (currentOffset >= currentBlockLength) {
      if (!readNextBlock()) {
        return -1;
      }
    }
    int n = Math.min(len, Math.min(lrecl, currentBlockLength - currentOffset));
    System.arraycopy(block, currentOffset, buf, offset, n);
    currentOffset += lrecl;
    return n;
  }

  /**
   * Reads the next block from the dataset.
   *
   * @return true if more records are available, false otherwise.
   */
  private boolean readNextBlock() throws ZFileException {
    currentOffset = 0;
    currentBlockLength = bsam.readBlock(block);
    return currentBlockLength >= 0;
  }

}
