/*
 * Gives a common record-at-a-time reading API and picks its implementation. A dataset name always
 * goes through a ZFile opened in record mode without seeking, with the caller's flags passed on. A
 * DD goes through BSAM first and falls back to ZFile.
 */
package com.ibm.jzos;

/**
 * Reads the records of a dataset, one record a read.
 */
public abstract class RecordReader {

    /**
     * A reader of the records of a dataset (//'A.B', //A.B, with a member or not) or a DD
     * (//DD:NAME); flags are ZFile's (FLAG_DISP_SHR).
     */
    public static RecordReader newReader(String name, int flags) throws ZFileException, RcException {
        return ZFileRecordReader.newReader(new ZFile(name, "rb,type=record,noseek", flags));
    }

    /**
     * A reader of the records of the dataset allocated to ddname: through BSAM, unless the system
     * property jzos.bsam.disable is true or BSAM does not open the DD.
     */
    public static RecordReader newReaderForDD(String ddname) throws ZFileException {
        // Boolean.getBoolean is true only when jzos.bsam.disable equals "true", case ignored; any
        // other value, or none, keeps BSAM.
        if (!Boolean.getBoolean(Bsam.JZOS_BSAM_DISABLE_PROPERTY)) {
            try {
                return BsamRecordReader.newReaderForDD(ddname);
            } catch (UnsupportedOperationException e) {
                // not a dataset that BSAM opens (a path, DUMMY, no DCB yet): through ZFile
            }
        }
        // Reached when BSAM is disabled or threw UnsupportedOperationException; any other
        // exception from BSAM propagates instead.
        return ZFileRecordReader.newReader(new ZFile("//DD:" + ddname, "rb,type=record,noseek"));
    }

    public abstract int read(byte[] buf) throws ZFileException;

    public abstract int read(byte[] buf, int offset, int len) throws ZFileException;

    public abstract void close() throws ZFileException;

    public abstract int getLrecl();

    public abstract int getBlksize();

    public abstract int getRecfmBits();

    public abstract String getRecfm();

    public abstract String getDDName();

    public abstract String getDsn();
}
