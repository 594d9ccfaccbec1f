/*
 * Runs a second JVM of this same class with the SMF 121 writer's properties and a one-second
 * interval. That JVM's main starts sleeping probe threads, touches the library, and waits until
 * enough records have been appended to ZOS_ROOT/smf/records. The parent notes the file size before
 * starting the child, so only records written after that offset are parsed; each record starts
 * with its 2-byte big-endian length. The tests walk the record's offset, length and count triplets
 * to find the runtime, collector and thread sections, then decode them with Smf121S1JavaRuntime
 * and Smf121S1Thread.
 */
package com.ibm.jzos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Starts a JVM with the SMF 121 writer's system properties and decodes the records it writes to
 * the stand-in's $ZOS_ROOT/smf/records.
 */
class Smf121S1WriterTest {

    private static final Path RECORDS = Paths.get(System.getenv("ZOS_ROOT"), "smf", "records");

    /** The started JVM: its probe threads, then the library, then a wait for the records wanted. */
    public static void main(String[] args) throws Exception {
        // args[0] is the probe count; each probe is a daemon sleeping 60 seconds, so it appears in
        // thread sections without keeping the JVM alive after main returns.
        for (int i = 0; i < Integer.parseInt(args[0]); i++) {
            Thread probe = new Thread(() -> {
                try {
                    Thread.sleep(60_000);
                } catch (InterruptedException e) {
                    // ends the probe
                }
            }, "smf-probe-" + i);
            probe.setDaemon(true);
            probe.start();
        }
        // The size before anything is written, so records() skips what earlier runs left.
        long start = Files.exists(RECORDS) ? Files.size(RECORDS) : 0;
        // Requests a collection so that the collector counts summed in the first test can be above
        // zero.
        System.gc();
        ZUtil.touch();
        long deadline = System.currentTimeMillis() + 60_000;
        // Waits for args[1] records or 60 seconds, whichever comes first; main returns normally
        // either way, so a shortfall shows up in the parent's record checks, not the exit code.
        while (records(start).size() < Integer.parseInt(args[1]) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
    }

    /** The whole records written after start. */
    private static List<ByteBuffer> records(long start) throws Exception {
        byte[] bytes = Files.exists(RECORDS) ? Files.readAllBytes(RECORDS) : new byte[0];
        List<ByteBuffer> records = new ArrayList<>();
        // Steps by the length of the record just added; at + 4 <= bytes.length needs room for the
        // length field and what follows it.
        for (int at = (int) start; at + 4 <= bytes.length; at += records.get(records.size() - 1).capacity()) {
            // ByteBuffer reads big-endian by default; the first 2 bytes give the whole record's
            // length.
            int length = ByteBuffer.wrap(bytes).getShort(at);
            // A record still being written is left out rather than read short.
            if (at + length > bytes.length) {
                break;
            }
            records.add(ByteBuffer.wrap(Arrays.copyOfRange(bytes, at, at + length)));
        }
        return records;
    }

    /** Runs a JVM that writes a record each second until it has written those wanted; returns them. */
    private static List<ByteBuffer> recordsOfJvm(int probes, int wanted, Process[] jvm) throws Exception {
        long start = Files.exists(RECORDS) ? Files.size(RECORDS) : 0;
        // The child runs this class as the ibm.jzos module's main, with the jdk.management patch
        // and export and the native library path taken from target/stubs.
        jvm[0] = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "--upgrade-module-path", "target/stubs/modules", "--patch-module", "jdk.management=target/stubs/patch",
                "--add-exports", "jdk.management/com.ibm.lang.management=ibm.jzos",
                "--patch-module", "ibm.jzos=target/test-classes", "-Djava.library.path=target/stubs/native",
                "-Djzos.smf121.interval=1", "-Djzos.smf121.threads=true", "-Djzos.smf121.nativeid=true",
                "-p", "target/classes", "-m", "ibm.jzos/com.ibm.jzos.Smf121S1WriterTest", "" + probes, "" + wanted)
                .inheritIO().start();
        // The child must exit with 0; the array hands the Process back so tests can read its pid.
        assertEquals(0, jvm[0].waitFor());
        return records(start);
    }

    @Test
    void writesRecordsAtTheIntervalFromTheLibrarysStart() throws Exception {
        Process[] jvm = new Process[1];
        List<ByteBuffer> records = recordsOfJvm(1, 2, jvm);
        assertTrue(records.size() >= 2);
        // The second record is checked, and the first is used only for its uptime, so the interval
        // is measured between two records of one run.
        ByteBuffer record = records.get(1);
        assertEquals(121, record.get(5));
        assertEquals(1, record.getShort(22));
        assertEquals(3, record.getShort(24));
        // The triplets: the runtime section, the collectors' sections, the thread sections, in a row
        assertEquals(52, record.getInt(28));
        // Each triplet is an int offset, a short length and a short count: here one 256-byte
        // runtime section at 52, with the collector sections starting right after it at 308.
        assertEquals(256, record.getShort(32));
        assertEquals(1, record.getShort(34));
        assertEquals(52 + 256, record.getInt(36));
        long collections = 0;
        for (int i = 0; i < record.getShort(42); i++) {
            // Each collector section holds a long at its own offset 52; these are summed over all
            // sections.
            collections += record.getLong(52 + 256 + i * record.getShort(40) + 52);
        }
        assertTrue(collections > 0);
        int threadOffset = record.getInt(44);
        int threads = record.getShort(50);
        // Thread sections follow the last collector section and end the record, e.g. two 96-byte
        // collector sections at 308 would put them at 500.
        assertEquals(record.getInt(36) + record.getShort(40) * record.getShort(42), threadOffset);
        assertEquals(threadOffset + threads * record.getShort(48), record.capacity());

        Smf121S1JavaRuntime runtime = new Smf121S1JavaRuntime(record.array(), 52);
        // The JVM name begins with the child's pid followed by @.
        assertTrue(runtime.getJvmName().startsWith(jvm[0].pid() + "@"));
        assertEquals(threads, runtime.getThreadCount());
        assertTrue(runtime.getPeakThreadCount() >= threads);
        long interval = runtime.getUptime() - new Smf121S1JavaRuntime(records.get(0).array(), 52).getUptime();
        // Consecutive records one interval apart must differ in uptime by more than 300 and less
        // than 3000.
        assertTrue(interval > 300 && interval < 3000, "" + interval);
        // No JvmCpuMonitorMXBean on this JVM: its CPU times are not given
        assertEquals(0, runtime.getFieldFlag1() & Smf121S1JavaRuntime.SMF121JRS_FF1_CPU);

        Smf121S1Thread probe = null;
        for (int i = 0; i < threads; i++) {
            // 88 is the thread section length used here in place of getShort(48).
            Smf121S1Thread thread = new Smf121S1Thread(record.array(), threadOffset + i * 88);
            // probe stays null if no section carries that name, and the next assertion then fails
            // with a NullPointerException.
            probe = thread.getThreadName().equals("smf-probe-0") ? thread : probe;
        }
        assertEquals(Smf121S1Thread.SMF121TS_CAT_OTHER, probe.getThreadCategory());
        // With nativeid=true each thread section carries a native id, which here must exceed the
        // child's pid.
        assertTrue(probe.getNativeThreadId() > jvm[0].pid());
    }

    @Test
    void tooManyThreadsForOneRecordGetFewerThreadSections() throws Exception {
        // 400 probes push the thread count past what one record can hold.
        ByteBuffer record = recordsOfJvm(400, 1, new Process[1]).get(0);
        int threads = record.getShort(50);
        // With two collector sections, for example, (32756 - 52 - 256 - 192) / 88 = 32256 / 88 =
        // 366 thread sections fit, and the rest are dropped.
        assertEquals((32756 - 52 - 256 - record.getShort(42) * 96) / 88, threads);
        // The runtime section still counts every thread, including those without a section.
        assertTrue(new Smf121S1JavaRuntime(record.array(), 52).getThreadCount() > threads);
        assertTrue(record.capacity() <= 32756);
    }
}
