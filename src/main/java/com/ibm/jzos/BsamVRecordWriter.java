package com.ibm.jzos;

/**
 * Writes variable-length records and puts an RDW in front of each one.
 */
class BsamVRecordWriter extends BsamRecordWriter {

  public static final int BDW_LEN = 4; // BDW = Block Descriptor Word

  public static final int RDW_LEN = 4; // RDW = Record Descriptor Word

  /**
   * For variable formats, LRECL is the largest record length including the 4-byte RDW. A 100-byte
   * record therefore needs at least 104.
   */
  protected int lrecl; // logical record length

  protected byte[] block; // buffer to hold a complete block

  /**
   * Position in block where the next RDW and record data go.
   */
  protected int blockOffset; // the offset of the next record to be written

  BsamVRecordWriter(Bsam bsam) throws ZFileException {
    super(bsam);
    lrecl = bsam.getLrecl();
    block = new byte[bsam.getBlksize()];
    blockOffset = BDW_LEN;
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
    writeRecord(buf, offset, len);
    writeBlock();
  }

  /**
   * Throws for a record longer than LRECL allows.
   */
  protected void checkRecordLength(int len) throws ZFileException {
    if (len + RDW_LEN > lrecl) {
      throw bsam.newZFileException("Record length " + len + " exceeds LRECL " + lrecl + " - "
          + RDW_LEN, ErrnoException.EINVAL);
    }
  }

  /**
   * Writes the block.
   */
  protected void writeBlock() throws ZFileException {
    if (blockOffset > BDW_LEN) {
      block[0] = (byte) (blockOffset >> 8);
      block[1] = (byte) blockOffset;
      bsam.writeBlock(block, 0, blockOffset);
      blockOffset = BDW_LEN;
    }
  }

  /**
   * Writes the record.
   */
  protected void writeRecord(byte[] buf, int offset, int len) {
    putRDW(len, block, blockOffset);
    System.arraycopy(buf, offset, block, blockOffset + RDW_LEN, len);
    blockOffset += RDW_LEN + len;
  }

  /**
   * Writes the 4-byte RDW for a record of len bytes at buf[offset].
   */
  private void putRDW(int len, byte[] buf, int offset) {
    buf[offset] = (byte) ((len + RDW_LEN) >> 8);
    buf[offset + 1] = (byte) (len + RDW_LEN);
    buf[offset + 2] = 0;
    buf[offset + 3] = 0;
  }

}
