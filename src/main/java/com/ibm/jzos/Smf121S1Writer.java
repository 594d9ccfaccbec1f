/*
 * Builds and writes an SMF type 121 subtype 1 record of JVM statistics on a fixed schedule.
 * register chooses a RecordConfiguration and schedules one writer on a single-thread executor;
 * each run builds a fresh byte array and hands it to the native smfRecord. buildSmf121S1Record
 * sizes the array for a header, one Java runtime section, one section per garbage collector bean
 * and, in thread configurations, as many thread sections as fit under SMFRCD121_MAXLEN. It then
 * fills each section through its accessor class at successive offsets. The data comes from the
 * platform management beans, with JvmCpuMonitorMXBean supplying CPU times and thread categories
 * when the JVM provides it.
 */
package com.ibm.jzos;

import com.ibm.lang.management.GarbageCollectorMXBean;
import com.ibm.lang.management.JvmCpuMonitorInfo;
import com.ibm.lang.management.JvmCpuMonitorMXBean;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Each scheduled tick calls run; because run is synchronized, two builds on the same instance
 * never overlap.
 */
final class Smf121S1Writer implements Runnable {
    /**
     * Decides which sections a record holds beyond the header, runtime and garbage collector
     * sections.
     */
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
        
        /**
         * True for both thread configurations; SUMMARY_ONLY records end up with zero thread
         * sections.
         */
        boolean containsThreadInfo() {
            return this == THREAD_INFO || this == THREAD_INFO_WITH_NATIVE_ID;
        }
        
        boolean containsNativeThreadId() {
            return this == THREAD_INFO_WITH_NATIVE_ID;
        }
    }
    
    /**
     * Built once when the class loads. Category names without an entry, and a null name when no
     * monitor exists, fall back to SMF121TS_CAT_OTHER through getOrDefault.
     */
    private static final Map<String, String> THREAD_CATEGORY_SHORTENER = threadCategoryShortener();
    
    private static final Map<String, String> threadCategoryShortener() {
        // The thread categories of the JvmCpuMonitorMXBean, shortened to fit SMF121TS_CAT
        Map<String, String> shortener = new HashMap<>();
        shortener.put("Application", Smf121S1Thread.SMF121TS_CAT_APP);
        shortener.put("Application-User1", Smf121S1Thread.SMF121TS_CAT_APP_U1);
        shortener.put("Application-User2", Smf121S1Thread.SMF121TS_CAT_APP_U2);
        shortener.put("Application-User3", Smf121S1Thread.SMF121TS_CAT_APP_U3);
        shortener.put("Application-User4", Smf121S1Thread.SMF121TS_CAT_APP_U4);
        shortener.put("Application-User5", Smf121S1Thread.SMF121TS_CAT_APP_U5);
        shortener.put("System-JVM", Smf121S1Thread.SMF121TS_CAT_SYS);
        shortener.put("GC", Smf121S1Thread.SMF121TS_CAT_GC);
        shortener.put("JIT", Smf121S1Thread.SMF121TS_CAT_JIT);
        shortener.put("Resource-Monitor", Smf121S1Thread.SMF121TS_CAT_RM);
        return shortener;
    }
    
    /**
     * getPlatformMXBean throws IllegalArgumentException when the interface is not a platform
     * interface of this JVM; callers then treat null as meaning no CPU data. The lookup is
     * repeated on every call rather than cached.
     */
    private static final JvmCpuMonitorMXBean getJvmCpuMonitorMXBean() {
        try {
            return ManagementFactory.getPlatformMXBean(JvmCpuMonitorMXBean.class);
        } catch (IllegalArgumentException e) {
            // Not a platform interface of this JVM
            return null;
        }
    }
    
    private RecordConfiguration configuration;
    
    private Smf121S1Writer(RecordConfiguration configuration) {
        this.configuration = configuration;
    }
    
    /**
     * Writes a record every interval seconds, on a daemon thread.
     */
    static final void register(long interval, boolean includeThreadInfo, boolean includeNativeId) {
        // For example, includeThreadInfo false gives SUMMARY_ONLY whatever includeNativeId is;
        // true with true gives THREAD_INFO_WITH_NATIVE_ID; true with false gives THREAD_INFO.
        RecordConfiguration configuration = !includeThreadInfo ? RecordConfiguration.SUMMARY_ONLY
                : includeNativeId ? RecordConfiguration.THREAD_INFO_WITH_NATIVE_ID : RecordConfiguration.THREAD_INFO;
        // The first record is written after one interval and then every interval seconds.
        // scheduleAtFixedRate rejects an interval of 0 or less, and an exception escaping run
        // cancels all later runs. No reference to the executor is kept.
        Executors.newSingleThreadScheduledExecutor(new JvmMonitorDaemonThreadFactory())
                .scheduleAtFixedRate(new Smf121S1Writer(configuration), interval, interval, TimeUnit.SECONDS);
    }
    
    private final byte[] buildSmf121S1Record() {        
        List<java.lang.management.GarbageCollectorMXBean> gcBeans = ManagementFactory.getGarbageCollectorMXBeans();
        // Starts empty so that the sizing and the thread loop below work unchanged when no thread
        // sections are wanted.
        ExtendedThreadInfo[] threads = new ExtendedThreadInfo[0];
        if (configuration.containsThreadInfo()) {
            ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
            // getThreadInfo returns null entries for threads that ended after their ids were
            // taken; index i still matches the id, so native ids at index i stay paired with it.
            ThreadInfo[] threadInfos = threadBean.getThreadInfo(threadBean.getAllThreadIds());
            threads = collectActiveThreads(calculateMaxNumberOfThreadSections(gcBeans.size()), threadInfos,
                    configuration.containsNativeThreadId() ? getNativeThreadIds(threadInfos) : null);
        }
        // Garbage collector sections start right after the header and the 256-byte runtime
        // section.
        int offset = Smf121S1Header.length() + Smf121S1JavaRuntime.length();
        // For example, with 2 collectors and 3 threads the array is header + 256 + 2 collector
        // lengths + 3 * 88 bytes; the sections below fill it exactly.
        byte[] smfRecordBytes = new byte[offset + gcBeans.size() * Smf121S1GarbageCollector.length()
                + threads.length * Smf121S1Thread.length()];
        // The header is given the same counts used for sizing, so its triplets describe exactly
        // the sections that follow.
        populateSmfSelfDefiningSection(new Smf121S1Header(smfRecordBytes, 0), gcBeans.size(), threads.length);
        populateSmfJavaRuntimeSection(new Smf121S1JavaRuntime(smfRecordBytes, Smf121S1Header.length()));
        // Collector sections follow in the order the beans are returned, each advancing the offset
        // by one section length.
        for (java.lang.management.GarbageCollectorMXBean gcBean : gcBeans) {
            populateSmfGarbageCollectorSection(new Smf121S1GarbageCollector(smfRecordBytes, offset), gcBean);
            offset += Smf121S1GarbageCollector.length();
        }
        // Thread sections follow the last collector section, so offset ends equal to the array
        // length.
        for (ExtendedThreadInfo threadInfo : threads) {
            populateSmfThreadSection(new Smf121S1Thread(smfRecordBytes, offset), threadInfo);
            offset += Smf121S1Thread.length();
        }
        return smfRecordBytes;
    }
    
    /**
     * Integer division rounds down: if 1000 bytes remain under the maximum after the fixed
     * sections, 1000 / 88 gives 11 thread sections.
     */
    private static final int calculateMaxNumberOfThreadSections(int numOfGcSections) {
        return (SMFRecord121.SMFRCD121_MAXLEN - Smf121S1Header.length() - Smf121S1JavaRuntime.length()
                - numOfGcSections * Smf121S1GarbageCollector.length()) / Smf121S1Thread.length();
    }
    
    /**
     * Keeps the first maxAllowed non-null entries in thread-id order. Each one carries the native
     * id from the same index, or 0 when no native ids were fetched.
     */
    private static final ExtendedThreadInfo[] collectActiveThreads(int maxAllowed, ThreadInfo[] threads, long[] nativeThreadIds) {
        // A thread that ended since its id was taken has no ThreadInfo
        List<ExtendedThreadInfo> activeThreads = new ArrayList<>();
        for (int i = 0; i < threads.length && activeThreads.size() < maxAllowed; i++) {
            if (threads[i] != null) {
                activeThreads.add(new ExtendedThreadInfo(threads[i], nativeThreadIds == null ? 0 : nativeThreadIds[i]));
            }
        }
        return activeThreads.toArray(new ExtendedThreadInfo[0]);
    }
    
    /**
     * The offsets computed here repeat the ones buildSmf121S1Record uses, so the triplets point at
     * the sections actually written.
     */
    private static final void populateSmfSelfDefiningSection(Smf121S1Header smfHeader, int numOfGcSections, int numOfThreadSections) {
        int jrsOffset = Smf121S1Header.length();
        int gcOffset = jrsOffset + Smf121S1JavaRuntime.length();
        int threadOffset = gcOffset + numOfGcSections * Smf121S1GarbageCollector.length();
        // For example, with 2 collectors and 0 threads, the thread triplet points at the end of
        // the record with a count of 0.
        int recordLength = threadOffset + numOfThreadSections * Smf121S1Thread.length();
        smfHeader.setRecordLength(recordLength);
        smfHeader.setRecordType(121);
        smfHeader.setRecordSubtype(1);
        // Always three triplets; the thread triplet is still present with a count of 0 in summary
        // records.
        smfHeader.setTripletCount(3);
        smfHeader.setTriplet(Smf121S1Header.SMF121_JRS, jrsOffset, Smf121S1JavaRuntime.length(), 1);
        smfHeader.setTriplet(Smf121S1Header.SMF121_GC, gcOffset, Smf121S1GarbageCollector.length(), numOfGcSections);
        smfHeader.setTriplet(Smf121S1Header.SMF121_TS, threadOffset, Smf121S1Thread.length(), numOfThreadSections);
        if (ZUtil.isDebugActive()) {
            System.err.println("SMF 121-1 record length " + hexWord(recordLength) + ", sections at "
                    + hexDWord(jrsOffset) + ", " + hexDWord(gcOffset) + " (" + hexWord(numOfGcSections) + "), "
                    + hexDWord(threadOffset) + " (" + hexWord(numOfThreadSections) + ")");
        }
    }
    
    /**
     * The JVM name is cut to the 76 bytes between offset 20 and offset 96 by setJvmName.
     */
    private static final void populateSmfJavaRuntimeSection(Smf121S1JavaRuntime smfJrSection) {
        RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();
        ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
        smfJrSection.setJvmName(runtimeBean.getName());
        smfJrSection.setStartTime(runtimeBean.getStartTime());
        smfJrSection.setUptime(runtimeBean.getUptime());
        smfJrSection.setPeakThreadCount(threadBean.getPeakThreadCount());
        smfJrSection.setThreadCount(threadBean.getThreadCount());
        JvmCpuMonitorMXBean cpuMonitor = getJvmCpuMonitorMXBean();
        // Without a monitor, FF1 and the four CPU fields keep the zero bytes of the new array; the
        // FF1_CPU bit marks that these fields were filled in.
        if (cpuMonitor != null) {
            JvmCpuMonitorInfo cpuUsage = cpuMonitor.getThreadsCpuUsage();
            smfJrSection.setFieldFlag1(Smf121S1JavaRuntime.SMF121JRS_FF1_CPU);
            smfJrSection.setApplicationCpuTime(cpuUsage.getApplicationCpuTime());
            smfJrSection.setSystemJvmCpuTime(cpuUsage.getSystemJvmCpuTime());
            smfJrSection.setGcCpuTime(cpuUsage.getGcCpuTime());
            smfJrSection.setJitCpuTime(cpuUsage.getJitCpuTime());
        }
        if (ZUtil.isDebugActive()) {
            // Apart from the field flags, which were never set and are read back from the zeroed
            // array, these getters return values cached by the setters above.
            System.err.println("Java runtime " + smfJrSection.getJvmName() + ": flags " + hexDWord(smfJrSection.getFieldFlags())
                    + " " + hexDWord(smfJrSection.getFieldFlag1()) + ", start " + hexQWord(smfJrSection.getStartTime())
                    + ", uptime " + hexQWord(smfJrSection.getUptime()) + ", threads " + hexDWord(smfJrSection.getThreadCount())
                    + " (peak " + hexDWord(smfJrSection.getPeakThreadCount()) + "), CPU " + hexQWord(smfJrSection.getApplicationCpuTime())
                    + " " + hexQWord(smfJrSection.getSystemJvmCpuTime()) + " " + hexQWord(smfJrSection.getGcCpuTime())
                    + " " + hexQWord(smfJrSection.getJitCpuTime()));
        }
    }
    
    private static final void populateSmfGarbageCollectorSection(Smf121S1GarbageCollector smfGcSection,
            java.lang.management.GarbageCollectorMXBean gcBean) {    
        // The counts and times are -1 where the collector does not keep them
        smfGcSection.setName(gcBean.getName());
        // Collection counts and times of -1 are stored as 0.
        smfGcSection.setCollectionCount(Math.max(0, gcBean.getCollectionCount()));
        smfGcSection.setCollectionTime(Math.max(0, gcBean.getCollectionTime()));
        // This is the IBM GarbageCollectorMXBean import, not the java.lang.management one;
        // collectors of any other type leave memory freed and compacts as zero bytes.
        if (gcBean instanceof GarbageCollectorMXBean) {
            smfGcSection.setMemoryFreed(((GarbageCollectorMXBean) gcBean).getTotalMemoryFreed());
            smfGcSection.setCompacts(((GarbageCollectorMXBean) gcBean).getTotalCompacts());
        }
        if (ZUtil.isDebugActive()) {
            System.err.println("Garbage collector " + gcBean.getName() + ": count " + hexQWord(gcBean.getCollectionCount())
                    + ", time " + hexQWord(gcBean.getCollectionTime()));
        }
    }
    
    private static final void populateSmfThreadSection(Smf121S1Thread smfThreadSection, ExtendedThreadInfo threadInfo) {
        long threadId = threadInfo.getThreadInfo().getThreadId();
        JvmCpuMonitorMXBean cpuMonitor = getJvmCpuMonitorMXBean();
        smfThreadSection.setThreadId(threadId);
        smfThreadSection.setThreadName(threadInfo.getThreadInfo().getThreadName());
        // For example, "Application-User1" becomes "APP-U1", while a missing monitor or an
        // unlisted name becomes "OTHER".
        smfThreadSection.setThreadCategory(THREAD_CATEGORY_SHORTENER.getOrDefault(
                cpuMonitor == null ? null : cpuMonitor.getThreadCategory(threadId), Smf121S1Thread.SMF121TS_CAT_OTHER));
        // -1 where the thread has ended or CPU time is not measured
        smfThreadSection.setThreadCpuTime(Math.max(0, ManagementFactory.getThreadMXBean().getThreadCpuTime(threadId)));
        // Zero unless the configuration asked for native ids.
        smfThreadSection.setNativeThreadId(threadInfo.getNativeThreadId());
        if (ZUtil.isDebugActive()) {
            System.err.println("Thread " + smfThreadSection.getThreadName() + " " + hexQWord(smfThreadSection.getThreadId())
                    + " " + smfThreadSection.getThreadCategory() + ": CPU " + hexQWord(smfThreadSection.getThreadCpuTime())
                    + ", native id " + hexQWord(smfThreadSection.getNativeThreadId()));
        }
    }
    
    private static final void writeSmf121S1Record(byte[] smfRecordBytes) {
        smfRecord(smfRecordBytes);
    }
    
    /**
     * Returns the native thread id of each thread, 0 where none is known.
     */
    private static native long[] getNativeThreadIds(ThreadInfo[] threads);
    
    /**
     * Writes the record, whose RDW holds its length, to SMF (__smf_record), which fills in the time,
     * date and system identification of its header.
     */
    private static native void smfRecord(byte[] smfRecordBytes);
    
    @Override
    public synchronized void run() {
        // Builds the whole record again on every call; nothing is kept between records.
        writeSmf121S1Record(buildSmf121S1Record());
    }
    
    /**
     * Keeps only the low 16 bits, so 0x12345 prints as "2345".
     */
    private static final String hexWord(int value) {
        return String.format("%04X", value & 0xFFFF);
    }
    
    /**
     * A negative int prints as its 32-bit two's complement, so -1 gives "FFFFFFFF".
     */
    private static final String hexDWord(int value) {
        return String.format("%08X", value);
    }
    
    /**
     * Masks to the low 32 bits, so 0x100000001L prints as "00000001".
     */
    private static final String hexDWord(long value) {
        return String.format("%08X", value & 0xFFFFFFFFL);
    }
    
    /**
     * Prints all 64 bits; negative values print as 16 hex digits of two's complement.
     */
    private static final String hexQWord(long value) {
        return String.format("%016X", value);
    }
}
