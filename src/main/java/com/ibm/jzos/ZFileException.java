/*
 * An IOException that carries the C library errno, errno2, the last operation and the raw __amrc
 * bytes. getMessage joins these into one line, adding the SYNAD text when it is present. The
 * accessors read big-endian fields at overlapping offsets of the same bytes: the error code is
 * bytes 0–3, while the abend code and rc are 0–1 and 2–3, the feedback fields are single bytes at
 * 1, 2 and 3, and the SVC99 info and error are 0–1 and 2–3. Which getter is meaningful therefore
 * depends on what failed.
 */
package com.ibm.jzos;

import java.io.IOException;

public class ZFileException extends IOException implements ZFileConstants {
    
    static final long serialVersionUID = 200;

    private String fileName;
    private String errnoMsg;
    private int errno;
    private int errno2;
    private int lastOp;
    /**
     * Null when the three-argument constructor is used; every amrc getter then returns 0 and
     * getSynadMsg returns null.
     */
    private byte[] amrc_code_bytes;
    
    private static final int ERROR_CODE_OFF = 0;
    private static final int ERROR_CODE_LEN = 4;
    
    private static final int ABEND_CODE_OFF = 0;
    private static final int ABEND_CODE_LEN = 2;
    private static final int ABEND_RC_OFF = 2;
    private static final int ABEND_RC_LEN = 2;
    
    private static final int FDBK_RC_OFF = 1;
    private static final int FDBK_RC_LEN = 1;
    private static final int FDBK_FTNCD_OFF = 2;
    private static final int FDBK_FTNCD_LEN = 1;
    private static final int FDBK_FDBK_OFF = 3;
    private static final int FDBK_FDBK_LEN = 1;
    
    private static final int SVC99_INFO_OFF = 0;
    private static final int SVC99_INFO_LEN = 2;
    private static final int SVC99_ERROR_OFF = 2;
    private static final int SVC99_ERROR_LEN = 2;
    
    /**
     * The SYNAD length halfword sits at 12 and includes 4 bias bytes. Up to 120 text bytes follow
     * from 16, and any remainder continues at 152 for at most 64 bytes.
     */
    private static final int SYNAD_MSG_OFF = 12;
    private static final int SYNAD_MSG_LEN_OFF = 12;
    private static final int SYNAD_MSG_LEN_LEN = 2;
    private static final int SYNAD_MSG_LEN_BIAS = 4;
    private static final int SYNAD_MSG_STRT_OFF = 16;
    private static final int SYNAD_MSG_EXPECTED_LEN = 120;
    private static final int SYNAD_MSG2_OFF = 152;
    private static final int SYNAD_MSG2_LEN = 64;
    
    public ZFileException(String fileName, String msg, String errnoMsg, int errno, int errno2, int lastOp, byte[] amrc_code_bytes) {
        super(msg);
        this.fileName = fileName;
        this.errnoMsg = errnoMsg;
        this.errno = errno;
        this.errno2 = errno2;
        this.lastOp = lastOp;
        this.amrc_code_bytes = amrc_code_bytes;
    }

    /**
     * Leaves errno2 and lastOp at 0 and stores no amrc bytes.
     */
    public ZFileException(String fileName, String msg, int errno) {
        super(msg);
        this.fileName = fileName;
        this.errno = errno;
    }

    /**
     * For example file "X", message "m", no errno text, errno 121 and everything else 0 gives "X:
     * m (errno=121 errno2=0x0 last_op=0 errorCode=0x0)".
     */
    public String getMessage(){
        StringBuilder sb = new StringBuilder();
        if (fileName != null) {
            sb.append(fileName).append(": ");
        }
        sb.append(super.getMessage());
        if (errnoMsg != null) {
            sb.append("; ").append(errnoMsg);
        }
        // A negative errno2 or error code prints as eight hex digits, since toHexString treats the
        // int as unsigned.
        sb.append(" (errno=").append(errno).append(" errno2=0x").append(Integer.toHexString(errno2));
        sb.append(" last_op=").append(lastOp).append(" errorCode=0x").append(Integer.toHexString(getErrorCode())).append(')');
        String synadMsg = getSynadMsg();
        if (synadMsg != null) {
            sb.append(' ').append(synadMsg);
        }
        return sb.toString();
    }
    
    public int getErrno() {
        return errno;
    }
    
    public int getErrno2() {
        return errno2;
    }
    
    public String getErrnoMsg() {
        return errnoMsg;
    }
    
    /**
     * All four bytes at offset 0; for example 00 00 01 02 gives 258.
     */
    public int getErrorCode() {
        return amrcInt(ERROR_CODE_OFF, ERROR_CODE_LEN);
    }
    
    public int getAbendCode() {
        return amrcInt(ABEND_CODE_OFF, ABEND_CODE_LEN);
    }
    
    public int getAbendRc() {
        return amrcInt(ABEND_RC_OFF, ABEND_RC_LEN);
    }
	
    public int getFeedbackRc() {
        return amrcInt(FDBK_RC_OFF, FDBK_RC_LEN);
    }
    
    public int getFeedbackFtncd() {
        return amrcInt(FDBK_FTNCD_OFF, FDBK_FTNCD_LEN);
    }
    
    public int getFeedbackFdbk() {
        return amrcInt(FDBK_FDBK_OFF, FDBK_FDBK_LEN);
    }
    
    public int getAllocSvc99Info() {
        return amrcInt(SVC99_INFO_OFF, SVC99_INFO_LEN);
    }
    
    public int getAllocSvc99Error() {
        return amrcInt(SVC99_ERROR_OFF, SVC99_ERROR_LEN);
    }
    
    public String getFileName() {
        return fileName;
    }
    
    public int getLastOp() {
        return lastOp;
    }

    /**
     * Needs at least 216 bytes (152 + 64). A halfword of 0x007C (124) gives 120 bytes taken from
     * 16 only; 0x0090 (144) gives 140, i.e. 120 bytes plus 20 from 152. A halfword of 4 or less
     * gives null.
     */
    public String getSynadMsg() {
        if (amrc_code_bytes == null || amrc_code_bytes.length < SYNAD_MSG2_OFF + SYNAD_MSG2_LEN) {
            return null;
        }
        int len = amrcInt(SYNAD_MSG_LEN_OFF, SYNAD_MSG_LEN_LEN) - SYNAD_MSG_LEN_BIAS;
        if (len <= 0) {
            return null;
        }
        String msg = synadText(SYNAD_MSG_STRT_OFF, Math.min(len, SYNAD_MSG_EXPECTED_LEN));
        if (len > SYNAD_MSG_EXPECTED_LEN) {
            msg += synadText(SYNAD_MSG2_OFF, Math.min(len - SYNAD_MSG_EXPECTED_LEN, SYNAD_MSG2_LEN));
        }
        return msg.trim();
    }

    public byte[] getAmrcBytes() {
        return amrc_code_bytes;
    }

    /** The unsigned big-endian value of len bytes at off in the __amrc bytes (0 without them). */
    private int amrcInt(int off, int len) {
        // Stops at the end of the array, so a short array yields the value of the bytes present; a
        // four-byte field with its top bit set comes out negative.
        int value = 0;
        for (int i = off; amrc_code_bytes != null && i < off + len && i < amrc_code_bytes.length; i++) {
            value = (value << 8) | (amrc_code_bytes[i] & 0xFF);
        }
        return value;
    }

    /** SYNAD message text, which the access method writes in EBCDIC. */
    private String synadText(int off, int len) {
        return new String(amrc_code_bytes, off, len, java.nio.charset.Charset.forName("IBM1047"));
    }
}
