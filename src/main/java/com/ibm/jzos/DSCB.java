package com.ibm.jzos;

/**
 * A data set control block, as read from a volume's VTOC.
 */
public interface DSCB {

    /**
     * @return the bytes of the DSCB
     */
    byte[] getBytes();
}
