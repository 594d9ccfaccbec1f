package com.ibm.jzos;

/**
 * Reads the records of a dataset, one record a read.
 */
public abstract class RecordReader {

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
