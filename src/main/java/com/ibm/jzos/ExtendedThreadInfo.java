/*
 * Holds a ThreadInfo together with a native thread id, both set by the package-private constructor
 * and read back through the getters.
 */
package com.ibm.jzos;

import java.lang.management.ThreadInfo;

/**
 * Pairs a ThreadInfo with the native thread id.
 */
final class ExtendedThreadInfo {

    private ThreadInfo threadInfo;
    private long nativeThreadId;

    ExtendedThreadInfo(ThreadInfo threadInfo, long nativeThreadId) {
        this.threadInfo = threadInfo;
        this.nativeThreadId = nativeThreadId;
    }

    ThreadInfo getThreadInfo() {
        return threadInfo;
    }

    long getNativeThreadId() {
        return nativeThreadId;
    }
}
