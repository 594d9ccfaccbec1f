/*
 * Unchecked exception for a failed system call that keeps errno and errno2 beside the message, and
 * getMessage appends both values to that message.
 */
package com.ibm.jzos;

/**
 * Wrapped system call error, carrying the errno and errno2 values.
 */
public class ErrnoException extends RuntimeException {

    static final long serialVersionUID = 200L;

    public static final int EINVAL = 0x79;

    // ENOMEM is for "Not enough space"
    public static final int ENOMEM = 0x84;

    // EPERM is for "Operation not permitted"
    public static final int EPERM = 0x8B;

    // EMVSERR is for MVS error
    public static final int EMVSERR = 0x9D;
    /**
     * Each JR_ value shifts its first byte into bits 8-15 and adds the second, so (0x04 << 8) +
     * 0x05 gives 0x0405, a 16-bit value like the one getReasonCode returns.
     */
    public static final int JR_SMF_NOT_AUTHORIZED = (0x04 << 8) + 0x05;
    public static final int JR_SMF_NOT_ACCEPTING = (0x04 << 8) + 0x06;
    public static final int JR_SMF_NOT_ACTIVE = (0x04 << 8) + 0x07;
    public static final int JR_SMF_ERROR = (0x04 << 8) + 0x08;
    public static final int JR_SMF_BAD_RECORD_LENGTH = (0x04 << 8) + 0x09;
    public static final int JR_INTERNAL_ERROR = (0x00 << 8) + 0x84;
    public static final int JR_NO_STORAGE = (0x00 << 8) + 0xB8;
    public static final int JR_BAD_ADDRESS = (0x00 << 8) + 0x012E;

    private int errno;
    private int errno2;

    public ErrnoException(String errnoMsg, int errno, int errno2) {
        super(errnoMsg);
        this.errno = errno;
        this.errno2 = errno2;
    }

    public ErrnoException(String errnoMsg) {
        // Both codes default to 0, so getMessage then ends with "(errno=0, errno2=0x0)".
        this(errnoMsg, 0, 0);
    }

    @Override
    public String getMessage() {
        return super.getMessage() + " (errno=" + errno + ", errno2=0x" + Integer.toHexString(errno2) + ")";
    }

    public int getErrno() {
        return errno;
    }

    public int getErrno2() {
        return errno2;
    }

    public int getReasonCode() {
        // Keeps only the low 16 bits of errno2; for example, 0x12345678 gives 0x5678.
        return errno2 & 0xFFFF;
    }
}
