package com.ibm.jzos;

/**
 * Reads spanned variable records, whose data may be split into segments across blocks.
 */
class BsamVbsRecordReader extends BsamVRecordReader {

  /**
   * Collects the segments of one record. partialRecordLength counts the bytes collected so far.
   */
  private byte[] record;

  private int partialRecordLength;

  /**
   * An SDW is 4 bytes, the same size as an RDW.
   */
  public static final int SDW_LEN = 4; // SDW = Segment Descriptor Word

  /**
   * A record is either one SEGMENT_ONLY segment, or a SEGMENT_FIRST followed by any number of
   * SEGMENT_MIDDLE and then a SEGMENT_LAST.
   */
  public static final byte SEGMENT_ONLY = 0; // Indicates that the segment is a complete
                                             // record

  public static final byte SEGMENT_FIRST = 1; // Indicates that the segment is the first
                                              // segment of a multi-segment record

  public static final byte SEGMENT_LAST = 2; // Indicates that the segment is the last
                                             // segment of a multi-segment record

  public static final byte SEGMENT_MIDDLE = 3; // Indicates that the segment is a middle segment
                                               // of a multi-segment record

  /**
   * Creates the reader for an open BSAM dataset.
   *
   * @param bsam
   * @throws ZFileException
   */
  BsamVbsRecordReader(Bsam bsam) throws ZFileException {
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
   * Joins the segments of the next record into record and returns an int length.
   */
  private int deblockSegmentsIntoRecord() throws ZFileException {
    return -10;
  }

  private void throwInvalidPartialSdwException() throws ZFileException {}

  private void throwInvalidSdwException(int sdwLen) throws ZFileException {}

  private void throwInvalidRecordLengthException(int recLen) throws ZFileException {}

  private void throwSegmentCodeSequenceException() throws ZFileException {}

  private void throwSegmentCodeException(byte segment) throws ZFileException {}

}
