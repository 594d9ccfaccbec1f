package com.ibm.jzos;

/**
 * A job file control block: what the system knows of a DD's allocation.
 */
public class JFCB {
}
