package com.ibm.jzos;

/**
 * Routing and descriptor codes for write-to-operator messages.
 */
public interface WtoConstants {
}
