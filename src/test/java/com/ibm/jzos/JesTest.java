/*
 * Tests job submission, JES symbols and JesVsam record access, checking what the services store
 * against files under the ZOS_ROOT jes directory and against records read back. Submitted jobs
 * leave their JCL and passed symbols in files named by jobid, which jes locates. The symbol test
 * depends on call order, since each define, extract and delete sees the state left by the one
 * before.
 */
package com.ibm.jzos;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** MvsJobSubmitter, JesSymbols and JesVsam against the stand-in (symbols TI*, dataset TI.ESDS). */
class JesTest {

    private static final Charset EBCDIC = Charset.forName("IBM1047");

    /**
     * Builds paths from the ZOS_ROOT environment variable; if it is unset, Paths.get gets a null
     * first element and fails.
     */
    private static Path jes(String file) {
        return Paths.get(System.getenv("ZOS_ROOT"), "jes", file);
    }

    @Test
    void submittedJobKeepsItsJclAndSymbolsAndGivesJobidAndCorrelator() throws Exception {
        JesSymbols.define("TIPASS", "passed on", JesSymbols.Level.TASK, true);
        // Records are 80 bytes and the TIPASS symbol, defined just above, is passed on to the job.
        MvsJobSubmitter sub = new MvsJobSubmitter(80, true, 'A', null, List.of("TIPASS"));
        sub.write("//TIJOB JOB (ACCT),'TEST'");
        sub.write("//STEP1 EXEC PGM=IEFBR14");
        sub.close();
        String jobid = sub.getJobid();
        assertTrue(jobid.matches("JOB\\d{5}"), jobid);
        assertTrue(sub.getJobCorrelator().startsWith("J00" + jobid.substring(3)), sub.getJobCorrelator());
        assertEquals(31, sub.getJobCorrelator().indexOf(':'));
        byte[] jcl = Files.readAllBytes(jes(jobid + ".jcl"));
        // Two records each padded to 80 bytes give 160, and the second record starts at offset 80.
        assertEquals(160, jcl.length);
        assertEquals(String.format("%-80s", "//STEP1 EXEC PGM=IEFBR14"), new String(jcl, 80, 80, EBCDIC));
        assertEquals(List.of("TIPASS=passed on"), Files.readAllLines(jes(jobid + ".symbols")));

        MvsJobSubmitter next = new MvsJobSubmitter();
        // An 81-byte record is over the 80-byte length; the submitter refuses it and still accepts
        // the valid card that follows.
        JesVsamException e = assertThrows(JesVsamException.class, () -> next.write(new byte[81]));
        assertEquals(JesVsamException.VSAM_API_STATE_ERR_BAD_RECORD_LENGTH, e.getReason());
        next.write("//TIJOB2 JOB");
        next.close();
        assertNotEquals(jobid, next.getJobid());
    }

    @Test
    void symbolsAreDefinedExtractedByFilterAndDeleted() {
        Map<String, String> symbols = new LinkedHashMap<>();
        symbols.put("TISONE", "1");
        symbols.put("TISTWO", "two");
        JesSymbols.define(symbols, JesSymbols.Level.TASK, true);
        JesSymbols.define("TISX3", "step", JesSymbols.Level.JOBSTEP, true);
        // The pattern TIS*O* matches TISONE and TISTWO but not TISX3, which has no O after TIS.
        assertEquals(Map.of("TISONE", "1", "TISTWO", "two"), JesSymbols.extract("TIS*O*"));
        assertEquals(Map.of("TISX3", "step"), JesSymbols.extract("TISX3"));
        // The same name at task level replaces nothing at jobstep level, and it is the one read.
        JesSymbols.define("TISX3", "task", JesSymbols.Level.TASK, false);
        assertEquals(Map.of("TISX3", "task"), JesSymbols.extract("TISX3"));

        JesSymbolsException e = assertThrows(JesSymbolsException.class,
                () -> JesSymbols.define("TISONE", "again", JesSymbols.Level.TASK, false));
        assertEquals(4, e.getRc());
        assertEquals(Map.of("TISONE", "again"), e.getSymbols());
        JesSymbols.define("TISONE", "again", JesSymbols.Level.TASK, true);
        assertEquals("again", JesSymbols.extract("TISONE").get("TISONE"));

        JesSymbols.delete(Arrays.asList("TIST*", "TISX3"));
        assertEquals(Map.of("TISONE", "again"), JesSymbols.extract("TIS*"));
        e = assertThrows(JesSymbolsException.class, () -> JesSymbols.extract(Arrays.asList("TISONE", "TISTWO")));
        // Extracting a list with a name that no longer exists throws, and that name maps to an
        // empty value.
        assertEquals(Map.of("TISTWO", ""), e.getSymbols());
        assertEquals(8, assertThrows(JesSymbolsException.class, () -> JesSymbols.delete("ti-bad")).getRc());
        assertThrows(IllegalArgumentException.class,
                () -> JesSymbols.define("TI_NAME_TOO_LONG_", "x", JesSymbols.Level.TASK, true));
    }

    @Test
    void recordsWrittenAreReadBackWithTheirRbas() throws Exception {
        ZFile.bpxwdyn("alloc fi(TIESDS) da('TI.ESDS') new recfm(f,b) lrecl(20) msg(2)");
        try {
            JesVsam out = new JesVsam("TIESDS", true);
            assertEquals(20, out.getLrecl());
            for (String s : new String[] {"ONE", "TWO", "THREE"}) {
                out.write(String.format("%-20s", s).getBytes(EBCDIC));
            }
            // The RBA stays 0 until flush, then points at the last record written: records sit at
            // 0, 20 and 40.
            assertEquals(0, out.getRbar());
            out.flush();
            assertEquals(40, out.getRbar());
            out.close();
            assertFalse(out.isOpen());

            JesVsam in = new JesVsam("TIESDS", false);
            byte[] buf = new byte[100];
            // Binary mode returns all three 20-byte records in one read, 60 bytes, and then -1.
            assertEquals(60, in.readBuffer(buf, JesVsam.MODE_BINARY));
            assertEquals(-1, in.readBuffer(buf, JesVsam.MODE_BINARY));
            in.point(20);
            assertEquals(20, in.readBuffer(buf, JesVsam.MODE_RECORD, 1));
            // Record mode puts a four-byte prefix before the data: its second byte is 24, that is
            // 20 data bytes plus 4, yet the call returns only the data length, 20.
            assertEquals(24, buf[1]);
            assertEquals(String.format("%-20s", "TWO"), new String(buf, 4, 20, EBCDIC));
            assertEquals(6, in.readBuffer(buf, JesVsam.MODE_TEXT));
            // Text mode gives "THREE" without its trailing blanks plus one line-end byte, 6 in
            // all; IBM1047 decodes that byte as U+0085, replaced with a newline for the
            // comparison.
            assertEquals("THREE\n", new String(buf, 0, 6, EBCDIC).replace('\u0085', '\n'));
            in.point(0);
            // From RBA 0 this call reports 2 and leaves the RBA at 20.
            assertEquals(2, in.advance(5, 45));
            assertEquals(20, in.getRbar());
            JesVsamException e = assertThrows(JesVsamException.class, () -> in.readBuffer(new byte[10], JesVsam.MODE_BINARY));
            assertEquals(JesVsamException.VSAM_API_BUF_TOO_SMALL, e.getRc());
            // RBA 7 falls inside the first record, and the point fails with a VSAM system
            // category.
            e = assertThrows(JesVsamException.class, () -> in.point(7));
            assertEquals(JesVsamException.CATEGORY_VSAM_SYS, e.getCategory());
            in.close();
        } finally {
            ZFile.bpxwdyn("free fi(TIESDS)");
        }
    }
}
