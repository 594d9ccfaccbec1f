package com.ibm.jzos;

/**
 * Package-private class. Outside com.ibm.jzos, its public methods are reachable only through a
 * RecordWriter reference.
 */
class ZFileRecordWriter extends RecordWriter {
    
    protected ZFile zFile;
    private String ddname;
    
    private int blksize;
    private int lrecl;
    private int recfmBits;
    private String recfm;
    private String dsn;

    /**
     * Protected constructors, one per way of naming the file: an open ZFile or a ddname.
     */
    protected ZFileRecordWriter(ZFile zFile) throws ZFileException {
    }
    protected ZFileRecordWriter(String ddname) throws ZFileException {
    }

    public void close() throws ZFileException {
    }

    public int getBlksize() {
        return -10;
    }

    public String getDDName() {
        return null;
    }

    public String getDsn() {
        return null;
    }

    public int getLrecl() {
        return -10;
    }

    public String getRecfm() {
        return null;
    }

    public int getRecfmBits() {
        return -10;
    }

    public void write(byte[] buf) throws ZFileException {
    }
    public void write(byte[] buf, int offset, int len) throws ZFileException {
    }

    public void flush() throws ZFileException {
    }
}
