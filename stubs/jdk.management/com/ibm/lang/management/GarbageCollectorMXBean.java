package com.ibm.lang.management;

/**
 * Stand-in for IBM's JDK interface of the same name, patched into jdk.management (see
 * stubs/README.md). No collector of this JVM implements it.
 */
public interface GarbageCollectorMXBean extends java.lang.management.GarbageCollectorMXBean {

    /** @return the bytes freed by this collector since the JVM started */
    long getTotalMemoryFreed();

    /** @return the compactions this collector has done since the JVM started */
    long getTotalCompacts();
}
