/*
 * Exercises ZFile and Enqueue on datasets named TE1.*, which appear as plain files or directories
 * under ZOS_ROOT, so their sizes can be checked directly. Tests allocate with bpxwdyn and write in
 * record, binary or text mode, then reopen to check attributes, positions and contents. scratch
 * runs first so that a dataset left by a failed run cannot change the outcome. Records are built
 * and decoded in IBM-1047, and failures are checked by errno, SVC 99 code or return code.
 */
package com.ibm.jzos;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ZFile and Enqueue against the stand-in (datasets TE1.*). */
class ZFileTest implements ZFileConstants {

    private static final Charset EBCDIC = Charset.forName("IBM1047");

    /**
     * Missing datasets throw, so removing one that is not there is not treated as an error.
     */
    private static void scratch(String... dsns) {
        for (String dsn : dsns) {
            try {
                ZFile.remove("//'" + dsn + "'");
            } catch (ZFileException e) {
                // not there
            }
        }
    }

    private static byte[] rec(String s, int len) {
        // Pads with zero bytes or truncates to exactly len bytes.
        return Arrays.copyOf(s.getBytes(EBCDIC), len);
    }

    private static String read(ZFile f, byte[] buf) throws ZFileException {
        int n = f.read(buf);
        // Returns null at end of file, when read gives a negative count.
        return n < 0 ? null : new String(buf, 0, n, EBCDIC);
    }

    @Test
    void fbDatasetAllocatedThroughBpxwdynRoundTrips() throws Exception {
        scratch("TE1.FB");
        ZFile.bpxwdyn("alloc fi(TE1OUT) da('TE1.FB') new catalog recfm(f,b) lrecl(80) blksize(160) msg(2)");
        ZFile out = new ZFile("//DD:TE1OUT", "wb,type=record");
        for (String s : new String[] {"ONE", "TWO", "THREE"}) {
            // Each 10-byte record is padded to lrecl 80, so three writes give 240 bytes: a
            // 160-byte block holding two records and an 80-byte block holding one.
            out.write(rec(s, 10));
        }
        assertEquals(3, out.getRecordCount());
        out.close();
        ZFile.bpxwdyn("free fi(TE1OUT)");
        // Freeing the DD removes it.
        assertFalse(ZFile.ddExists("TE1OUT"));
        assertEquals(240, Files.size(Paths.get(System.getenv("ZOS_ROOT"), "TE1.FB")));

        ZFile in = new ZFile("//'TE1.FB'", "rb,type=record");
        assertEquals("FB", in.getRecfm());
        assertEquals(80, in.getLrecl());
        assertEquals(160, in.getBlksize());
        assertEquals(DSORG_PS, in.getDsorg());
        assertEquals(OPEN_MODE_RECORD, in.getOpenMode());
        assertEquals("TE1.FB", in.getActualFilename());
        byte[] buf = new byte[100];
        // A full 80-byte record comes back even though the buffer holds 100.
        assertEquals(80, in.read(buf));
        // Trailing padding is stripped whichever byte fills it.
        assertEquals("TWO", read(in, buf).trim().replace("\0", ""));
        in.close();

        // the same records as FB text lines, and as raw blocks with recfm=U
        ZFile text = new ZFile("//'TE1.FB'", "r");
        byte[] all = new byte[400];
        int n = text.read(all);
        // Text mode returns the records as lines, starting with ONE.
        assertTrue(new String(all, 0, n, EBCDIC).startsWith("ONE"));
        text.close();
        ZFile raw = new ZFile("//'TE1.FB'", "rb,type=record,recfm=U");
        // recfm=U overrides the dataset's format and reads whole blocks: 160 bytes, then 80,
        // matching the layout written.
        assertEquals(160, raw.read(new byte[200]));
        assertEquals(80, raw.read(new byte[200]));
        raw.close();
    }

    @Test
    void concatenatedDDsReadInTurn() throws Exception {
        scratch("TE1.CAT1", "TE1.CAT2");
        for (String dsn : new String[] {"TE1.CAT1", "TE1.CAT2"}) {
            ZFile f = new ZFile("//'" + dsn + "'", "w,recfm=VB,lrecl=84");
            f.write((dsn + "\n").getBytes(EBCDIC));
            f.close();
        }
        ZFile.bpxwdyn("alloc fi(TE1A) da('TE1.CAT1') shr");
        ZFile.bpxwdyn("alloc fi(TE1B) da('TE1.CAT2') shr");
        // concat joins TE1B behind TE1A, so reading TE1A returns both datasets' records in order.
        ZFile.bpxwdyn("concat ddlist(TE1A,TE1B)");
        ZFile f = new ZFile("//DD:TE1A", "rb,type=record");
        assertEquals(DSORG_PS | DSORG_CONCAT, f.getDsorg());
        byte[] buf = new byte[80];
        assertEquals("TE1.CAT1", read(f, buf));
        assertEquals("TE1.CAT2", read(f, buf));
        assertNull(read(f, buf));
        f.close();
        ZFile.bpxwdyn("free fi(TE1A)");
        // Freeing the first DD of the concatenation also frees TE1B.
        assertFalse(ZFile.ddExists("TE1B"));
    }

    @Test
    void pdsMemberWrittenAndReadAsText() throws Exception {
        scratch("TE1.PDS");
        ZFile.bpxwdyn("alloc fi(TE1PDS) da('TE1.PDS') new catalog dsorg(po) dir(5) recfm(f,b) lrecl(80)");
        // alloc creates and catalogs the PDS; the DD itself is not needed, so it is freed at once.
        ZFile.bpxwdyn("free fi(TE1PDS)");
        try (OutputStream os = new ZFile("//'TE1.PDS(MEM1)'", "w").getOutputStream()) {
            os.write("HELLO\nWORLD\n".getBytes(EBCDIC));
        }
        assertTrue(ZFile.exists("//'TE1.PDS(MEM1)'"));
        assertFalse(ZFile.exists("//'TE1.PDS(MEM2)'"));
        // The member is stored as a file named after it inside a directory for the PDS: two
        // 80-byte records for the two lines.
        assertEquals(160, Files.size(Paths.get(System.getenv("ZOS_ROOT"), "TE1.PDS", "MEM1")));

        ZFile f = new ZFile("//'TE1.PDS(MEM1)'", "r");
        assertEquals(DSORG_PO | DSORG_PDS_MEM, f.getDsorg());
        assertEquals("TE1.PDS(MEM1)", f.getActualFilename());
        try (InputStream is = f.getInputStream()) {
            // Text reads give the lines back with their newlines and without the record padding.
            assertEquals("HELLO\nWORLD\n", new String(is.readAllBytes(), EBCDIC));
        }

        ZFileException e = assertThrows(ZFileException.class, () -> new ZFile("//'TE1.PDS(MEM2)'", "r"));
        // A missing member fails at open with errno 49, as a missing dataset does in openErrors.
        assertEquals(49, e.getErrno());
    }

    @Test
    void sharedOpenOfMemberEnqueuesLikeTheEditor() throws Exception {
        scratch("TE1.SHR");
        ZFile.bpxwdyn("alloc fi(TE1SHR) da('TE1.SHR') new catalog dsorg(po) recfm(f,b) lrecl(80)");
        ZFile.bpxwdyn("free fi(TE1SHR)");
        // FLAG_PDS_ENQ makes the open hold an enqueue on the member for as long as the file stays
        // open.
        ZFile f = new ZFile("//'TE1.SHR(MEM)'", "w", FLAG_DISP_SHR | FLAG_PDS_ENQ);
        assertEquals("//'TE1.SHR(MEM)'", f.getFilename());
        assertTrue(f.getActualFilename().equals("TE1.SHR(MEM)"));
        // A second writer of the same member is refused at once with
        // ISGENQ_RSN_NOTIMMEDIATELYAVAILABLE instead of waiting.
        EnqueueException e = assertThrows(EnqueueException.class,
                () -> new ZFile("//'TE1.SHR(MEM)'", "w", FLAG_DISP_SHR | FLAG_PDS_ENQ));
        assertEquals(Enqueue.ISGENQ_RSN_NOTIMMEDIATELYAVAILABLE, e.getRc());
        f.write("X\n".getBytes(EBCDIC));
        f.close();
        // Once the first handle is closed its enqueue is gone, so the member can be reopened for
        // append.
        new ZFile("//'TE1.SHR(MEM)'", "a", FLAG_DISP_SHR | FLAG_PDS_ENQ).close();
    }

    @Test
    void hfsFileInBinaryAndTextModeWithSeekAndTell(@TempDir Path dir) throws Exception {
        String name = dir.resolve("data.bin").toString();
        // wb+ allows reading back on the same handle after writing.
        ZFile f = new ZFile(name, "wb+");
        assertEquals(DEVICE_HFS, f.getDevice());
        f.write("0123456789".getBytes(EBCDIC));
        assertEquals(10, f.tell());
        // The end is 10, so this lands at 10 - 4 = 6.
        f.seek(-4, SEEK_END);
        // getPos saves offset 6 as an opaque byte array for setPos to restore below.
        byte[] pos = f.getPos();
        byte[] buf = new byte[10];
        assertEquals("6789", new String(buf, 0, f.read(buf), EBCDIC));
        assertEquals(-1, f.read(buf));
        f.setPos(pos);
        assertEquals(6, f.tell());
        f.rewind();
        // After rewind, the next read starts at '0'.
        assertEquals('0', EBCDIC.decode(java.nio.ByteBuffer.wrap(buf, 0, f.read(buf))).charAt(0));
        f.close();

        ZFile t = new ZFile(name, "r");
        // "r" without b opens an HFS file in text mode.
        assertEquals(OPEN_MODE_TEXT, t.getOpenMode());
        assertEquals(MODE_FLAG_READ, t.getModeFlags());
        t.seek(3, SEEK_SET);
        assertEquals(3, t.read(buf, 0, 3));
        // Seeking to 3 and reading 3 bytes puts tell at 6.
        assertEquals(6, t.tell());
        t.close();
    }

    @Test
    void seekAndTellCountTextBytesOfDatasets() throws Exception {
        scratch("TE1.TXT");
        ZFile f = new ZFile("//'TE1.TXT'", "w,recfm=FB,lrecl=20");
        f.write("AB\nCDE\n".getBytes(EBCDIC));
        f.close();
        ZFile t = new ZFile("//'TE1.TXT'", "r");
        assertEquals("FB", t.getRecfm());
        t.seek(4, SEEK_SET);          // "AB\n" is 3 bytes: the D of CDE
        byte[] buf = new byte[10];
        assertEquals("DE\n", new String(buf, 0, t.read(buf), EBCDIC));
        // 4 plus the 3 bytes read gives 7; each newline counts as one byte.
        assertEquals(7, t.tell());
        t.close();

        ZFile p = new ZFile("//'TE1.TXT'", "w");  // asking for the position ends no line
        p.write("abc".getBytes(EBCDIC));
        // "abc" is still a pending line, yet tell already counts its 3 bytes.
        assertEquals(3, p.tell());
        p.write("def\n".getBytes(EBCDIC));
        p.close();
        scratch("TE1.PEND");
        ZFile b = new ZFile("//'TE1.PEND'", "wb,recfm=FB,lrecl=20");
        // 30 bytes fill one 20-byte record and leave 10 pending in the second.
        b.write(new byte[30]);
        assertEquals(30, b.tell());
        byte[] at = b.getPos();
        b.write(rec("XY", 5));
        // Going back to 30 does not discard the 5 bytes just written: the file closes at 40 bytes,
        // with XY at offsets 30 to 34 of the zero-filled second record.
        b.setPos(at);
        assertEquals(30, b.tell());
        b.close();
        t = new ZFile("//'TE1.TXT'", "r");
        // The "w" reopen replaced the earlier lines, and abc and def join into one line.
        assertEquals("abcdef\n", new String(buf, 0, t.read(buf), EBCDIC));
        t.close();
        assertEquals(40, Files.size(Paths.get(System.getenv("ZOS_ROOT"), "TE1.PEND")));
        ZFile r = new ZFile("//'TE1.PEND'", "rb");
        byte[] all = new byte[40];
        assertEquals(40, r.read(all));
        assertArrayEquals(rec("XY", 5), Arrays.copyOfRange(all, 30, 35));
        r.close();
    }

    @Test
    void locateByRecordNumberAndRba() throws Exception {
        scratch("TE1.LOC");
        // The assertions match RBAs that count data bytes only: A at 0, BB at 1, CCC at 3 and DDDD
        // at 6, so RBA 2 falls inside BB and matches no record.
        ZFile f = new ZFile("//'TE1.LOC'", "wb+,type=record,recfm=VB,lrecl=100");
        for (String s : new String[] {"A", "BB", "CCC", "DDDD"}) {
            f.write(s.getBytes(EBCDIC));
        }
        byte[] buf = new byte[100];
        // Record numbers for LOCATE_KEY_EQ start at 1, so key 3 is CCC.
        assertTrue(f.locate(3, LOCATE_KEY_EQ));
        assertEquals("CCC", read(f, buf));
        assertEquals(3, f.getVsamRBA());
        assertTrue(f.locate(1, LOCATE_RBA_EQ));
        assertEquals("BB", read(f, buf));
        assertFalse(f.locate(2, LOCATE_RBA_EQ));
        // There are only four records.
        assertFalse(f.locate(5, LOCATE_KEY_EQ));
        // An empty key with LOCATE_KEY_LAST positions at the last record.
        assertTrue(f.locate(new byte[0], LOCATE_KEY_LAST));
        assertEquals("DDDD", read(f, buf));
        f.seek(0, SEEK_SET);
        read(f, buf);
        // update rewrites the record just read, A, and returns the 2 bytes written.
        assertEquals(2, f.update("XY".getBytes(EBCDIC)));
        read(f, buf);
        // delrec removes the record just read, BB, so the file reads back XY, then CCC.
        f.delrec();
        f.close();
        ZFile in = new ZFile("//'TE1.LOC'", "rb,type=record");
        assertEquals("XY", read(in, buf));
        assertEquals("CCC", read(in, buf));
        in.close();
    }

    @Test
    void spannedRecordsCrossBlocks() throws Exception {
        scratch("TE1.VBS");
        byte[] big = new byte[250];
        Arrays.fill(big, (byte) 0xC1);
        // blksize 100 forces the 250-byte record into three segments.
        ZFile f = new ZFile("//'TE1.VBS'", "wb,type=record,recfm=VBS,lrecl=300,blksize=100");
        f.write(big);
        f.write(new byte[] {1, 2});
        f.close();
        ZFile raw = new ZFile("//'TE1.VBS'", "rb,type=record,recfm=U");
        byte[] block = new byte[100];
        // Each block starts with a 4-byte BDW, and its first segment's RDW has the segment code at
        // block offset 6. Block 1 holds 92 data bytes (code 1), block 2 holds 92 more (code 3),
        // and block 3 holds the last 66 plus the {1,2} record: 4 + 4 + 66 + 6 = 80 (code 2).
        int[][] lengthsAndCodes = {{100, 1}, {100, 3}, {80, 2}};
        for (int[] lc : lengthsAndCodes) {
            assertEquals(lc[0], raw.read(block));
            assertEquals(lc[1], block[6]);
        }
        raw.close();
        ZFile in = new ZFile("//'TE1.VBS'", "rb,type=record");
        byte[] buf = new byte[300];
        // The reader reassembles the segments into one 250-byte record.
        assertEquals(250, in.read(buf));
        assertArrayEquals(big, Arrays.copyOf(buf, 250));
        assertEquals(2, in.read(buf));
        in.close();
    }

    @Test
    void removeRenameAndExists() throws Exception {
        scratch("TE1.OLD", "TE1.NEW");
        new ZFile("//'TE1.OLD'", "wb").close();
        // dsExists takes the quoted name without the // prefix.
        assertTrue(ZFile.dsExists("'TE1.OLD'"));
        ZFile.rename("//'TE1.OLD'", "//'TE1.NEW'");
        assertFalse(ZFile.exists("//'TE1.OLD'"));
        assertTrue(ZFile.exists("//'TE1.NEW'"));
        ZFile.remove("//'TE1.NEW'");
        assertFalse(ZFile.dsExists("'TE1.NEW'"));
        // Removing it a second time fails with errno 49.
        ZFileException e = assertThrows(ZFileException.class, () -> ZFile.remove("//'TE1.NEW'"));
        assertEquals(49, e.getErrno());
    }

    @Test
    void dsnNamesAndDDs() throws Exception {
        String hlq = System.getProperty("user.name").toUpperCase();
        // The default HLQ is user.name in upper case.
        assertEquals(hlq, ZFile.getDefaultHLQ());
        // An unquoted name gets the HLQ prefix, while a quoted one is used as given; both come
        // back in upper case.
        assertEquals(hlq + ".A.B", ZFile.getFullyQualifiedDSN("//a.b"));
        assertEquals("A.B", ZFile.getFullyQualifiedDSN("//'a.b'"));
        assertEquals("//'A.B'", ZFile.getSlashSlashQuotedDSN("a.b", true));
        assertArrayEquals(new String[] {"A.B", "MEM"}, ZFile.splitDsnAndMember("A.B(MEM)"));
        // An unmatched parenthesis is rejected.
        assertThrows(ZFileException.class, () -> ZFile.splitDsnAndMember("A.B(MEM"));

        String dd = ZFile.allocDummyDDName();
        assertTrue(ZFile.ddExists(dd));
        ZFile f = new ZFile("//DD:" + dd, "rb");
        assertEquals(DEVICE_DUMMY, f.getDevice());
        // A dummy DD reads end of file at once.
        assertEquals(-1, f.read(new byte[10]));
        f.close();
        ZFile.bpxwdyn("free fi(" + dd + ")");
        // Freeing a DD that is already gone raises RcException carrying bpxwdyn's code instead of
        // doing nothing.
        RcException e = assertThrows(RcException.class, () -> ZFile.bpxwdyn("free fi(" + dd + ")"));
        assertEquals(0x04380000, e.getRc());
        // A keyword bpxwdyn does not accept gives a negative code, while allocating a missing
        // dataset gives the positive 0x17080000.
        assertEquals(-23, assertThrows(RcException.class,
                () -> ZFile.bpxwdyn("alloc fi(X) bogus(1)")).getRc());
        assertEquals(0x17080000, assertThrows(RcException.class,
                () -> ZFile.bpxwdyn("alloc fi(X) da('TE1.NONE') shr")).getRc());
    }

    @Test
    void openErrors() throws Exception {
        ZFileException e = assertThrows(ZFileException.class, () -> new ZFile("//'TE1.MISSING'", "rb"));
        assertEquals(49, e.getErrno());
        // 0x1708 is the high half of the 0x17080000 that bpxwdyn returns for a missing dataset in
        // dsnNamesAndDDs.
        assertEquals(0x1708, e.getAllocSvc99Error());
        assertTrue(e.getMessage().startsWith("//'TE1.MISSING': fopen() failed; EDC5049I"), e.getMessage());

        // A qualifier longer than 8 characters fails with a different errno from a missing
        // dataset.
        e = assertThrows(ZFileException.class, () -> new ZFile("//'TE1.QUALIFIERTOOLONG'", "rb"));
        assertEquals(47, e.getErrno());

        scratch("TE1.RO");
        new ZFile("//'TE1.RO'", "wb").close();
        ZFile f = new ZFile("//'TE1.RO'", "rb");
        // Writing through an rb handle fails with errno 113.
        e = assertThrows(ZFileException.class, () -> f.write(new byte[1]));
        assertEquals(113, e.getErrno());
        f.close();
        // After close, read throws IllegalStateException rather than ZFileException.
        assertThrows(IllegalStateException.class, () -> f.read(new byte[1]));
    }

    @Test
    void securityManagerIsAskedForJzosPermission() throws Exception {
        SecurityManager sm = new SecurityManager() {
            public void checkPermission(Permission p) {
                // Only a JzosPermission naming TE1.SECRET is refused; every other check passes, so
                // the rest of the JVM keeps working.
                if (p instanceof JzosPermission && p.getName().contains("TE1.SECRET")) {
                    throw new SecurityException(p.getName());
                }
            }
        };
        System.setSecurityManager(sm);
        try {
            // The SecurityException itself must come out of the constructor, not an open error.
            assertThrows(SecurityException.class, () -> new ZFile("//'TE1.SECRET'", "rb"));
        } finally {
            // Restored in finally, so later tests run without this manager.
            System.setSecurityManager(null);
        }
    }

    @Test
    void enqueueContention() throws Exception {
        // a, b and c all use the same qname and rname, so they contend for one resource.
        Enqueue a = new Enqueue("TE1Q", "RES");
        a.setScope(Enqueue.ISGENQ_SCOPE_SYSTEM);
        a.setControl(Enqueue.ISGENQ_CONTROL_EXCLUSIVE);
        a.obtain();
        assertNotNull(a.getEnqToken());

        Enqueue b = new Enqueue("TE1Q", "RES");
        b.setScope(Enqueue.ISGENQ_SCOPE_SYSTEM);
        b.setControl(Enqueue.ISGENQ_CONTROL_SHARED);
        // In fail mode, contention raises EnqueueException at once.
        b.setContentionActFail();
        EnqueueException e = assertThrows(EnqueueException.class, b::obtain);
        assertEquals(Enqueue.ISGENQ_RSN_NOTIMMEDIATELYAVAILABLE, e.getRc());

        // with WAIT, b gets the resource once a releases it
        b.setContentionActWait();
        CountDownLatch got = new CountDownLatch(1);
        Thread t = new Thread(() -> {
            try {
                b.obtain();
                got.countDown();
            } catch (RcException ex) {
                // the latch stays up
            }
        });
        t.start();
        // 200 milliseconds without the latch shows that b is blocked while a holds the resource.
        assertFalse(got.await(200, TimeUnit.MILLISECONDS));
        a.close();
        // Closing a releases the resource, which lets the waiting obtain complete.
        assertTrue(got.await(5, TimeUnit.SECONDS));

        // shared holders share; change to exclusive waits for the other to leave
        try (Enqueue c = new Enqueue("TE1Q", "RES")) {
            c.setScope(Enqueue.ISGENQ_SCOPE_SYSTEM);
            c.setControl(Enqueue.ISGENQ_CONTROL_SHARED);
            c.obtain();
            assertEquals(Enqueue.ISGENQ_RSN_OTHERSHAREDOWNERS,
                    assertThrows(EnqueueException.class, c::change).getRc());
            b.release();
            // With b released, c is the only holder and the change succeeds.
            c.change();
            assertEquals(Enqueue.ISGENQ_RSN_NOTIMMEDIATELYAVAILABLE,
                    assertThrows(EnqueueException.class, b::test).getRc());
        }
        // After the try block closes c, the test succeeds.
        b.test();
        // b was already released, so its token no longer matches and release fails with
        // BADENQTOKEN.
        assertEquals(Enqueue.ISGENQ_RSN_BADENQTOKEN, assertThrows(EnqueueException.class, b::release).getRc());
    }
}
