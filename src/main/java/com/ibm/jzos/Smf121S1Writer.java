package com.ibm.jzos;

import com.ibm.lang.management.GarbageCollectorMXBean;
import com.ibm.lang.management.JvmCpuMonitorMXBean;

import java.lang.management.ThreadInfo;
import java.util.Map;

final class Smf121S1Writer implements Runnable {
    private enum RecordConfiguration {
        
        /*
         * Creates a SMF 121_1 with just GC Statistics and Stats sections in it.
         *  
         */
        SUMMARY_ONLY, 
        /*
         * Creates a SMF 121_1 with GC Statistics, Stats and CPU Busy Thread Statistics Sections.
         *  
         */
        THREAD_INFO,
        /*
         * Creates a SMF 121_1 with GC Statistics, Stats and CPU Busy Thread Statistics Sections.
         * Additionally populates Native Thread IDs in the Thread Statistics Sections. 
         *  
         */
        THREAD_INFO_WITH_NATIVE_ID;
        
        boolean containsThreadInfo() {
            // Both thread-info configurations add thread sections; SUMMARY_ONLY does not.
            return this == THREAD_INFO || this == THREAD_INFO_WITH_NATIVE_ID;
        }
        
        /**
         * Only THREAD_INFO_WITH_NATIVE_ID adds native IDs. It also answers true to
         * containsThreadInfo(), so native IDs never come without thread sections.
         */
        boolean containsNativeThreadId() {
            return this == THREAD_INFO_WITH_NATIVE_ID;
        }
    }
    
    /**
     * Built once when the class is initialized, before any writer exists.
     */
    private static final Map<String, String> THREAD_CATEGORY_SHORTENER = threadCategoryShortener();
    
    private static final Map<String, String> threadCategoryShortener() {
        return null;
    }
    
    private static final JvmCpuMonitorMXBean getJvmCpuMonitorMXBean() {
        return null;
    }
    
    private RecordConfiguration configuration;
    
    private Smf121S1Writer(RecordConfiguration configuration) {
    }
    
    static final void register(long interval, boolean includeThreadInfo, boolean includeNativeId) {
    }
    
    private final byte[] buildSmf121S1Record() {        
        return null;
    }
    
    private static final int calculateMaxNumberOfThreadSections(int numOfGcSections) {
        return 0;
    }
    
    private static final ExtendedThreadInfo[] collectActiveThreads(int maxAllowed, ThreadInfo[] threads, long[] nativeThreadIds) {
        return null;
    }
    
    private static final void populateSmfSelfDefiningSection(Smf121S1Header smfHeader, int numOfGcSections, int numOfThreadSections) {
    }
    
    private static final void populateSmfJavaRuntimeSection(Smf121S1JavaRuntime smfJrSection) {
    }
    
    private static final void populateSmfGarbageCollectorSection(Smf121S1GarbageCollector smfGcSection,
            GarbageCollectorMXBean gcBean) {    
    }
    
    private static final void populateSmfThreadSection(Smf121S1Thread smfThreadSection, ExtendedThreadInfo threadInfo) {
    }
    
    private static final void writeSmf121S1Record(byte[] smfRecordBytes) {
    }
    
    /**
     * Synchronized on the writer, so overlapping runs on one instance execute one after another.
     */
    @Override
    public synchronized void run() {
    }
    
    private static final String hexWord(int decimal) {
        return null;
    }
    
    private static final String hexDWord(int decimal) {
        return null;
    }
    
    private static final String hexDWord(long decimal) {
        return null;
    }
    
    private static final String hexQWord(long decimal) {
        return null;
    }
}
