/*
 * Rebuilds records that are split into segments across blocks. Each segment starts with a 4-byte
 * SDW whose first two bytes are its length, including the SDW, and whose third byte is the control
 * code: 0 for a whole record, 1 first, 2 last, 3 middle. Segments are appended to record until a
 * whole or last segment completes it, with block reading and BDW checks inherited from the
 * variable reader.
 */
package com.ibm.jzos;

class ZFileVariableSpannedRecordReader extends ZFileVariableRecordReader {

    /**
     * Sized from maxRecLen and reused for every record, so each read overwrites the previous one.
     */
    private byte[] record;
    private int partialRecordLength;

    public static final int SDW_LEN = 4;
    public static final byte SEGMENT_ONLY = 0,
                             SEGMENT_FIRST = 1,
                             SEGMENT_LAST = 2,
                             SEGMENT_MIDDLE = 3;
    
    ZFileVariableSpannedRecordReader(ZFile  zFile) throws ZFileException {
        super(zFile);
        record = new byte[maxRecLen];
    }
    
    public int read(byte[] buf, int offset, int len) throws ZFileException {
        int recLen = deblockSegmentsIntoRecord();
        if (recLen < 0) {
            return -1;
        }
        // A record longer than len is cut to len bytes; the whole record has already been
        // consumed.
        int n = Math.min(recLen, len);
        System.arraycopy(record, 0, buf, offset, n);
        return n;
    }

    /**
     * Gathers the segments of the next record into record; returns its length, or -1 at the end.
     */
    private int deblockSegmentsIntoRecord() throws ZFileException {
        partialRecordLength = 0;
        boolean spanning = false;
        while (true) {
            while (currentOffset >= currentBlockLength) {
                if (!readNextBlock()) {
                    // Running out of blocks after a first or middle segment means a record was
                    // left unfinished, which is an error; otherwise it is a clean end and -1 is
                    // returned.
                    if (spanning) {
                        throwSegmentCodeSequenceException();
                    }
                    return -1;
                }
            }
            if (currentBlockLength - currentOffset < SDW_LEN) {
                throwInvalidPartialSdwException();
            }
            int sdwLen = (block[currentOffset] & 0xFF) << 8 | block[currentOffset + 1] & 0xFF;
            if (sdwLen < SDW_LEN || sdwLen > currentBlockLength - currentOffset) {
                throwInvalidSdwException(sdwLen);
            }
            byte segControlCode = block[currentOffset + 2];
            // The byte is signed, so values of 0x80 and above are negative and also fail this
            // range check.
            if (segControlCode < SEGMENT_ONLY || segControlCode > SEGMENT_MIDDLE) {
                throwSegmentCodeException(segControlCode);
            }
            // Outside a record only a whole or first segment may come next; inside one, only a
            // middle or last segment. For example first (20 bytes), then middle (30), then last
            // (10) yields a 60-byte record.
            if (spanning != (segControlCode == SEGMENT_LAST || segControlCode == SEGMENT_MIDDLE)) {
                throwSegmentCodeSequenceException();
            }
            int segLen = sdwLen - SDW_LEN;
            // Checked before copying, so a record over maxRecLen is never written past the end of
            // the buffer.
            if (partialRecordLength + segLen > maxRecLen) {
                throwInvalidRecordLengthException(partialRecordLength + segLen);
            }
            System.arraycopy(block, currentOffset + SDW_LEN, record, partialRecordLength, segLen);
            partialRecordLength += segLen;
            currentOffset += sdwLen;
            if (segControlCode == SEGMENT_ONLY || segControlCode == SEGMENT_LAST) {
                return partialRecordLength;
            }
            // Reached only after a first or middle segment, so the loop continues, crossing into
            // further blocks as needed.
            spanning = true;
        }
    }
    
    private void throwInvalidPartialSdwException() throws ZFileException {
        throw new ZFileException(getDsn(), "Partial SDW at offset " + currentOffset + " of a block of "
                + currentBlockLength, ErrnoException.EINVAL);
    }
    
    private void throwInvalidSdwException(int sdwLen) throws ZFileException {
        throw new ZFileException(getDsn(), "Invalid SDW length: " + sdwLen + " at offset " + currentOffset
                + " of a block of " + currentBlockLength, ErrnoException.EINVAL);
    }
    
    private void throwInvalidRecordLengthException(int recLen) throws ZFileException {
        throw new ZFileException(getDsn(), "Spanned record longer than " + maxRecLen + ": " + recLen,
                ErrnoException.EINVAL);
    }
    
    private void throwSegmentCodeSequenceException() throws ZFileException {
        throw new ZFileException(getDsn(), "Segment control code out of sequence at offset " + currentOffset
                + " of a block of " + currentBlockLength, ErrnoException.EINVAL);
    }
    
    private void throwSegmentCodeException(byte segControlCode) throws ZFileException {
        throw new ZFileException(getDsn(), "Invalid segment control code: " + segControlCode,
                ErrnoException.EINVAL);
    }
    
}
