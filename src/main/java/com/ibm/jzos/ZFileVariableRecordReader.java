package com.ibm.jzos;

/**
 * Package-private reader for variable-length records, each preceded by a record descriptor word.
 */
class ZFileVariableRecordReader extends ZFileRecordReader {
    protected int maxRecLen;
    protected byte[] block;
    protected int currentBlockLength;
    protected int currentOffset;
    
    /**
     * A record descriptor word is 4 bytes and counts itself in its length. For example, 80 data
     * bytes carry an RDW length of 84.
     */
    public static final int RDW_LEN = 4;

    ZFileVariableRecordReader(ZFile  zFile) throws ZFileException {
        super("");
    }
    
    public int read(byte[] buf) throws ZFileException {
        return -10;
    }
    
    public int read(byte[] buf, int offset, int len) throws ZFileException {
        return -10;
    }

    protected boolean readNextBlock() throws ZFileException {
        return true;
    }
    
    /**
     * Each throw helper below takes the offending length or lengths, so the raised exception can
     * report them.
     */
    protected void throwInvalidBlockLengthException(int blockLen) throws ZFileException {
    }
    
    protected void throwInvalidBdwException(int bdwLen, int blockLen) throws ZFileException {
    }

    protected void throwInvalidRdwException(int recLen) throws ZFileException {
    }
    
    protected void throwInvalidPartialRdwException() throws ZFileException {
    }
}
