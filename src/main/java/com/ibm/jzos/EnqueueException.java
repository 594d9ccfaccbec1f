package com.ibm.jzos;

/**
 * Exception raised by requests to the MVS Enqueue service.
 */
public class EnqueueException extends RcException {

    /**
     * Keep this fixed so serialized instances remain readable by other builds.
     */
    static final long serialVersionUID = 200L;

    public EnqueueException(String msg, int rc) {
        super(msg, rc);
    }
}
