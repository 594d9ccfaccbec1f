/*
 * Reads fixed-length records by reopening the file with recfm=U, so that each native read returns
 * a whole block, then slices each block into lrecl-sized records. The superclass constructor
 * captures LRECL and BLKSIZE from the open as given, the block buffer is sized from them, and only
 * then is the file reopened.
 */
package com.ibm.jzos;

class ZFileFixedRecordReader extends ZFileRecordReader {
    private int lrecl;
    private byte[] block;
    private int currentBlockLength;
    private int currentOffset;
    
    ZFileFixedRecordReader(ZFile zFile) throws ZFileException {
        super(zFile);
        lrecl = getLrecl();
        block = new byte[getBlksize()];
        zFile.reopen(mutateOptionsToRecfmU(zFile.getOptions()));
    }
    public int read(byte[] buf) throws ZFileException {
        return read(buf, 0, buf.length);
    }
    /**
     * With lrecl 80 and a block of 170 bytes, the records start at 0, 80 and 160, and the third
     * returns min(80, 10) = 10 bytes. If len is smaller than the record, only len bytes are copied
     * and the rest of that record is skipped.
     */
    public int read(byte[] buf, int offset, int len) throws ZFileException {
        // Loops so that a zero-length block is passed over rather than sliced.
        while (currentOffset >= currentBlockLength) {
            if (!readNextBlock()) {
                return -1;
            }
        }
        int n = Math.min(Math.min(lrecl, currentBlockLength - currentOffset), len);
        System.arraycopy(block, currentOffset, buf, offset, n);
        currentOffset += lrecl;
        return n;
    }
    private boolean readNextBlock() throws ZFileException {
        int n = zFile.read(block);
        if (n < 0) {
            return false;
        }
        currentBlockLength = n;
        currentOffset = 0;
        return true;
    }
}
