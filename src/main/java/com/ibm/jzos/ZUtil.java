/*
 * Loads libjzos on first use of the class and may start SMF type 121 recording, both driven from
 * its static initializer.
 */
package com.ibm.jzos;

/**
 * Library-wide utilities. Initializing this class loads the native library, libjzos.
 */
public final class ZUtil {

    static {
        System.loadLibrary("jzos");
        // -Djzos.smf121.interval=<seconds> writes SMF type 121 JVM statistics at that interval
        long smfInterval = Long.getLong("jzos.smf121.interval", 0);
        // An interval that is missing, unparsable or not above zero leaves SMF writing off;
        // jzos.smf121.threads and jzos.smf121.nativeid default to false.
        if (smfInterval > 0) {
            Smf121S1Writer.register(smfInterval, Boolean.getBoolean("jzos.smf121.threads"),
                    Boolean.getBoolean("jzos.smf121.nativeid"));
        }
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
