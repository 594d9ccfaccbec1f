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
  public synchronized void write(byte[] buf, int offset, int len) throws ZFileException {}

  /**
   * Writes the block.
   */
  protected void writeBlock() throws ZFileException {}

  /**
   * Writes the record.
   */
  protected void writeRecord(byte[] buf, int offset, int len) {}

  /**
   * Writes the 4-byte RDW for a record of len bytes at buf[offset].
   */
  private void putRDW(int len, byte[] buf, int offset) {}

}
