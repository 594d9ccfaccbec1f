package com.ibm.jzos;

/**
 * Reads variable-length records. A BDW prefixes each block and an RDW prefixes each record.
 */
class BsamVRecordReader extends BsamRecordReader {

  protected int maxRecLen; // maximum record length

  protected byte[] block; // buffer to hold a complete block

  protected int currentBlockLength;

  protected int currentOffset;

  /**
   * Follows the DCB_RECFM_B bit. When it is set, one block may hold several records.
   */
  protected boolean isBlocked;

  /**
   * The BDW and RDW take 4 bytes each. A block holding one 100-byte data record occupies 4 + 4 +
   * 100 = 108 bytes.
   */
  public static final int BDW_LEN = 4; // BDW = Block Descriptor Word

  public static final int RDW_LEN = 4; // RDW = Record Descriptor Word

  BsamVRecordReader(Bsam bsam) throws ZFileException {
    super(bsam);
    maxRecLen = bsam.getLrecl() - RDW_LEN;
    block = new byte[bsam.getBlksize()];
    isBlocked = (bsam.getRecfmBits() & Bsam.DCB_RECFM_B) != 0;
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
    if (currentBlockLength - currentOffset < RDW_LEN) {
      throwInvalidPartialRdwException();
    }
    int rdwRecLen = (block[currentOffset] & 0xFF) << 8 | block[currentOffset + 1] & 0xFF;
    if (rdwRecLen < RDW_LEN || rdwRecLen > currentBlockLength - currentOffset) {
      throwInvalidRdwException(rdwRecLen);
    }
    int n = Math.min(len, rdwRecLen - RDW_LEN);
    System.arraycopy(block, currentOffset + RDW_LEN, buf, offset, n);
    // an unblocked block holds one record
    currentOffset = isBlocked ? currentOffset + rdwRecLen : currentBlockLength;
    return n;
  }

  /**
   * Reads the next block from the dataset.
   *
   * @return true if more records are available, false otherwise.
   */
  protected boolean readNextBlock() throws ZFileException {
    int blockLength = bsam.readBlock(block);
    if (blockLength < 0) {
      return false;
    }
    if (blockLength < BDW_LEN) {
      throwInvalidBlockLengthException(blockLength);
    }
    int bdw = (block[0] & 0xFF) << 8 | block[1] & 0xFF;
    if (bdw != blockLength) {
      throwInvalidBdwException(bdw, blockLength);
    }
    currentBlockLength = blockLength;
    currentOffset = BDW_LEN;
    return true;
  }

  /**
   * Each throw helper reports one kind of malformed block or descriptor as a ZFileException.
   */
  protected void throwInvalidBlockLengthException(int actualLength) throws ZFileException {
    throw bsam.newZFileException("Invalid block length: " + actualLength, ErrnoException.EINVAL);
  }

  protected void throwInvalidBdwException(int bdw, int blockLength) throws ZFileException {
    throw bsam.newZFileException("Invalid BDW length: " + bdw + ", block length: " + blockLength,
        ErrnoException.EINVAL);
  }

  protected void throwInvalidRdwException(int rdwRecLen) throws ZFileException {
    throw bsam.newZFileException("Invalid RDW length: " + rdwRecLen + " at offset " + currentOffset
        + " of a block of " + currentBlockLength, ErrnoException.EINVAL);
  }

  protected void throwInvalidPartialRdwException() throws ZFileException {
    throw bsam.newZFileException("Partial RDW at offset " + currentOffset + " of a block of "
        + currentBlockLength, ErrnoException.EINVAL);
  }

}
