package com.ibm.jzos;

import java.util.Arrays;

/**
 * Gathers fixed-length records into a block before it writes the block through Bsam.
 */
class BsamFbRecordWriter extends BsamRecordWriter {

  private int lrecl; // logical record length

  /**
   * Records build up here. Per flush and close, a partly filled block reaches the dataset only
   * through those calls.
   */
  private byte[] block; // buffer to hold a complete block

  private int currentOffset;

  /**
   * Whether the DCB_RECFM_S (standard) bit applies to the dataset being written.
   */
  private boolean isStandard;

  BsamFbRecordWriter(Bsam bsam) throws ZFileException {
    super(bsam);
    lrecl = bsam.getLrecl();
    block = new byte[bsam.getBlksize()];
    isStandard = (bsam.getRecfmBits() & Bsam.DCB_RECFM_S) != 0;
  }

  /**
   * Write the next record.
   *
   * @param buf the buffer containing the record to be written
   * @param offset - the start offset in buf
   * @param len - the number of bytes to write
   * @throws ZFileException
   */
  @Override
  public synchronized void write(byte[] buf, int offset, int len) throws ZFileException {
    if (len > lrecl) {
      throw bsam.newZFileException("Record length " + len + " exceeds LRECL " + lrecl,
          ErrnoException.EINVAL);
    }
    System.arraycopy(buf, offset, block, currentOffset, len);
    // a short record is padded with zeros to LRECL
    Arrays.fill(block, currentOffset + len, currentOffset + lrecl, (byte) 0);
    currentOffset += lrecl;
    if (currentOffset + lrecl > block.length) {
      writeBlock();
    }
  }

  /**
   * Writes the block.
   */
  private void writeBlock() throws ZFileException {
    if (currentOffset > 0) {
      bsam.writeBlock(block, 0, currentOffset);
      currentOffset = 0;
    }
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
