package com.ibm.jzos;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** DfSort run as a child through Spawn and the stand-in sort program (datasets TK.*). */
class DfSortTest {

    private static final Charset EBCDIC = Charset.forName("IBM1047");

    @Test
    void sortsFixedRecordsPipedThroughTheChildOnTwoKeys() throws Exception {
        DfSort sort = new DfSort();
        sort.addControlStatement(" SORT FIELDS=(1,3,CH,A,4,1,BI,D)");
        sort.setInputStreamRecLen(5);
        sort.setOutputStreamRecLen(5);
        sort.setLoggingLevel(4);
        sort.execute();
        OutputStream in = sort.getChildStdinStream();
        for (String s : new String[] {"BBB\u0001X", "AAA\u0002Y", "BBB\u00FFZ", "AAA\u0080W"}) {
            byte[] rec = s.getBytes(EBCDIC);
            rec[3] = (byte) s.charAt(3);
            in.write(rec);
        }
        in.close();
        InputStream sorted = sort.getChildStdoutStream();
        byte[] out = new byte[20];
        new DataInputStream(sorted).readFully(out);
        assertEquals(-1, sorted.read());
        assertEquals(0, sort.getReturnCode());
        assertEquals("WYZX", "" + new String(out, 4, 1, EBCDIC) + new String(out, 9, 1, EBCDIC)
                + new String(out, 14, 1, EBCDIC) + new String(out, 19, 1, EBCDIC));
        assertTrue(sort.getStderrLines().contains("ICE054I 0 RECORDS - IN: 4, OUT: 4"), sort.getStderrLines().toString());
    }

    @Test
    void sortsADatasetIntoADatasetThroughAllocations() throws Exception {
        for (String dsn : new String[] {"TK.IN", "TK.OUT"}) {
            try {
                ZFile.remove("//'" + dsn + "'");
            } catch (ZFileException e) {
                // not there
            }
        }
        ZFile.bpxwdyn("alloc fi(TKIN) da('TK.IN') new catalog recfm(v,b) lrecl(84) msg(2)");
        ZFile zin = new ZFile("//DD:TKIN", "wb,type=record");
        for (String s : new String[] {"PEAR", "APPLE", "PLUM", "FIG"}) {
            zin.write(s.getBytes(EBCDIC));
        }
        zin.close();
        ZFile.bpxwdyn("free fi(TKIN)");

        DfSort sort = new DfSort();
        sort.addAllocation("alloc fi(sortin) da('TK.IN') shr msg(2)");
        sort.addAllocation("alloc fi(sortout) da('TK.OUT') new catalog msg(2)");
        sort.addAllocation("alloc fi(sortwk01) new cyl space(1,1) msg(2)");
        sort.addControlStatement(" SORT FIELDS=(5,2,CH,D)");
        sort.disableInputStream();
        sort.disableOutputStream();
        sort.execute();
        assertEquals(0, sort.getReturnCode(), sort.getStderrLines().toString());

        ZFile zout = new ZFile("//'TK.OUT'", "rb,type=record");
        assertEquals("VB", zout.getRecfm());
        assertEquals(84, zout.getLrecl());
        StringBuilder got = new StringBuilder();
        byte[] buf = new byte[84];
        for (int n; (n = zout.read(buf)) >= 0;) {
            got.append(new String(buf, 0, n, EBCDIC)).append(' ');
        }
        zout.close();
        assertEquals("PLUM PEAR FIG APPLE ", got.toString());
    }

    @Test
    void badControlStatementGivesReturnCodeAndStderrLines() throws Exception {
        DfSort sort = new DfSort();
        sort.addControlStatement(" SORT FIELDS=(1,3,ZD,A)");
        sort.setInputStreamHasRdws();
        sort.execute();
        sort.getChildStdinStream().close();
        assertEquals(16, sort.getReturnCode());
        assertEquals(Arrays.asList("ICE007A 0 SYNTAX ERROR:  SORT FIELDS=(1,3,ZD,A)"), sort.getStderrLines());
        assertEquals(-1, sort.getChildStdoutStream().read());
    }
}
