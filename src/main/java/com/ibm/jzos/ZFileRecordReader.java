/*
 * Base record reader over a ZFile. It captures the DD name, actual file name, LRECL, BLKSIZE and
 * RECFM once at construction and hands reads straight to the file. newReader chooses a subclass
 * that deblocks according to RECFM, and close closes the file and turns RcException into
 * ZFileException.
 */
package com.ibm.jzos;

public class ZFileRecordReader extends RecordReader implements ZFileConstants {
    
    protected ZFile zFile;
    private String ddname;
    
    private int blksize;
    private int lrecl;
    private int recfmBits;
    private String recfm;
    private String dsn;

    protected ZFileRecordReader(ZFile zFile) throws ZFileException {
        this.zFile = zFile;
        String name = zFile.getFilename();
        if (name.toUpperCase().startsWith("//DD:")) {
            // For example "//dd:input(mem)" gives "INPUT". For a name not starting with //DD:,
            // getDDName stays null.
            ddname = name.substring(5).split("\\(")[0].toUpperCase();
        }
        dsn = zFile.getActualFilename();
        lrecl = zFile.getLrecl();
        blksize = zFile.getBlksize();
        recfmBits = zFile.getRecfmBits();
        recfm = zFile.getRecfm();
    }
    ZFileRecordReader(String ddname) throws ZFileException {
        // Opens the DD in binary record mode with noseek.
        this(new ZFile("//DD:" + ddname, "rb,type=record,noseek"));
    }

    @Deprecated 
    public static ZFileRecordReader newReader(ZFile zFile) throws ZFileException {
        int bits = zFile.getRecfmBits();
        // Masking with RECFM_U isolates the F/V/U bits: F goes to the fixed reader, V with S to
        // the spanned reader, V without S to the variable reader, and anything else to this
        // pass-through class.
        if ((bits & RECFM_U) == RECFM_F) {
            return new ZFileFixedRecordReader(zFile);
        }
        if ((bits & RECFM_U) == RECFM_V) {
            return (bits & RECFM_S) != 0 ? new ZFileVariableSpannedRecordReader(zFile) : new ZFileVariableRecordReader(zFile);
        }
        return new ZFileRecordReader(zFile);
    }

    public int read(byte[] buf) throws ZFileException {
        return zFile.read(buf);
    }

    public int read(byte[] buf, int offset, int len) throws ZFileException {
        return zFile.read(buf, offset, len);
    }

    public void close() throws ZFileException {
        try {
            zFile.close();
        } catch (RcException e) {
            // The RcException from freeing the allocation or releasing an enqueue becomes a
            // ZFileException for dsn with errno 0.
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

    protected String mutateOptionsToRecfmU(String options) {
        // Removes every ",recfm=..." option, with optional spaces after the comma, then appends
        // recfm=U. For example "rb,type=record, recfm=FB,noseek" becomes
        // "rb,type=record,noseek,recfm=U". The match is case-sensitive.
        return options.replaceAll(",\\s*recfm=[^,]*", "") + ",recfm=U";
    }
}
