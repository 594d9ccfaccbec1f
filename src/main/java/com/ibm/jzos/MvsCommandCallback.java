package com.ibm.jzos;

/**
 * Receives the operator commands that MvsConsole's command listener reads.
 */
public interface MvsCommandCallback {
}
