package com.ibm.jzos;

/**
 * Writes spanned variable records, splitting one record into segments when needed.
 */
class BsamVbsRecordWriter extends BsamVbRecordWriter {

  private static final short SEG_FIRST = 1;

  private static final short SEG_LAST = 2;

  private static final short SEG_MIDDLE = 3;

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
  public synchronized void write(byte[] buf, int offset, int len) throws ZFileException {
    checkRecordLength(len);
    boolean spanning = false;
    // a segment fills the block's room; the rest goes on in the next block
    while (blockOffset + SDW_LEN + len > block.length) {
      int room = block.length - blockOffset - SDW_LEN;
      if (room > 0) {
        writeSegment(buf, offset, room, spanning ? SEG_MIDDLE : SEG_FIRST);
        spanning = true;
        offset += room;
        len -= room;
      }
      writeBlock();
    }
    writeSegment(buf, offset, len, spanning ? SEG_LAST : BsamVbsRecordReader.SEGMENT_ONLY);
  }

  private void writeSegment(byte[] buf, int offset, int len, short segmentType) {
    putSDW(len, segmentType, block, blockOffset);
    System.arraycopy(buf, offset, block, blockOffset + SDW_LEN, len);
    blockOffset += SDW_LEN + len;
  }

  /**
   * Writes the 4-byte SDW for a segment of len bytes with type segmentType at buf[offset].
   */
  private void putSDW(int len, int segmentType, byte[] buf, int offset) {
    buf[offset] = (byte) ((len + SDW_LEN) >> 8);
    buf[offset + 1] = (byte) (len + SDW_LEN);
    buf[offset + 2] = (byte) segmentType;
    buf[offset + 3] = 0;
  }

}
