/*
 * Gives a common record-at-a-time writing API and picks its implementation. A dataset name opens a
 * ZFile for record-mode writing without seeking, passing the ZFile flags through. A DD is tried
 * with BSAM first.
 */
package com.ibm.jzos;

/**
 * Writes the records of a dataset, one record a write.
 */
public abstract class RecordWriter {

    /**
     * A writer of the records of a dataset (//'A.B', //A.B, with a member or not) or a DD
     * (//DD:NAME); flags are ZFile's (FLAG_DISP_SHR, FLAG_PDS_ENQ).
     */
    public static RecordWriter newWriter(String name, int flags) throws ZFileException, RcException {
        return new ZFileRecordWriter(new ZFile(name, "wb,type=record,noseek", flags));
    }

    /**
     * A writer of the records of the dataset allocated to ddname: through BSAM, unless the system
     * property jzos.bsam.disable is true or BSAM does not open the DD.
     */
    public static RecordWriter newWriterForDD(String ddname) throws ZFileException {
        // As in RecordReader, only the value "true" of jzos.bsam.disable skips BSAM; any other
        // exception from BSAM propagates.
        if (!Boolean.getBoolean(Bsam.JZOS_BSAM_DISABLE_PROPERTY)) {
            try {
                return BsamRecordWriter.newWriterForDD(ddname);
            } catch (UnsupportedOperationException e) {
                // not a dataset that BSAM opens (a path, DUMMY, no DCB yet): through ZFile
            }
        }
        // Unlike the reader's fallback, the ddname itself, not a ZFile, is handed to
        // ZFileRecordWriter; only UnsupportedOperationException from BSAM leads here.
        return new ZFileRecordWriter(ddname);
    }

    public abstract void write(byte[] buf) throws ZFileException;

    public abstract void write(byte[] buf, int offset, int len) throws ZFileException;

    public abstract void close() throws ZFileException;

    public abstract void flush() throws ZFileException;

    public abstract int getLrecl();

    public abstract int getBlksize();

    public abstract int getRecfmBits();

    public abstract String getRecfm();

    public abstract String getDDName();

    public abstract String getDsn();
}
