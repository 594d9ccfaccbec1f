package com.ibm.jzos;

import java.io.IOException;

/**
 * Extends IOException, so a catch of IOException also catches this type.
 */
public class ZFileException extends IOException implements ZFileConstants {
    
    /**
     * Fixed at 200. Changing it makes instances serialized under the old value fail to deserialize
     * with InvalidClassException.
     */
    static final long serialVersionUID = 200;

    private String fileName;
    private String errnoMsg;
    private int errno;
    private int errno2;
    private int lastOp;
    private byte[] amrc_code_bytes;
    
    private static final int ERROR_CODE_OFF = 0;
    private static final int ERROR_CODE_LEN = 0;
    
    private static final int ABEND_CODE_OFF = 0;
    private static final int ABEND_CODE_LEN = 0;
    private static final int ABEND_RC_OFF = 0;
    private static final int ABEND_RC_LEN = 0;
    
    private static final int FDBK_RC_OFF = 0;
    private static final int FDBK_RC_LEN = 0;
    private static final int FDBK_FTNCD_OFF = 0;
    private static final int FDBK_FTNCD_LEN = 0;
    private static final int FDBK_FDBK_OFF = 0;
    private static final int FDBK_FDBK_LEN = 0;
    
    private static final int SVC99_INFO_OFF = 0;
    private static final int SVC99_INFO_LEN = 0;
    private static final int SVC99_ERROR_OFF = 0;
    private static final int SVC99_ERROR_LEN = 0;
    
    private static final int SYNAD_MSG_OFF = 0;
    private static final int SYNAD_MSG_LEN_OFF = 0;
    private static final int SYNAD_MSG_LEN_LEN = 0;
    private static final int SYNAD_MSG_LEN_BIAS = 0;
    private static final int SYNAD_MSG_STRT_OFF = 0;
    private static final int SYNAD_MSG_EXPECTED_LEN = 0;
    private static final int SYNAD_MSG2_OFF = 0;
    private static final int SYNAD_MSG2_LEN = 0;
    
    public ZFileException(String fileName, String msg, String errnoMsg, int errno, int errno2, int lastOp, byte[] amrc_code_bytes) {
    }

    /**
     * This short form carries no errno2, last operation or byte array.
     */
    public ZFileException(String fileName, String msg, int errno) {
    }

    public String getMessage(){
        return null;
    }
    
    public int getErrno() {
        return -10;
    }
    
    public int getErrno2() {
        return -10;
    }
    
    public String getErrnoMsg() {
        return null;
    }
    
    public int getErrorCode() {
        return -10;
    }
    
    public int getAbendCode() {
        return -10;
    }
    
    public int getAbendRc() {
        return -10;
    }
	
    public int getFeedbackRc() {
        return -10;
    }
    
    public int getFeedbackFtncd() {
        return -10;
    }
    
    public int getFeedbackFdbk() {
        return -10;
    }
    
    public int getAllocSvc99Info() {
        return -10;
    }
    
    public int getAllocSvc99Error() {
        return -10;
    }
    
    public String getFileName() {
        return null;
    }
    
    public int getLastOp() {
        return -10;
    }

    public String getSynadMsg() {
        return null;
    }

    public byte[] getAmrcBytes() {
        return null;
    }
}
