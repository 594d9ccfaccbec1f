package com.ibm.jzos;

/**
 * Package-private, so only code in com.ibm.jzos can create or name this reader.
 */
class ZFileFixedRecordReader extends ZFileRecordReader {
    private int lrecl;
    private byte[] block;
    private int currentBlockLength;
    private int currentOffset;
    
    ZFileFixedRecordReader(ZFile zFile) throws ZFileException {
        super("");
    }
    public int read(byte[] buf) throws ZFileException {
        return -10;
    }
    public int read(byte[] buf, int offset, int len) throws ZFileException {
        return -10;
    }
    private boolean readNextBlock() throws ZFileException {
        return true;
    }
}
