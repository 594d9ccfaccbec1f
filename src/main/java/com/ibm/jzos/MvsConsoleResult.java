/*
 * Holds one console2 reply: the id of a written message and a command code. MvsConsole's listener
 * turns that code into a modify or stop callback.
 */
package com.ibm.jzos;

/**
 * Result of an MVS console operation.
 */
public class MvsConsoleResult {

    private static final int CMD_MODIFY = 1;
    private static final int CMD_STOP = 2;

    private int msgId;
    /**
     * For any code other than 1 or 2, both isModifyCmd and isStopCmd return false, and the
     * listener skips the result.
     */
    private int cmd;
    private String modifyText;

    public MvsConsoleResult(int msgId, int cmd, String modifyText) {
        this.msgId = msgId;
        this.cmd = cmd;
        this.modifyText = modifyText;
    }

    public int getMsgId() {
        return msgId;
    }

    public boolean isModifyCmd() {
        return cmd == CMD_MODIFY;
    }

    public boolean isStopCmd() {
        return cmd == CMD_STOP;
    }

    public String getModifyText() {
        return modifyText;
    }

}
