package com.ibm.jzos;

/**
 * Public, with a protected ZFile constructor for subclasses and a package-private ddname
 * constructor used by the readers in this package.
 */
public class ZFileRecordReader extends RecordReader implements ZFileConstants {
    
    protected ZFile zFile;
    private String ddname;
    
    private int blksize;
    private int lrecl;
    private int recfmBits;
    private String recfm;
    private String dsn;

    protected ZFileRecordReader(ZFile zFile) throws ZFileException {
    }
    ZFileRecordReader(String ddname) throws ZFileException {
    }

    @Deprecated 
    public static ZFileRecordReader newReader(ZFile zFile) throws ZFileException {
        return null;
    }

    public int read(byte[] buf) throws ZFileException {
        return -10;
    }

    public int read(byte[] buf, int offset, int len) throws ZFileException {
        return -10;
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

    /**
     * Protected, so subclasses such as the fixed and variable readers can reuse it.
     */
    protected String mutateOptionsToRecfmU(String options) {
        return null;
    }
}
