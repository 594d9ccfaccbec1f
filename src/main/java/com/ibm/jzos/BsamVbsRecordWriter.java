package com.ibm.jzos;

/**
 * Writes spanned variable records, splitting one record into segments when needed.
 */
class BsamVbsRecordWriter extends BsamVbRecordWriter {

  private static final short SEG_FIRST = 0;

  private static final short SEG_LAST = 0;

  private static final short SEG_MIDDLE = 0;

  /**
   * Each segment carries its own 4-byte SDW. A record split into three segments adds 12 bytes of
   * descriptors.
   */
  public static final int SDW_LEN = 4; // SDW = Segment Descriptor Word

  /**
   * Creates the writer for an open BSAM dataset.
   *
   * @param bsam
   * @throws ZFileException
   */
  BsamVbsRecordWriter(Bsam bsam) throws ZFileException {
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

  private void writeSegment(byte[] buf, int offset, int len, short segmentType) {}

  /**
   * Writes the 4-byte SDW for a segment of len bytes with type segmentType at buf[offset].
   */
  private void putSDW(int len, int segmentType, byte[] buf, int offset) {}

}
