package com.ibm.lang.management;

import java.lang.management.PlatformManagedObject;

/**
 * Stand-in for IBM's JDK interface of the same name, patched into jdk.management (see
 * stubs/README.md). This JVM registers no bean that implements it.
 */
public interface JvmCpuMonitorMXBean extends PlatformManagedObject {

    /** @return the CPU time used so far by the JVM's thread categories */
    JvmCpuMonitorInfo getThreadsCpuUsage();

    /** @return the category of the thread of that id, such as "Application" or "GC" */
    String getThreadCategory(long threadId);
}
