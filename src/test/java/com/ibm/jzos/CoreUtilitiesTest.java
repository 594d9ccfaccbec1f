/*
 * Tests the byte, text and process utilities against fixed inputs whose expected bytes can be
 * worked out by hand. Byte values are built with IBM-1047 or ASCII encodings and checked with
 * ByteUtil's own hex formatting. Each Transcoder and TranscodingPrintStream test writes into a
 * ByteArrayOutputStream and compares the result with the same text encoded directly by the JDK.
 * The RDW test reads back the very bytes its writer produced, and the Exec tests run real shell
 * commands and a second JVM, so they need a POSIX shell, od and sleep on the path.
 */
package com.ibm.jzos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.nio.charset.Charset;
import java.nio.charset.MalformedInputException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * ByteUtil, Transcoder and TranscodingPrintStream, the RDW streams, Exec and its main,
 * Messages.
 */
class CoreUtilitiesTest {

    /**
     * The JDK's own IBM-1047 charset produces every expected EBCDIC byte sequence, so the checks
     * do not depend on the code under test to encode them.
     */
    private static final Charset EBCDIC = Charset.forName("IBM-1047");

    @Test
    void byteUtilRoundTripsAndDumps() throws IOException {
        // Bytes come out big-endian: the most significant byte 0x89 is first, and its high bit
        // survives the round trip back to a negative int.
        assertArrayEquals(new byte[] {(byte) 0x89, 0x01, 0x02, 0x03}, ByteUtil.intAsBytes(0x89010203));
        assertEquals(0x89010203, ByteUtil.bytesAsInt(ByteUtil.intAsBytes(0x89010203)));
        assertEquals(-2L, ByteUtil.bytesAsLong(ByteUtil.longAsBytes(-2L)));
        byte[] buf = new byte[12];
        // Only the low three bytes of the long are stored, at indexes 1 to 3, and reading back
        // three bytes from index 1 returns 0xFEDCBA with no sign extension.
        ByteUtil.putLong(0xFEDCBAL, buf, 1, 3);
        assertEquals(0xFEDCBA, ByteUtil.bytesAsInt(buf, 1, 3));
        assertEquals(0xFEDCBAL, ByteUtil.bytesAsLong(buf, 1, 3));

        // The return value counts only the characters written, 3, while the five-byte field is
        // padded with blanks, as the "ABC  " read-back shows; the sixth byte, index 9, is never
        // touched and stays zero.
        assertEquals(3, ByteUtil.putString("ABC", buf, 4, 5, "IBM-1047"));
        assertEquals("C1C2C3404000", ByteUtil.toHexString(buf, 4, 6));
        assertEquals("ABC  ", ByteUtil.bytesAsString(buf, 4, 5, "IBM-1047"));
        // With a field length of 2, only "XY" fits and 2 is returned; the third byte keeps its
        // earlier C, so reading three bytes gives "XYC".
        assertEquals(2, ByteUtil.putString("XYZ", buf, 4, 2, "IBM-1047"));
        assertEquals("XYC", ByteUtil.bytesAsString(buf, 4, 3, "IBM-1047"));

        // Packed decimal carries digits 0,1,2,3,4 and a sign nibble D in the last low half-byte;
        // the signed read makes it negative, and the unsigned read ignores the sign.
        byte[] packed = {0x01, 0x23, 0x4D};
        assertEquals(-1234, ByteUtil.unpackLong(packed, 0, 3, true));
        assertEquals(1234, ByteUtil.unpackLong(packed, 0, 3, false));
        // Sign nibble C reads as positive, so only the sign changes, not the digits.
        packed[2] = 0x4C;
        assertEquals(1234, ByteUtil.unpackLong(packed, 0, 3, true));
        // The int is zero-padded on the left to the requested four hex digits.
        assertEquals("00FF", ByteUtil.toHexString(255, 4));

        // 23 bytes give one full 16-byte dump line and one of 7, so both the full-line and the
        // short-line layouts are exercised.
        byte[] data = ("Hello, dump!\n" + "0123456789").getBytes(EBCDIC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteUtil.dumpHex("record", data, out, "IBM-1047");
        // Each line holds an eight-digit hex offset, four four-byte groups and the bytes decoded
        // with the given encoding, with unprintable ones, such as the encoded newline, shown as a
        // dot.
        assertEquals("record\n"
                + "00000000  C8859393 966B4084 A494975A 15F0F1F2  |Hello, dump!.012|\n"
                + "00000010  F3F4F5F6 F7F8F9                      |3456789|\n", out.toString());
        StringWriter writer = new StringWriter();
        // Only the three bytes from index 2, "CDE", are dumped; the hex field is padded to the
        // same 35 columns as a full line (6 hex digits plus 29 blanks) so the text column stays
        // aligned.
        ByteUtil.dumpHex("part", "ABCDEFGH".getBytes(StandardCharsets.US_ASCII), 2, 6, 3, writer);
        assertEquals("part\n00000000  434445" + " ".repeat(29) + "  |CDE|\n", writer.toString());
    }

    @Test
    void transcoderWritesUtf8AsIbm1047() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Transcoder transcoder = new Transcoder("UTF-8", "IBM-1047", out);
        byte[] utf8 = "Grüße, Zürich".getBytes(StandardCharsets.UTF_8);
        // The ü is split between the two calls.
        transcoder.translate(utf8, 0, 3);
        transcoder.translate(Arrays.copyOfRange(utf8, 3, utf8.length));
        // Nothing reaches the stream until flush, which shows the transcoder buffers its output
        // and holds the first half of the split character across calls.
        assertEquals(0, out.size());
        transcoder.flush();
        assertArrayEquals("Grüße, Zürich".getBytes(EBCDIC), out.toByteArray());

        // A buffer smaller than the input, flushed after each call.
        out.reset();
        // The small buffer makes one translate call pass through the buffer several times; output
        // must match the single-pass result exactly.
        transcoder = new Transcoder("UTF-8", "IBM-1047", out, 4, 2, true);
        transcoder.translate(utf8);
        assertArrayEquals("Grüße, Zürich".getBytes(EBCDIC), out.toByteArray());

        // An error costs only the call that met it.
        out.reset();
        Transcoder failing = transcoder;
        // 0xFF is never valid in UTF-8. The 'a' before it is still written, and the later call
        // works normally, giving "acd".
        assertThrows(MalformedInputException.class, () -> failing.translate(new byte[] {'a', (byte) 0xFF}));
        transcoder.translate("cd".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals("acd".getBytes(EBCDIC), out.toByteArray());
    }

    @Test
    void transcodingPrintStreamPrintlnTranscodes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ISO-8859-1 maps each byte to one char, so this stream gets a 256-entry byte translate
        // table.
        TranscodingPrintStream single = new TranscodingPrintStream(out, true, "ISO-8859-1", "IBM-1047", true);
        assertEquals(256, single.getTranslateTable().length);
        single.println("Grüße");
        assertArrayEquals("Grüße\n".getBytes(EBCDIC), out.toByteArray());

        // UTF-8 is not single-byte: each thread transcodes through its own Transcoder.
        out.reset();
        TranscodingPrintStream multi = new TranscodingPrintStream(out, true, "UTF-8", "IBM-1047", true);
        // No table exists for UTF-8, so both write and println must go through the multi-byte
        // path, and their output joins in order.
        assertNull(multi.getTranslateTable());
        multi.write("Zürich ".getBytes(StandardCharsets.UTF_8));
        multi.println("Grüße");
        assertArrayEquals("Zürich Grüße\n".getBytes(EBCDIC), out.toByteArray());
        out.reset();
        // An unmappable character sets the PrintStream error flag instead of throwing, and the
        // stream keeps working for the next line.
        multi.println("x\u20ACy");  // no euro sign in IBM-1047
        assertTrue(multi.checkError());
        multi.println("z");
        assertTrue(new String(out.toByteArray(), EBCDIC).endsWith("z\n"));

        // autoFlush flushes byte writes too
        out.reset();
        // The BufferedOutputStream would hold the bytes; seeing them in out without an explicit
        // flush shows autoFlush covers print and raw write alike.
        TranscodingPrintStream flushing = new TranscodingPrintStream(new BufferedOutputStream(out), true,
                "ISO-8859-1", "IBM-1047", true);
        flushing.print("abc");
        flushing.write("xyz".getBytes(StandardCharsets.ISO_8859_1));
        assertArrayEquals("abcxyz".getBytes(EBCDIC), out.toByteArray());

        out.reset();
        // With the last flag false the stream is inactive and passes UTF-8 bytes through
        // unchanged.
        TranscodingPrintStream off = new TranscodingPrintStream(out, true, "UTF-8", "IBM-1047", false);
        assertFalse(off.isActive());
        off.write("Grüße".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals("Grüße".getBytes(StandardCharsets.UTF_8), out.toByteArray());
    }

    @Test
    void unknownEncodingIsRefused() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each API reports an unknown codeset with a different exception type, which callers have
        // to catch separately.
        assertThrows(UnsupportedCharsetException.class, () -> new Transcoder("UTF-8", "NO-SUCH-CODESET", out));
        assertThrows(UnsupportedEncodingException.class,
                () -> new TranscodingPrintStream(out, true, "NO-SUCH-CODESET", true));
        assertThrows(UnsupportedCharsetException.class,
                () -> ByteUtil.bytesAsString(new byte[1], 0, 1, "NO-SUCH-CODESET"));
    }

    @Test
    void rdwRecordsWrittenThenRead() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each record is written with a four-byte prefix: a big-endian length that includes the
        // prefix itself, then two zero bytes.
        RDWOutputRecordStream writer = new RDWOutputRecordStream(out);
        writer.write("first".getBytes(EBCDIC));
        // An empty record still costs a four-byte prefix with length 4.
        writer.write(new byte[0]);
        // Offset 2 and length 13 skip the "xx" prefix, so the record holds "second record".
        writer.write("xxsecond record".getBytes(EBCDIC), 2, 13);
        writer.close();
        byte[] bytes = out.toByteArray();
        // 0x0009 is the five data bytes of "first" plus the four-byte prefix.
        assertEquals("00090000868999A2A3", ByteUtil.toHexString(bytes, 0, 9));
        // 9 for "first", 4 for the empty record, and 13 + 4 = 17 for the last one.
        assertEquals(9 + 4 + 17, bytes.length);

        RDWInputRecordStream reader = new RDWInputRecordStream(new ByteArrayInputStream(bytes));
        assertEquals("first", new String(reader.read(), EBCDIC));
        byte[] buf = new byte[20];
        // An empty record reads as 0, which is distinct from the -1 returned at end of stream.
        assertEquals(0, reader.read(buf));
        // The second argument is the offset where data is placed in buf; the return value counts
        // data bytes only.
        assertEquals(13, reader.read(buf, 3));
        assertEquals("second record", new String(buf, 3, 13, EBCDIC));
        // At end of data the array form returns -1 and the allocating form returns null.
        assertEquals(-1, reader.read(buf));
        assertNull(reader.read());
        reader.close();
    }

    @Test
    void truncatedOrBadRdwFails() {
        // The RDW promises 6 bytes of data; only 3 follow.
        byte[] truncated = {0x00, 0x0A, 0x00, 0x00, 1, 2, 3};
        // 0x000A claims ten bytes, six of them data, but only three follow, so the short read is
        // an IOException and not a shorter record.
        assertThrows(IOException.class, () -> new RDWInputRecordStream(new ByteArrayInputStream(truncated)).read());
        byte[] shortRdw = {0x00, 0x0A};
        // Only two of the four prefix bytes exist; a partial prefix fails instead of reading as
        // end of stream.
        assertThrows(IOException.class,
                () -> new RDWInputRecordStream(new ByteArrayInputStream(shortRdw)).read(new byte[10]));
        byte[] badLength = {0x00, 0x02, 0x00, 0x00, 1, 2};
        // A length of 2 is smaller than the four-byte prefix itself and is refused.
        assertThrows(IOException.class, () -> new RDWInputRecordStream(new ByteArrayInputStream(badLength)).read());
    }

    @Test
    void execRunsShellWithStdinStdoutStderrAndReturnCode() throws IOException {
        // The script needs stdin to go both ways: it waits for a line, answers, writes two stderr
        // lines, waits for a second line, then exits 3; the environment supplies X.
        Exec exec = new Exec(new String[] {"sh", "-c",
            "read a; echo out:$a; echo err1 >&2; echo err2 >&2; read b; echo out:$b:$X; exit 3"},
            new String[] {"X=env"});
        // Only the first stderr line is kept, so getErrorLines holds "err1" and drops "err2".
        exec.setMaxErrorLines(1);
        exec.setTimeout(20000);
        exec.run();
        BufferedWriter stdin = exec.getStdinWriter();
        stdin.write("one\n");
        stdin.flush();
        assertEquals("out:one", exec.readLine());
        // The raw byte stream and the writer feed the same child stdin; closing it ends input once
        // the second line is delivered.
        exec.getStdinStream().write("two\n".getBytes());
        exec.getStdinStream().close();
        assertEquals("out:two:env", exec.readLine());
        // null comes only after the child has closed its stdout, and the return code of 3 is read
        // after that.
        assertNull(exec.readLine());
        assertEquals(3, exec.getReturnCode());
        assertEquals(List.of("err1"), exec.getErrorLines());
        assertFalse(exec.isTimedOut());
        assertFalse(exec.isDestroyed());

        // The absolute path is expected back from pwd, showing the child runs in the given
        // directory.
        File dir = new File("target").getAbsoluteFile();
        exec = new Exec("pwd", null, dir);
        exec.run();
        StringBuffer buf = new StringBuffer();
        exec.consumeOutput(buf);
        assertEquals(dir.getPath() + "\n", buf.toString());
        assertEquals(0, exec.getReturnCode());

        // The property is set before the Exec is built, so its stdin writer encodes with IBM-1047
        // and od receives the EBCDIC bytes of "AB".
        System.setProperty(Exec.CHILD_PROCESS_INPUT_ENCODING_PROPERTY, "IBM-1047");
        try {
            exec = new Exec("od -An -tx1");
            exec.run();
            exec.getStdinWriter().write("AB");
            exec.getStdinWriter().close();
            assertEquals("c1 c2", exec.readLine().trim());
        } finally {
            // Clearing it in finally stops the encoding from leaking into later tests that run in
            // this JVM.
            System.clearProperty(Exec.CHILD_PROCESS_INPUT_ENCODING_PROPERTY);
        }
    }

    @Test
    void execTimeoutDestroysSilentChild() throws IOException {
        Exec exec = new Exec(new String[] {"sleep", "30"});
        // The 300 ms timeout is far shorter than the 30-second sleep, so only destruction can end
        // the child; the 10-second bound checks that it happened early.
        exec.setTimeout(300);
        long start = System.currentTimeMillis();
        exec.run();
        // The silent child produces no output, so readLine returns null once the timeout kills it.
        assertNull(exec.readLine());
        assertTrue(exec.getReturnCode() != 0);
        assertTrue(System.currentTimeMillis() - start < 10000);
        assertTrue(exec.isTimedOut());
        assertTrue(exec.isDestroyed());
    }

    @Test
    void execMainCopiesOutputAndExitsWithReturnCode() throws Exception {
        String[] result = runMain("sh", "-c", "echo one; echo two; echo oops >&2; exit 5");
        assertEquals("5", result[0]);
        assertEquals("one\ntwo\n", result[1]);
        assertEquals("oops\n", result[2]);

        // With no arguments, main writes the usage text from Messages to stderr and exits 8.
        result = runMain();
        assertEquals("8", result[0]);
        assertEquals(Messages.getString("Exec.usage") + "\n", result[2]);
        assertTrue(result[2].startsWith("Usage: "));
        // A missing key comes back wrapped in exclamation marks instead of throwing.
        assertEquals("!no.such.key!", Messages.getString("no.such.key"));
    }

    /** Runs Exec's main in a new JVM as the README does; returns its rc, stdout and stderr. */
    private static String[] runMain(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        // The parent's JVM options are passed on, so the child JVM sees the same module path and
        // settings.
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        cmd.addAll(List.of("-m", "ibm.jzos/com.ibm.jzos.Exec"));
        cmd.addAll(Arrays.asList(args));
        File err = File.createTempFile("TDmain", ".err");
        // Stderr goes to a file so that only stdout needs reading while the child runs.
        Process p = new ProcessBuilder(cmd).redirectError(err).start();
        // Stdout is read to its end before waitFor, so a child that fills the pipe cannot block.
        String stdout = new String(p.getInputStream().readAllBytes());
        int rc = p.waitFor();
        String stderr = new String(java.nio.file.Files.readAllBytes(err.toPath()));
        err.delete();
        return new String[] {String.valueOf(rc), stdout, stderr};
    }
}
