/*
 * Carries the return code of a failed z/OS service alongside the message; the one-argument
 * constructor records a return code of 0.
 */
package com.ibm.jzos;

/**
 * Raised when a z/OS service returns a non-zero return code.
 */
public class RcException extends Exception {

    static final long serialVersionUID = 200L;

    private int rc;

    public RcException(String msg) {
        this(msg, 0);
    }

    public RcException(String msg, int rc) {
        super(msg);
        this.rc = rc;
    }

    /**
     * @return the return code of the service that failed
     */
    public int getRc() {
        return rc;
    }
}
