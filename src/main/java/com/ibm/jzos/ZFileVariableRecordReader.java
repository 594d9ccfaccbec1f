/*
 * Deblocks variable-length records. It reopens the file with recfm=U to get raw blocks, checks
 * each block's 4-byte BDW against the bytes actually read, then walks the RDW-prefixed records
 * inside, returning each record's data without its RDW. The spanned subclass reuses block,
 * currentBlockLength, currentOffset and readNextBlock.
 */
package com.ibm.jzos;

class ZFileVariableRecordReader extends ZFileRecordReader {
    protected int maxRecLen;
    protected byte[] block;
    protected int currentBlockLength;
    protected int currentOffset;
    
    public static final int RDW_LEN = 4;

    ZFileVariableRecordReader(ZFile  zFile) throws ZFileException {
        super(zFile);
        // LRECL counts the RDW, so for example LRECL 84 allows 80 data bytes.
        maxRecLen = getLrecl() - RDW_LEN;
        block = new byte[getBlksize()];
        zFile.reopen(mutateOptionsToRecfmU(zFile.getOptions()));
    }
    
    public int read(byte[] buf) throws ZFileException {
        return read(buf, 0, buf.length);
    }
    
    /**
     * With a 100-byte block: the BDW is 0x0064 and reading starts at 4. An RDW of 0x0054 (84)
     * returns 80 bytes from offsets 8 to 87 and moves to 88, where the next RDW must fit in the 12
     * bytes left.
     */
    public int read(byte[] buf, int offset, int len) throws ZFileException {
        while (currentOffset >= currentBlockLength) {
            if (!readNextBlock()) {
                return -1;
            }
        }
        // Fewer than 4 bytes left cannot hold an RDW.
        if (currentBlockLength - currentOffset < RDW_LEN) {
            throwInvalidPartialRdwException();
        }
        // Only the first two RDW bytes are read as the length; the other two are ignored.
        int recLen = (block[currentOffset] & 0xFF) << 8 | block[currentOffset + 1] & 0xFF;
        // The length includes the RDW itself, so a value under 4 or one running past the block is
        // rejected.
        if (recLen < RDW_LEN || recLen > currentBlockLength - currentOffset) {
            throwInvalidRdwException(recLen);
        }
        // If len is shorter than the record, the excess is dropped and the next read starts at the
        // following record.
        int n = Math.min(recLen - RDW_LEN, len);
        System.arraycopy(block, currentOffset + RDW_LEN, buf, offset, n);
        currentOffset += recLen;
        return n;
    }

    protected boolean readNextBlock() throws ZFileException {
        int blockLen = zFile.read(block);
        if (blockLen < 0) {
            return false;
        }
        if (blockLen < RDW_LEN) {
            throwInvalidBlockLengthException(blockLen);
        }
        // The BDW length must equal the exact byte count fread returned. Records start at offset
        // 4, past the BDW.
        int bdwLen = (block[0] & 0xFF) << 8 | block[1] & 0xFF;
        if (bdwLen != blockLen) {
            throwInvalidBdwException(bdwLen, blockLen);
        }
        currentBlockLength = blockLen;
        currentOffset = RDW_LEN;
        return true;
    }
    
    protected void throwInvalidBlockLengthException(int blockLen) throws ZFileException {
        throw new ZFileException(getDsn(), "Invalid block length: " + blockLen, ErrnoException.EINVAL);
    }
    
    protected void throwInvalidBdwException(int bdwLen, int blockLen) throws ZFileException {
        throw new ZFileException(getDsn(), "Invalid BDW length: " + bdwLen + ", block length: " + blockLen,
                ErrnoException.EINVAL);
    }

    protected void throwInvalidRdwException(int recLen) throws ZFileException {
        throw new ZFileException(getDsn(), "Invalid RDW length: " + recLen + " at offset " + currentOffset
                + " of a block of " + currentBlockLength, ErrnoException.EINVAL);
    }
    
    protected void throwInvalidPartialRdwException() throws ZFileException {
        throw new ZFileException(getDsn(), "Partial RDW at offset " + currentOffset + " of a block of "
                + currentBlockLength, ErrnoException.EINVAL);
    }
}
