package com.ibm.lang.management;

/**
 * Stand-in for IBM's JDK interface of the same name, patched into jdk.management (see
 * stubs/README.md). This JVM registers no bean that implements it.
 */
public interface JvmCpuMonitorMXBean {
}
