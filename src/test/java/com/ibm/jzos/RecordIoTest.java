/*
 * Exercises FileFactory and the RecordReader and RecordWriter classes on datasets named TE2.*,
 * whose bytes live as plain files under ZOS_ROOT beside a .dcb file holding their attributes.
 * Names in //'...' form go through ZFile and IBM-1047, while other names go through java.io and
 * the platform charset. Round trips allocate with bpxwdyn, write through a DD, free it and read
 * back by dataset name. The descriptor test writes blocks by hand so the readers meet malformed
 * lengths and segment sequences.
 */
package com.ibm.jzos;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** FileFactory and the record readers and writers over ZFile, against the stand-in (datasets TE2.*). */
class RecordIoTest implements ZFileConstants {

    private static final Charset EBCDIC = Charset.forName("IBM1047");

    /**
     * remove throws ZFileException when the dataset is absent; swallowing it lets every test start
     * with no dataset, whether or not an earlier run left one.
     */
    private static void scratch(String dsn) {
        try {
            ZFile.remove("//'" + dsn + "'");
        } catch (ZFileException e) {
            // not there
        }
    }

    /** Puts a dataset's blocks and attributes on the stand-in's volume as they are. */
    private static void volume(String dsn, String dcb, int... bytes) throws Exception {
        // The int varargs let callers write byte values without casts; each value is narrowed to
        // its low 8 bits.
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        Files.write(Paths.get(System.getenv("ZOS_ROOT"), dsn), data);
        // The attribute file holds the DCB words passed in, e.g. "PS VB 54 100", followed by a
        // fixed suffix and a newline.
        Files.writeString(Paths.get(System.getenv("ZOS_ROOT"), dsn + ".dcb"), dcb + " STAND1 3390\n");
    }

    @Test
    void fileFactoryGoesThroughZFileForADataset() throws Exception {
        scratch("TE2.TEXT");
        String name = "//'TE2.TEXT'";
        // A //'...' name defaults to IBM-1047.
        assertEquals("IBM-1047", FileFactory.getDefaultEncoding(name));
        try (BufferedWriter out = FileFactory.newBufferedWriter(name)) {
            out.write("FIRST LINE\nSECOND\n");
        }
        try (BufferedReader in = FileFactory.newBufferedReader(name)) {
            assertEquals("FIRST LINE", in.readLine());
            assertEquals("SECOND", in.readLine());
            assertNull(in.readLine());
        }
        try (InputStream in = FileFactory.newBufferedInputStream(name)) {
            // The raw bytes of the records come back with no line ends, so the two lines read as
            // one string.
            assertEquals("FIRST LINESECOND", new String(in.readAllBytes(), EBCDIC));
        }
    }

    @Test
    void fileFactoryGoesThroughJavaIoForAPath(@TempDir Path dir) throws Exception {
        String name = dir.resolve("text").toString();
        // A plain path defaults to the JVM's default charset.
        assertEquals(Charset.defaultCharset().name(), FileFactory.getDefaultEncoding(name));
        try (BufferedWriter out = FileFactory.newBufferedWriter(name, "UTF-16BE", 16)) {
            out.write("h\u00e9llo\nworld\n");
        }
        // The file holds exactly the UTF-16BE bytes of the text, newlines included and with no
        // byte order mark, so no record structure is added on this path.
        assertArrayEquals("h\u00e9llo\nworld\n".getBytes(StandardCharsets.UTF_16BE), Files.readAllBytes(Paths.get(name)));
        try (BufferedReader in = FileFactory.newBufferedReader(name, "UTF-16BE")) {
            assertEquals("h\u00e9llo", in.readLine());
            assertEquals("world", in.readLine());
        }
    }

    /** Writes through a DD, reads back by dataset name; the last record of VBS is longer than a block. */
    @ParameterizedTest
    @CsvSource({"TE2.FB, 'f,b', 20, 60, FB, ZFileFixedRecordReader, 20",
                "TE2.VB, 'v,b', 54, 60, VB, ZFileVariableRecordReader, 50",
                "TE2.VBS, 'v,b,s', 204, 60, VBS, ZFileVariableSpannedRecordReader, 150"})
    void recordsRoundTrip(String dsn, String recfm, int lrecl, int blksize, String recfmName, String reader,
                          int lastLength) throws Exception {
        scratch(dsn);
        // recfm is quoted in the CSV because it contains commas, e.g. 'f,b' becomes recfm(f,b).
        ZFile.bpxwdyn("alloc fi(TE2OUT) da('" + dsn + "') new catalog recfm(" + recfm + ") lrecl(" + lrecl
                + ") blksize(" + blksize + ") msg(2)");
        byte[][] records = new byte[4][];
        RecordWriter writer = RecordWriter.newWriterForDD("TE2OUT");
        assertEquals("TE2OUT", writer.getDDName());
        assertEquals(dsn, writer.getDsn());
        for (int i = 0; i < records.length; i++) {
            // The fourth record takes lastLength; for FB every record is lrecl bytes; for VB and
            // VBS, records 0 to 2 are 8, 9 and 10 bytes, the 8 bytes of "RECORD i" zero-padded. In
            // the VBS row the 150-byte last record must be split across 60-byte blocks, while in
            // the VB row 50 bytes plus the 4-byte RDW fill lrecl 54 exactly.
            records[i] = Arrays.copyOf(("RECORD " + i).getBytes(EBCDIC), i == 3 ? lastLength : recfmName.startsWith("F") ? lrecl : 8 + i);
            writer.write(records[i]);
        }
        writer.close();
        // The DD is freed before reading, so the reader opens by dataset name alone.
        ZFile.bpxwdyn("free fi(TE2OUT)");

        RecordReader in = RecordReader.newReader("//'" + dsn + "'", FLAG_DISP_SHR);
        // newReader picks the reader class from the dataset's recfm.
        assertEquals(reader, in.getClass().getSimpleName());
        assertEquals(recfmName, in.getRecfm());
        assertEquals(lrecl, in.getLrecl());
        assertEquals(blksize, in.getBlksize());
        assertEquals(dsn, in.getDsn());
        // lrecl is the longest record in each row, so one buffer fits every read; n is the
        // record's length.
        byte[] buf = new byte[lrecl];
        for (byte[] record : records) {
            int n = in.read(buf);
            assertArrayEquals(record, Arrays.copyOf(buf, n));
        }
        assertEquals(-1, in.read(buf));
        in.close();
    }

    @Test
    void memberOfADdIsWrittenAndReadUnderTheDdName() throws Exception {
        scratch("TE2.PDS");
        ZFile.bpxwdyn("alloc fi(TE2PDS) da('TE2.PDS') new catalog dsorg(po) dir(5) recfm(f,b) lrecl(20) msg(2)");
        // A member under a DD is named //DD:NAME(MEMBER); the writer and reader both report the DD
        // name without the member.
        RecordWriter writer = RecordWriter.newWriter("//DD:TE2PDS(MEMA)", 0);
        assertEquals("TE2PDS", writer.getDDName());
        writer.write(Arrays.copyOf("MEMBER A".getBytes(EBCDIC), 20));
        writer.close();
        RecordReader in = RecordReader.newReader("//DD:TE2PDS(MEMA)", 0);
        assertEquals("TE2PDS", in.getDDName());
        byte[] buf = new byte[20];
        // The 20-byte fixed record ends in 12 zero bytes, which trim() removes.
        assertEquals("MEMBER A", new String(buf, 0, in.read(buf), EBCDIC).trim());
        in.close();
        ZFile.bpxwdyn("free fi(TE2PDS)");
    }

    @Test
    void badDescriptorWordsAreReported() throws Exception {
        // The BDW says 144 bytes but the block holds BLKSIZE 100
        int[] block = new int[100];
        // The BDW's first two bytes give a length of 0 * 256 + 144 = 144, while the dcb gives
        // BLKSIZE 100.
        block[0] = 0;
        block[1] = 144;
        volume("TE2.BADBDW", "PS VB 54 100", block);
        // An RDW of 30 in a block of 20
        volume("TE2.BADRDW", "PS VB 54 100", 0, 20, 0, 0, 0, 30, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        // A first segment, then another first segment instead of a middle or last one
        volume("TE2.BADSEQ", "PS VBS 54 100", 0, 16, 0, 0, 0, 6, 1, 0, 1, 2, 0, 6, 1, 0, 3, 4);
        String[][] cases = {{"TE2.BADBDW", "Invalid BDW length: 144, block length: 100"},
                            {"TE2.BADRDW", "Invalid RDW length: 30"},
                            {"TE2.BADSEQ", "Segment control code out of sequence"}};
        for (String[] c : cases) {
            RecordReader in = RecordReader.newReader("//'" + c[0] + "'", 0);
            // Each fault surfaces on the first read, not at open, and the message must contain the
            // expected text.
            ZFileException e = assertThrows(ZFileException.class, () -> in.read(new byte[54]));
            assertTrue(e.getMessage().contains(c[1]), e.getMessage());
            in.close();
        }
    }
}
