/*
 * Exercises record I/O on datasets allocated to a DD through bpxwdyn. Each round trip scratches
 * its dataset, allocates it new with set attributes, writes records through the writer the factory
 * picks, and reads them back, checking both the chosen class and the exact record bytes. Other
 * cases compare raw blocks written through ZFile, and check that malformed block and record
 * descriptor words fail with a message naming the DD.
 */
package com.ibm.jzos;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Records through BSAM for DDs, against the stand-in (datasets TG.*). */
class BsamTest implements ZFileConstants {

    /**
     * Removes the dataset if present and swallows the error when it is not, so the following new
     * allocation starts empty.
     */
    private static void scratch(String dsn) {
        try {
            ZFile.remove("//'" + dsn + "'");
        } catch (ZFileException e) {
            // not there
        }
    }

    /** n records of length, length + vary, length + 2 * vary, length, ... and last. */
    private static byte[][] records(int n, int length, int vary, int last) {
        byte[][] records = new byte[n][];
        for (int i = 0; i < n; i++) {
            // i % 3 * vary is (i % 3) * vary: with n 7, length 10, vary 1 and last 50 the lengths
            // are 10, 11, 12, 10, 11, 12, 50.
            records[i] = new byte[i == n - 1 ? last : length + i % 3 * vary];
            // Each record is filled with a distinct byte, 0xC1 plus its index, so misordered or
            // merged records fail the comparison.
            Arrays.fill(records[i], (byte) (0xC1 + i));
        }
        return records;
    }

    private static void assertRecords(byte[][] records, RecordReader in) throws Exception {
        // A buffer of lrecl bytes holds any record; read returns the record's length, and -1 once
        // the records are used up.
        byte[] buf = new byte[in.getLrecl()];
        for (byte[] record : records) {
            int n = in.read(buf);
            assertArrayEquals(record, Arrays.copyOf(buf, n));
        }
        assertEquals(-1, in.read(buf));
        in.close();
    }

    /** Written for a DD through BSAM, read back through BSAM and through ZFile; VBS spans blocks. */
    @ParameterizedTest
    @CsvSource({"TG.FB, 'f,b', 20, 80, FB, BsamFbRecordWriter, BsamFbRecordReader, 20, 20",
                "TG.V, v, 54, 58, V, BsamVRecordWriter, BsamVRecordReader, 10, 50",
                "TG.VB, 'v,b', 54, 60, VB, BsamVbRecordWriter, BsamVRecordReader, 10, 50",
                "TG.VBS, 'v,b,s', 304, 60, VBS, BsamVbsRecordWriter, BsamVbsRecordReader, 30, 250"})
    void recordsRoundTrip(String dsn, String recfm, int lrecl, int blksize, String recfmName, String writerClass,
                          String readerClass, int length, int last) throws Exception {
        scratch(dsn);
        ZFile.bpxwdyn("alloc fi(TGDD) da('" + dsn + "') new catalog recfm(" + recfm + ") lrecl(" + lrecl
                + ") blksize(" + blksize + ") msg(2)");
        // Fixed formats get vary 0 so every record has one length: 20 bytes each for TG.FB, where
        // length and last are both 20.
        byte[][] records = records(7, length, recfm.startsWith("f") ? 0 : 1, last);
        RecordWriter out = RecordWriter.newWriterForDD("TGDD");
        assertEquals(writerClass, out.getClass().getSimpleName());
        assertEquals(recfmName, out.getRecfm());
        for (int i = 0; i < 3; i++) {
            out.write(records[i]);
        }
        out.flush(); // a partial block goes out here
        for (int i = 3; i < records.length; i++) {
            out.write(records[i]);
        }
        out.close();

        RecordReader in = RecordReader.newReaderForDD("TGDD");
        assertEquals(readerClass, in.getClass().getSimpleName());
        assertEquals(dsn, in.getDsn());
        assertEquals(blksize, in.getBlksize());
        assertRecords(records, in);
        ZFile.bpxwdyn("free fi(TGDD)");
        // After the DD is freed, the same records are read by dataset name with shared
        // disposition.
        assertRecords(records, RecordReader.newReader("//'" + dsn + "'", FLAG_DISP_SHR));
    }

    /** With jzos.bsam.disable the factory writes through ZFile; BSAM reads what ZFile wrote block by block. */
    @Test
    void zfileWritesBsamReads() throws Exception {
        scratch("TG.ZF");
        ZFile.bpxwdyn("alloc fi(TGZF) da('TG.ZF') new catalog recfm(v,b) lrecl(84) blksize(100) msg(2)");
        byte[][] records = records(5, 30, 1, 80);
        // Cleared in finally so a failed assertion cannot leave the property set for later tests.
        System.setProperty(Bsam.JZOS_BSAM_DISABLE_PROPERTY, "true");
        try {
            RecordWriter out = RecordWriter.newWriterForDD("TGZF");
            assertEquals("ZFileRecordWriter", out.getClass().getSimpleName());
            for (byte[] record : records) {
                out.write(record);
            }
            out.close();
        } finally {
            System.clearProperty(Bsam.JZOS_BSAM_DISABLE_PROPERTY);
        }
        Bsam bsam = new Bsam("TGZF", Bsam.OPEN_INPUT);
        assertEquals(0x50, bsam.getRecfmBits());
        byte[] block = new byte[100];
        int[] lengths = {4 + 34 + 35, 4 + 36 + 34, 4 + 84}; // records of 30, 31 | 32, 30 | 80
        // With blksize 100 and a 4-byte BDW, each record takes its length plus a 4-byte RDW: 73
        // bytes hold 30 and 31, and adding 36 for the 32-byte record would reach 109, so a new
        // block starts.
        for (int length : lengths) {
            assertEquals(length, bsam.readBlock(block));
            // The first two bytes of each block, big-endian, hold the block's own length.
            assertEquals(length, (block[0] & 0xFF) << 8 | block[1] & 0xFF);
        }
        assertEquals(-1, bsam.readBlock(block));
        bsam.close();
        assertFalse(bsam.isOpen());
        assertRecords(records, RecordReader.newReaderForDD("TGZF"));
        ZFile.bpxwdyn("free fi(TGZF)");
    }

    @Test
    void badDescriptorWordsAreReported() throws Exception {
        int[][] volumes = {
            {0, 144, 0, 0, 0, 8, 0, 0, 1, 2, 3, 4},                // a BDW of 144 in a block of 100
            {0, 12, 0, 0, 0, 30, 0, 0, 1, 2, 3, 4},                // an RDW of 30 in a block of 12
            {0, 16, 0, 0, 0, 6, 1, 0, 1, 2, 0, 6, 1, 0, 3, 4}};    // a first segment after a first
        String[] dcbs = {"PS VB 54 100", "PS VB 54 100", "PS VBS 54 100"};
        String[] messages = {"Invalid BDW length: 144, block length: 100", "Invalid RDW length: 30",
                             "Segment control code out of sequence"};
        for (int i = 0; i < volumes.length; i++) {
            byte[] data = new byte[volumes[i].length];
            for (int j = 0; j < data.length; j++) {
                data[j] = (byte) volumes[i][j];
            }
            // Only the first volume is padded to 100 bytes, setting the block length to 100
            // against its BDW of 144; the others are written at their own length.
            Files.write(Paths.get(System.getenv("ZOS_ROOT"), "TG.BAD" + i), Arrays.copyOf(data, i == 0 ? 100 : data.length));
            Files.writeString(Paths.get(System.getenv("ZOS_ROOT"), "TG.BAD" + i + ".dcb"), dcbs[i] + " STAND1 3390\n");
            ZFile.bpxwdyn("alloc fi(TGBAD) da('TG.BAD" + i + "') shr msg(2)");
            RecordReader in = RecordReader.newReaderForDD("TGBAD");
            // Opening succeeds; the bad descriptor is found on the first read.
            ZFileException e = assertThrows(ZFileException.class, () -> in.read(new byte[54]));
            assertTrue(e.getMessage().contains(messages[i]), e.getMessage());
            // The exception names the file by its DD path, not by the dataset name.
            assertEquals("//DD:TGBAD", e.getFileName());
            in.close();
            ZFile.bpxwdyn("free fi(TGBAD)");
        }
    }
}
