package com.ibm.jzos;

import java.util.Map;

/**
 * Exception thrown by a method in the JesSymbols API.
 */
public class JesSymbolsException extends RuntimeException {
    /**
     * Changing this value stops previously serialized instances from deserializing.
     */
    static final long serialVersionUID = 200L;

    private int rc;
    private int retcode;
    private int reason;
    /**
     * The raw table bytes that came with the failure. getSymbols presents them as a name/value
     * map.
     */
    private byte[] symbolTableBytes;

    /**
     * Constructor for class JesSymbolsException
     * 
     * @param msg
     * @param rc
     * @param retcode
     * @param reason
     * @param symbolTableBytes
     */
    public JesSymbolsException(String msg, int rc, int retcode, int reason, byte[] symbolTableBytes) {
        // Unchecked, since it extends RuntimeException. Callers of JesSymbols are not forced to
        // catch it, so the @throws tags are the only notice.
        super(msg);
        this.rc = rc;
        this.retcode = retcode;
        this.reason = reason;
        this.symbolTableBytes = symbolTableBytes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessage() {
        return super.getMessage() + " (rc=" + rc + ", retcode=" + retcode + ", reason=0x" + Integer.toHexString(reason) + ")";
    }

    /**
     * Return JesSymbol return code
     * 
     * @return return code
     */
    public int getRc() {
        return rc;
    }

    /**
     * Return JesSymbol retcode
     * 
     * @return retcode
     */
    public int getRetcode() {
        return retcode;
    }

    /**
     * Return JesSymbol extended reason code
     * 
     * @return reason
     */
    public int getReason() {
        return reason;
    }

    /**
     * @return the symbolTable embedded in this exception
     */
    public Map<String, String> getSymbols() {
        return JesSymbols.buildMapFromJesSymbolTable(symbolTableBytes);
    }
}
