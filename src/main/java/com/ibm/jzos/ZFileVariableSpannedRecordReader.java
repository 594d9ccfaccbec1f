package com.ibm.jzos;

/**
 * Spanned records may cross block boundaries. Each segment carries its own 4-byte segment
 * descriptor word, and the record is rebuilt from the segments.
 */
class ZFileVariableSpannedRecordReader extends ZFileVariableRecordReader {

    private byte[] record;
    private int partialRecordLength;

    public static final int SDW_LEN = 4;
    /**
     * Segment codes follow the standard spanned layout. A lone segment is 0. A split record is 1,
     * then any number of 3s, then 2; a record split into three segments reads 1, 3, 2.
     */
    public static final byte SEGMENT_ONLY = 0,
                             SEGMENT_FIRST = 1,
                             SEGMENT_LAST = 2,
                             SEGMENT_MIDDLE = 3;
    
    ZFileVariableSpannedRecordReader(ZFile  zFile) throws ZFileException {
        super(zFile);
    }
    
    public int read(byte[] buf, int offset, int len) throws ZFileException {
        return -10;
    }

    private int deblockSegmentsIntoRecord() throws ZFileException {
        return -10;
    }
    
    private void throwInvalidPartialSdwException() throws ZFileException {
    }
    
    private void throwInvalidSdwException(int sdwLen) throws ZFileException {
    }
    
    private void throwInvalidRecordLengthException(int recLen) throws ZFileException {
    }
    
    /**
     * For a control code that breaks the 1, 3 ... 3, 2 order, as opposed to a code outside 0 to 3.
     */
    private void throwSegmentCodeSequenceException() throws ZFileException {
    }
    
    private void throwSegmentCodeException(byte segControlCode) throws ZFileException {
    }
    
}
