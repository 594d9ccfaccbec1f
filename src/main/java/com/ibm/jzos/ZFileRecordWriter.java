/*
 * The output counterpart of ZFileRecordReader: it captures the file's attributes once and passes
 * writes and flushes straight to the ZFile. The ddname constructor opens the DD as
 * "wb,type=record,noseek", and close turns RcException into ZFileException.
 */
package com.ibm.jzos;

class ZFileRecordWriter extends RecordWriter {
    
    protected ZFile zFile;
    private String ddname;
    
    private int blksize;
    private int lrecl;
    private int recfmBits;
    private String recfm;
    private String dsn;

    protected ZFileRecordWriter(ZFile zFile) throws ZFileException {
        this.zFile = zFile;
        String name = zFile.getFilename();
        if (name.toUpperCase().startsWith("//DD:")) {
            // For example "//DD:OUT(X)" gives "OUT"; other names leave ddname null.
            ddname = name.substring(5).split("\\(")[0].toUpperCase();
        }
        dsn = zFile.getActualFilename();
        lrecl = zFile.getLrecl();
        blksize = zFile.getBlksize();
        recfmBits = zFile.getRecfmBits();
        recfm = zFile.getRecfm();
    }
    protected ZFileRecordWriter(String ddname) throws ZFileException {
        this(new ZFile("//DD:" + ddname, "wb,type=record,noseek"));
    }

    public void close() throws ZFileException {
        try {
            zFile.close();
        } catch (RcException e) {
            // The RcException from the unallocation or an enqueue release is rethrown as a
            // ZFileException with errno 0.
            throw new ZFileException(dsn, e.getMessage(), 0);
        }
    }

    public int getBlksize() {
        return blksize;
    }

    public String getDDName() {
        return ddname;
    }

    public String getDsn() {
        return dsn;
    }

    public int getLrecl() {
        return lrecl;
    }

    public String getRecfm() {
        return recfm;
    }

    public int getRecfmBits() {
        return recfmBits;
    }

    public void write(byte[] buf) throws ZFileException {
        zFile.write(buf);
    }
    public void write(byte[] buf, int offset, int len) throws ZFileException {
        zFile.write(buf, offset, len);
    }

    public void flush() throws ZFileException {
        zFile.flush();
    }
}
