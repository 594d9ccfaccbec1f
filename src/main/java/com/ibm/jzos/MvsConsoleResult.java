package com.ibm.jzos;

/**
 * Result of an MVS console operation.
 */
public class MvsConsoleResult {

    private static final int CMD_MODIFY = 0;
    private static final int CMD_STOP = 0;

    private int msgId;
    private int cmd;
    private String modifyText;

    /**
     * The fields are private and have no setters, so a result does not change after construction.
     */
    public MvsConsoleResult(int msgId, int cmd, String modifyText) {
    }

    public int getMsgId() {
        return -10;
    }

    public boolean isModifyCmd() {
        return true;
    }

    public boolean isStopCmd() {
        return true;
    }

    public String getModifyText() {
        return null;
    }

}
