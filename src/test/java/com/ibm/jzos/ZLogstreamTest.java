/*
 * Tests ZLogstream against logstreams that exist as files under the directory named by the
 * ZOS_ROOT environment variable. Each test first creates or empties the file with define, then
 * opens a ZLogstream by the same name. The constructor rejects a name that has no such file. The
 * tests cover writing blocks, browsing them both ways, reading by block id, deleting older blocks,
 * the stream adapters, write retries while the file is locked, and the read-only and closed
 * states.
 */
package com.ibm.jzos;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;

class ZLogstreamTest {

    /** Defines the logstream name afresh (empty) under $ZOS_ROOT/logstreams/. */
    private static Path define(String name) throws Exception {
        // ZOS_ROOT must be set, since Path.of throws NullPointerException when its first argument
        // is null.
        Path p = Path.of(System.getenv("ZOS_ROOT"), "logstreams", name);
        Files.createDirectories(p.getParent());
        // Files.write with no options creates or truncates, so blocks left by an earlier run are
        // gone.
        Files.write(p, new byte[0]);
        return p;
    }

    private static String read(ZLogstream ls, byte[] buf, boolean forward) throws Exception {
        // A negative count means the browse cursor found no further block in that direction.
        // ISO_8859_1 maps each byte to one char, so records compare byte for byte.
        int n = ls.readCursor(buf, 0, forward);
        return n < 0 ? null : new String(buf, 0, n, StandardCharsets.ISO_8859_1);
    }

    @Test
    void writeBrowseReadByIdAndDeleteRange() throws Exception {
        define("TL.BLOCKS");
        ZLogstream ls = new ZLogstream("TL.BLOCKS");
        long[] ids = new long[3];
        String[] recs = { "one", "two", "three" };
        for (int i = 0; i < 3; i++) {
            ls.write(recs[i].getBytes(StandardCharsets.ISO_8859_1), 0, recs[i].length(), true);
            // getBlockID after each write gives that block's id, and the next assertion expects
            // the ids to rise in write order.
            ids[i] = ls.getBlockID();
        }
        assertTrue(ids[0] < ids[1] && ids[1] < ids[2]);
        // Sized by getMaxBlockLength, buf holds any single block read at offset 0.
        byte[] buf = new byte[ls.getMaxBlockLength()];

        // The second flag picks the end to start from: true starts at the oldest block (one),
        // false at the youngest (three). The first flag is shown further down.
        ls.browseStart(true, true);
        assertTrue(ls.hasBrowseSession());
        assertEquals("one", read(ls, buf, true));
        assertEquals("two", read(ls, buf, true));
        assertEquals("three", read(ls, buf, true));
        assertNull(read(ls, buf, true));
        ls.browseStart(true, false);
        assertEquals("three", read(ls, buf, false));
        assertEquals("two", read(ls, buf, false));
        assertEquals("one", read(ls, buf, false));
        assertNull(read(ls, buf, false));

        // readBlockID returns the block's length, 3 for "two". It also sets getBlockID and the
        // record that getLastRecordRead copies, here to buf offset 5. It moves the cursor too, so
        // the next forward read gives "three".
        assertEquals(3, ls.readBlockID(ids[1], buf, 0));
        assertEquals(ids[1], ls.getBlockID());
        assertEquals(3, ls.getLastRecordRead(buf, 5));
        assertEquals("two", new String(buf, 5, 3, StandardCharsets.ISO_8859_1));
        assertEquals("three", read(ls, buf, true));

        // Blocks older than ids[1] are deleted: "one" goes and "two" becomes the oldest. With the
        // first flag true, browsing skips "one"; with it false (66), "one" still comes back.
        ls.deleteRange(ids[1]);
        ls.browseStart(true, true);
        assertEquals("two", read(ls, buf, true));
        ls.browseStart(false, true);
        assertEquals("one", read(ls, buf, true));
        // After deleteAll, even the oldest-first browse finds nothing.
        ls.deleteAll();
        ls.browseStart(true, true);
        assertNull(read(ls, buf, true));
        ls.browseEnd();
        assertFalse(ls.hasBrowseSession());
        ls.close();
    }

    @Test
    void outputStreamWithSeparatorThenInputStream() throws Exception {
        define("TL.STREAMS");
        ZLogstream ls = new ZLogstream("TL.STREAMS");
        // Bytes are split into blocks at each '\n'. The unterminated "ccc" is also a block once
        // try-with-resources has closed the stream.
        try (OutputStream out = ls.getOutputStream(false, (byte) '\n')) {
            out.write("a\nbb\n".getBytes(StandardCharsets.ISO_8859_1));
            out.write("ccc".getBytes(StandardCharsets.ISO_8859_1));
        }
        // Every block comes back followed by '|', the last one included.
        InputStream in = ls.getInputStream((byte) '|');
        assertEquals("a|bb|ccc|", new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
        ls.close();
    }

    @Test
    void writeRetriesWhileTheLogstreamIsTemporarilyFull() throws Exception {
        Path p = define("TL.FULL");
        ZLogstream ls = new ZLogstream("TL.FULL");
        // With 2 retries 30 ms apart, the failing write is expected to take at least 2 × 30 = 60
        // ms before it throws.
        ls.setWriteRetryCount(2);
        ls.setRetrySleepTimeMs(30);
        try (FileChannel ch = FileChannel.open(p, StandardOpenOption.WRITE)) {
            // While this lock is held, every attempt fails and the exception carries rc 8 and
            // reason 0x0865.
            FileLock lock = ch.lock();
            long start = System.currentTimeMillis();
            ZLogstreamException e = assertThrows(ZLogstreamException.class,
                    () -> ls.write(new byte[1], 0, 1, false));
            assertTrue(System.currentTimeMillis() - start >= 60);
            assertEquals(8, e.getRc());
            assertEquals(0x0865, e.getReasonCode());
            lock.release();
        }
        // After the lock is released, the same write succeeds.
        ls.write(new byte[1], 0, 1, false);
        ls.close();
    }

    @Test
    void errorPaths() throws Exception {
        ZLogstreamException e = assertThrows(ZLogstreamException.class, () -> new ZLogstream("TL.UNDEFINED"));
        assertEquals(8, e.getRc());
        assertEquals(0x080B, e.getReasonCode());

        define("TL.ERRORS");
        // The true flag opens the logstream read-only. write and deleteAll then throw
        // IllegalStateException, while readCursor with no browseStart throws ZLogstreamException.
        ZLogstream ro = new ZLogstream("TL.ERRORS", true);
        assertThrows(IllegalStateException.class, () -> ro.write(new byte[1], 0, 1, false));
        assertThrows(IllegalStateException.class, () -> ro.deleteAll());
        assertThrows(ZLogstreamException.class, () -> ro.readCursor(new byte[10], 0, true));
        ro.close();
        assertTrue(ro.isClosed());
        assertThrows(IllegalStateException.class, () -> ro.browseStart(true, true));
        // reconnect reopens the same closed object.
        ro.reconnect();
        assertTrue(ro.isOpen());
        ro.close();
    }
}
