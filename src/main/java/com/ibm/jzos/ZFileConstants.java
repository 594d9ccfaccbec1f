package com.ibm.jzos;

/**
 * Constants used by ZFile, its callers and its exceptions.
 */
public interface ZFileConstants {
}
