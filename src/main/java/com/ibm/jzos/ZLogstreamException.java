/*
 * Extends RcException with a reason code: the return code goes to the superclass and getRc, while
 * the reason code stays here.
 */
package com.ibm.jzos;

/**
 * Raised when a system logger service fails; carries its return and reason codes.
 */
public class ZLogstreamException extends RcException {

    static final long serialVersionUID = 200L;

    private int reasonCode;

    public ZLogstreamException(String msg, int rc, int reasonCode) {
        super(msg, rc);
        this.reasonCode = reasonCode;
    }

    /**
     * @return the system logger's reason code
     */
    public int getReasonCode() {
        return reasonCode;
    }
}
