package com.ibm.jzos;

/**
 * Writes the records of a dataset, one record a write.
 */
public abstract class RecordWriter {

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
