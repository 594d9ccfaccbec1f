package com.ibm.jzos;

/**
 * Receives the operator commands that MvsConsole's command listener reads.
 *
 * @see MvsConsole#registerMvsCommandCallback(MvsCommandCallback)
 */
public interface MvsCommandCallback {

    /**
     * Called for a MODIFY command (F jobname,text).
     * @param modifyText the text given with the command
     */
    void handleModify(String modifyText);

    /**
     * Called for a STOP command (P jobname).
     */
    void handleStop();
}
