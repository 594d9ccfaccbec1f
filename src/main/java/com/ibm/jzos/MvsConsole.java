package com.ibm.jzos;

/**
 * MvsConsole provides a static interface for writing WTO messages and waiting for MVS operator commands
 * using the native console2 service.
 * <p>
 * See {@link MvsCommandCallback} for handling MVS operator commands.
 */
public class MvsConsole implements WtoConstants {

    /**
     * Static final, so the value is fixed for the life of the class.
     */
    private static final String startParameters;

    static {
        ZUtil.touch();
        String parms = null;
        try {
            parms = retrieveStartParameters();
        } catch (RcException e) {
            // none to be had: getStartParameters returns null
        }
        startParameters = parms;
    }

    /**
     * A single static reference. startMvsCommandListener is synchronized, so concurrent starts are
     * handled one at a time.
     */
    private static MvsCommandListener mvsCommandListener;

    /**
     * A thread that waits for operator commands and hands each one to the registered callback.
     */
    private static class MvsCommandListener extends Thread {
        private static int EINTR = 120;

        private MvsCommandCallback callback = null;

        /**
         * Returns the callback it replaces, matching registerMvsCommandCallback, which returns the
         * previous callback.
         */
        public MvsCommandCallback setCallback(MvsCommandCallback callback) {
            synchronized (this) {
                MvsCommandCallback previous = this.callback;
                this.callback = callback;
                return previous;
            }
        }

        @Override
        public void run() {
            while (true) {
                MvsConsoleResult result;
                try {
                    result = waitForCmd();
                } catch (ErrnoException e) {
                    if (e.getErrno() == EINTR) {
                        continue;
                    }
                    throw e;
                }
                MvsCommandCallback handler;
                synchronized (this) {
                    handler = callback;
                }
                if (handler == null) {
                    continue;
                }
                if (result.isModifyCmd()) {
                    handler.handleModify(result.getModifyText());
                } else if (result.isStopCmd()) {
                    handler.handleStop();
                }
            }
        }
    }

    /**
     * Returns the start parameters.
     * @return {@link String} the "startParameters"
     */
    public static String getStartParameters() {
        return startParameters;
    }

    /**
     * Returns true if the MVS console listener started
     * @return true if listening
     */
    public static boolean isListening() {
        return mvsCommandListener != null && mvsCommandListener.isAlive();
    }

    /**
     * Start listening for an MVS operator command.
     * @throws RuntimeException
     * @see MvsCommandCallback
     */
    public static synchronized void startMvsCommandListener() {
        if (isListening()) {
            return;
        }
        mvsCommandListener = new MvsCommandListener();
        mvsCommandListener.setName("MvsCommandListener");
        mvsCommandListener.setDaemon(true);
        mvsCommandListener.start();
    }

    /**
     * Sets the callback handler for an MVS operator command.
     * @param callback null will reset
     * @return {@link MvsCommandCallback} the previously registered callback 
     * @see MvsCommandCallback
     * @throws RuntimeException 
     */
    public static MvsCommandCallback registerMvsCommandCallback(MvsCommandCallback callback) {
        // Passing null clears the handler. The previous callback is returned and can itself be
        // null.
        startMvsCommandListener();
        return mvsCommandListener.setCallback(callback);
    }

    /**
     * Writes a message to the console.
     * @param msg
     * @param routcdeBitMask routing code bit mask, see {@link WtoConstants}
     * @param descrBitMask descriptor code bit mask, see {@link WtoConstants}
     * @return the message id
     * @throws ErrnoException
     */
    public static int wto(String msg, int routcdeBitMask, int descrBitMask) throws ErrnoException {
        // Here routcde and descr are bit masks, whereas interact takes them as int arrays.
        return wto(new WtoMessage(msg, routcdeBitMask, descrBitMask));
    }

    /**
     * Writes a message from the given {@link WtoMessage}.
     * @param wtoMessage the {@link WtoMessage} to write
     * @return the message id
     * @throws ErrnoException
     */
    public static int wto(WtoMessage wtoMessage) throws ErrnoException {
        return wto(wtoMessage, null);
    }

    /**
     * Writes a message from the given {@link WtoMessage} using the given encoding.
     * @param wtoMessage the {@link WtoMessage} to write
     * @param encoding the encoding of the message text
     * @return the message id
     * @throws ErrnoException
     */
    public static int wto(WtoMessage wtoMessage, String encoding) throws ErrnoException {
        // encoding names the charset used to convert the message text.
        MvsConsoleResult result = interact(wtoMessage.getMessage(), encoding, wtoMessage.getRoutcdes(),
                wtoMessage.getDescrs(), wtoMessage.getFlags(), wtoMessage.getToken(), 0, null, false);
        return result.getMsgId();
    }

    /**
     * Delete a message by ID.
     * @param msgId ID to delete
     * @throws ErrnoException
     */
    public static void deleteMessage(int msgId) throws ErrnoException {
        deleteMessages(new int[] {msgId});
    }

    /**
     * Delete a list of message by ID.
     * @param msgIds array of ID to delete
     * @throws ErrnoException
     */
    public static void deleteMessages(int[] msgIds) throws ErrnoException {
        interact(null, null, null, null, 0, 0, 0, msgIds, false);
    }

    /**
     * Delete messages that were associated with a distinct token.
     * @param deleteToken the token used to write messages with.
     * @throws ErrnoException
     */
    public static void deleteMessagesWithToken(int deleteToken) throws ErrnoException {
        interact(null, null, null, null, 0, 0, deleteToken, null, false);
    }

    /**
     * Waits for an MVS operator command.
     * @return the console result structure
     * @throws ErrnoException
     */
    public static MvsConsoleResult waitForCmd() throws ErrnoException {
        // Waits until an operator command arrives.
        return interact(null, null, null, null, 0, 0, 0, null, true);
    }

    /**
     * Interact with MCS operator consoles.
     * @param msg A message to write - may be null for a read-only console.
     * @param encoding charset of the message text
     * @param routcde routing codes for the message to write
     * @param descr descriptor codes for the message to write
     * @param flags WTO/WTOR parameters as defined by {@link WtoConstants}
     * @param token token to associate with the message
     * @param deleteToken Used to further correlate messages
     * @param deleteIds Flat list of message IDs to be deleted.
     * @param waitForCmd Indicates whether to wait for an MVS operator command
     * @return a console response returned by the native code.
     * @throws ErrnoException
     */
    public static MvsConsoleResult interact(String msg, String encoding, int[] routcde, int[] descr,
                                            long flags, int token, int deleteToken, int[] deleteIds, boolean waitForCmd)
            throws ErrnoException {
        // msg can be null for a read-only call. When waitForCmd is true the call waits for an
        // operator command. deleteIds is a flat list of message IDs.
        return console2(msg, encoding, zeroTerminateArray(routcde), zeroTerminateArray(descr), flags, token,
                deleteToken, zeroTerminateArray(deleteIds), waitForCmd);
    }

    private static native MvsConsoleResult console2(String msg, String encoding, int[] routcde, int[] descr,
                                                    long flags, int token, int deleteToken,
                                                    int[] deleteIds, boolean waitForCmd)
            throws ErrnoException;

    private static native String retrieveStartParameters() throws RcException;

    private static int[] zeroTerminateArray(int[] array) {
        return array == null ? null : java.util.Arrays.copyOf(array, array.length + 1);
    }
}
