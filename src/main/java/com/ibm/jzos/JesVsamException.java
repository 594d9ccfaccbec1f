package com.ibm.jzos;

import java.io.IOException;

/**
 * Exception thrown by a method in JesVsam.
 */
public class JesVsamException extends IOException {

    /**
     * The category tells which group rc and reason belong to: dynamic allocation, VSAM API, VSAM
     * system or VSAM abend. No category 2 is defined.
     */
    public static final int CATEGORY_DYNALLOC_ERROR = 1;
    public static final int CATEGORY_VSAM_API = 3;
    public static final int CATEGORY_VSAM_SYS = 4;
    public static final int CATEGORY_VSAM_ABEND = 5;
    /**
     * Values repeat across groups: 4 is CATEGORY_VSAM_SYS, VSAM_API_STATE_ERR and
     * VSAM_API_STATE_ERR_WRITE_ERROR. Compare each constant only with the field it belongs to.
     */
    public static final int VSAM_API_STATE_ERR = 4;
    public static final int VSAM_API_STATE_ERR_INVALID_HANDLE = 1;
    public static final int VSAM_API_STATE_ERR_FILE_NOT_OPEN = 2;
    public static final int VSAM_API_STATE_ERR_BAD_RECORD_LENGTH = 3;
    public static final int VSAM_API_STATE_ERR_WRITE_ERROR = 4;
    public static final int VSAM_API_BUF_TOO_SMALL = 8;
    public static final int VSAM_API_MALLOC_ERROR = 255;
    public static final int VSAM_SYS_ERROR_OPENING_NONVSAM = 12;
    public static final int VSAM_SYS_REASON_NOT_AUTHORIZED = 152;
    /**
     * Changing this value stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 1L;

    private int category;
    private int rc;
    private int reason;

    /**
     * Constructs a JesVsamException with information.
     * 
     * @param category, category of error that was retrieved
     * @param rc, return code associated with this exception
     * @param reason, reason code associated with this exception
     * @param message, additional information associated with this exception
     */
    public JesVsamException(int category, int rc, int reason, String message) {
        super(message);
        this.category = category;
        this.rc = rc;
        this.reason = reason;
    }

    public int getCategory() {
        return category;
    }

    /**
     * The codes can be changed after construction, but the message passed to the constructor
     * cannot.
     */
    public void setCategory(int category) {
        this.category = category;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return super.toString() + " (category=" + category + ", rc=" + rc + ", reason=" + reason + ")";
    }

}
