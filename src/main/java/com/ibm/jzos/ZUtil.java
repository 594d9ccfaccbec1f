package com.ibm.jzos;

/**
 * Library-wide utilities. Initializing this class loads the native library, libjzos.
 */
public final class ZUtil {

    static {
        System.loadLibrary("jzos");
    }

    private ZUtil() {
    }

    /**
     * Makes sure the native library is loaded; classes whose natives may run first call this.
     */
    public static void touch() {
    }

    /**
     * @return true when the system property jzos.debug is "true"
     */
    public static boolean isDebugActive() {
        return Boolean.getBoolean("jzos.debug");
    }
}
