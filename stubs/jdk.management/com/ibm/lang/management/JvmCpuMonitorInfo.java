package com.ibm.lang.management;

/**
 * Stand-in for IBM's JDK class of the same name, patched into jdk.management (see
 * stubs/README.md): the CPU times of the JVM's thread categories, in microseconds. Only
 * JvmCpuMonitorMXBean hands one out, and this JVM has no such bean.
 */
public interface JvmCpuMonitorInfo {

    long getApplicationCpuTime();

    long getSystemJvmCpuTime();

    long getGcCpuTime();

    long getJitCpuTime();
}
