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
    record = new byte[maxRecLen];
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
    int recLen = deblockSegmentsIntoRecord();
    if (recLen < 0) {
      return -1;
    }
    int n = Math.min(len, recLen);
    System.arraycopy(record, 0, buf, offset, n);
    return n;
  }

  /**
   * Joins the segments of the next record into record and returns an int length.
   */
  private int deblockSegmentsIntoRecord() throws ZFileException {
    partialRecordLength = 0;
    boolean inRecord = false; // a first segment was read, its last is still to come
    while (true) {
      while (currentOffset >= currentBlockLength) {
        if (!readNextBlock()) {
          if (inRecord) {
            throwSegmentCodeSequenceException();
          }
          return -1;
        }
      }
      if (currentBlockLength - currentOffset < SDW_LEN) {
        throwInvalidPartialSdwException();
      }
      int sdwLen = (block[currentOffset] & 0xFF) << 8 | block[currentOffset + 1] & 0xFF;
      if (sdwLen < SDW_LEN || sdwLen > currentBlockLength - currentOffset) {
        throwInvalidSdwException(sdwLen);
      }
      byte segment = block[currentOffset + 2];
      switch (segment) {
        case SEGMENT_ONLY:
        case SEGMENT_FIRST:
          if (inRecord) {
            throwSegmentCodeSequenceException();
          }
          break;
        case SEGMENT_MIDDLE:
        case SEGMENT_LAST:
          if (!inRecord) {
            throwSegmentCodeSequenceException();
          }
          break;
        default:
          throwSegmentCodeException(segment);
      }
      int segLen = sdwLen - SDW_LEN;
      if (partialRecordLength + segLen > record.length) {
        throwInvalidRecordLengthException(partialRecordLength + segLen);
      }
      System.arraycopy(block, currentOffset + SDW_LEN, record, partialRecordLength, segLen);
      partialRecordLength += segLen;
      currentOffset += sdwLen;
      if (segment == SEGMENT_ONLY || segment == SEGMENT_LAST) {
        return partialRecordLength;
      }
      inRecord = true;
    }
  }

  private void throwInvalidPartialSdwException() throws ZFileException {
    throw bsam.newZFileException("Partial SDW at offset " + currentOffset + " of a block of "
        + currentBlockLength, ErrnoException.EINVAL);
  }

  private void throwInvalidSdwException(int sdwLen) throws ZFileException {
    throw bsam.newZFileException("Invalid SDW length: " + sdwLen + " at offset " + currentOffset
        + " of a block of " + currentBlockLength, ErrnoException.EINVAL);
  }

  private void throwInvalidRecordLengthException(int recLen) throws ZFileException {
    throw bsam.newZFileException("Spanned record longer than " + maxRecLen + ": " + recLen,
        ErrnoException.EINVAL);
  }

  private void throwSegmentCodeSequenceException() throws ZFileException {
    throw bsam.newZFileException("Segment control code out of sequence at offset " + currentOffset
        + " of a block of " + currentBlockLength, ErrnoException.EINVAL);
  }

  private void throwSegmentCodeException(byte segment) throws ZFileException {
    throw bsam.newZFileException("Invalid segment control code: " + segment, ErrnoException.EINVAL);
  }

}
