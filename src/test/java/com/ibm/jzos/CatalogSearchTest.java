/*
 * Checks catalog search and IDCAMS command execution against datasets created for each test.
 * Searches run as search, then next until hasNext is false; each batch of results opens with a
 * catalog entry, followed by dataset entries carrying the requested fields. The tests cover
 * wildcard filters, a work area small enough to force follow-on calls, criteria refused
 * mid-search, errors at entry and call level, and IDCAMS output read in memory and from a DD.
 */
package com.ibm.jzos;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** CatalogSearch and AccessMethodServices against the stand-in's datasets (TJ.*). */
class CatalogSearchTest {

    /**
     * Each name is scratched, then created empty by opening it for binary write and closing at
     * once.
     */
    private static void make(String... dsns) throws Exception {
        for (String dsn : dsns) {
            scratch(dsn);
            new ZFile("//'" + dsn + "'", "wb").close();
        }
    }

    /**
     * Checks existence first, so a missing dataset is not an error.
     */
    private static void scratch(String dsn) throws Exception {
        if (ZFile.dsExists("//'" + dsn + "'")) {
            ZFile.remove("//'" + dsn + "'");
        }
    }

    /* The data set entries of a search from its start, or after its first work area */
    private static List<String> names(CatalogSearch cs, boolean discardFirst) {
        List<String> names = new ArrayList<>();
        cs.search();
        if (discardFirst) {
            // Drops what remains of the first work area, so only entries from later follow-on
            // calls are collected.
            cs.discardCurrentWorkArea();
        }
        while (cs.hasNext()) {
            CatalogSearch.Entry e = (CatalogSearch.Entry) cs.next();
            if (e.isDatasetEntry()) {
                names.add(e.getName());
            }
        }
        return names;
    }

    @Test
    void searchYieldsTheCatalogThenMatchingDatasetsWithTheirFields() throws Exception {
        make("TJ.USER.A", "TJ.USER.B.C", "TJ.OTHER.A");
        CatalogSearch cs = new CatalogSearch("TJ.USER.**");
        // An unknown field name is accepted and later shows as suppressed rather than failing the
        // search.
        for (String field : new String[] {"ENTYPE", "VOLSER", "DEVTYP", "NOSUCH"}) {
            cs.addFieldName(field);
        }
        cs.search();
        assertEquals(0, cs.getRc());
        // The first entry is the catalog itself; its name is what each dataset entry reports as
        // its catalog.
        CatalogSearch.Entry catalog = (CatalogSearch.Entry) cs.next();
        assertTrue(catalog.isCatalogEntry());
        assertFalse(catalog.hasError());
        List<String> names = new ArrayList<>();
        while (cs.hasNext()) {
            CatalogSearch.Entry e = (CatalogSearch.Entry) cs.next();
            assertEquals('A', e.getType());
            assertEquals(catalog.getName(), e.getCatalogName());
            assertEquals('A', e.getField("ENTYPE").getChar());
            assertEquals("STAND1", e.getField("VOLSER").getFString());
            assertEquals(0x3010200F, e.getField("DEVTYP").getInt());
            assertTrue(e.getField("NOSUCH").isSuppressed());
            names.add(e.getName());
        }
        assertEquals(List.of("TJ.USER.A", "TJ.USER.B.C"), names);
        // the creation date is OBTAIN's, also after a later change to the dataset
        Files.setLastModifiedTime(Paths.get(System.getenv("ZOS_ROOT"), "TJ.USER.A"),
                FileTime.from(Instant.parse("2020-02-29T12:00:00Z")));
        CatalogSearch created = new CatalogSearch("TJ.USER.A");
        created.addFieldName("DSCRDT2");
        created.search();
        // Skips the catalog entry that leads the results.
        created.next();
        int packed = ((CatalogSearch.Entry) created.next()).getField("DSCRDT2").getInt();
        Format1DSCB f1 = ZFile.obtainDSN("TJ.USER.A", "STAND1");
        int yy = f1.getDS1CREDT_YY();
        // The packed word's hex digits must spell the OBTAIN fields: YY 105 and day 7 give
        // 0105007F, ending in the F sign nibble.
        assertEquals(String.format("%02d%02d%03dF", yy / 100, yy % 100, f1.getDS1CREDT_DDDD()),
                String.format("%08X", packed));
        // % is one character, * within a qualifier any characters, * alone one qualifier
        assertEquals(List.of("TJ.USER.A"), names(new CatalogSearch("TJ.US%R.*"), false));
        assertEquals(List.of("TJ.OTHER.A", "TJ.USER.A"), names(new CatalogSearch("TJ.*.A"), false));
        // Here ** matches the single qualifier B between U* and C.
        assertEquals(List.of("TJ.USER.B.C"), names(new CatalogSearch("TJ.U*.**.C"), false));
    }

    @Test
    void aFullWorkAreaResumesWithTheNextCall() throws Exception {
        List<String> dsns = new ArrayList<>();
        for (int i = 10; i < 25; i++) {
            dsns.add("TJ.MANY.D" + i);
        }
        make(dsns.toArray(new String[0]));
        // The minimum work area cannot hold fifteen datasets with four fields each, so the first
        // call returns with resume set.
        CatalogSearch cs = new CatalogSearch("TJ.MANY.*", CatalogSearch.MIN_WORK_AREA_LENGTH);
        cs.setFullwordLengths(true);
        for (String field : new String[] {"ENTYPE", "VOLSER", "DEVTYP", "DSCRDT2"}) {
            cs.addFieldName(field);
        }
        cs.search();
        assertTrue(cs.isResume());
        int inFirst = 0;
        int catalogs = 0;
        List<String> names = new ArrayList<>();
        while (cs.hasNext()) {
            CatalogSearch.Entry e = (CatalogSearch.Entry) cs.next();
            // Each call's results open with their own catalog entry, so this counts calls, and
            // inFirst counts datasets before the second one.
            if (e.isCatalogEntry()) {
                catalogs++;
            } else {
                assertEquals("STAND1", e.getField("VOLSER").getFString());
                names.add(e.getName());
                inFirst += catalogs == 1 ? 1 : 0;
            }
        }
        assertEquals(dsns, names);
        assertEquals(2, catalogs);
        assertTrue(inFirst > 0 && inFirst < dsns.size());
        // hasNext drove the follow-on call by itself; once everything has been read, resume is
        // off.
        assertFalse(cs.isResume());
        // A second search restarts from the beginning; discarding its first work area leaves
        // exactly the datasets the first call could not hold.
        assertEquals(dsns.subList(inFirst, dsns.size()), names(cs, true));
    }

    @Test
    void criteriaAreRefusedDuringASearchAndErrorsAreReported() {
        CatalogSearch cs = new CatalogSearch("TJ.NONE.**");
        cs.search();
        // Criteria are frozen while a search is active, even one that has returned nothing yet.
        assertThrows(IllegalStateException.class, () -> cs.setFilterKey("TJ.**"));
        assertThrows(IllegalStateException.class, () -> cs.addFieldName("VOLSER"));
        CatalogSearch.Entry catalog = (CatalogSearch.Entry) cs.next();
        // No match is reported as a flag on the catalog entry, with no dataset entries after it.
        assertEquals(CatalogSearch.FLAG_CSINOENT, catalog.getFlag());
        assertFalse(cs.hasNext());

        // With the previous search exhausted, the object accepts new criteria.
        cs.setCatalogName("TJ.NO.CATALOG");
        cs.search();
        catalog = (CatalogSearch.Entry) cs.next();
        // This failure is carried by the catalog entry rather than stopping the search call.
        assertTrue(catalog.hasError());
        assertEquals(8, catalog.getRc());
        assertEquals(42, catalog.getReason());
        assertFalse(cs.hasNext());

        // A malformed filter fails the whole call instead: rc 8 from getRc, a module id, and no
        // entries.
        cs.setFilterKey("TJ.***");
        cs.search();
        assertEquals(8, cs.getRc());
        assertNotNull(cs.getModuleId());
        assertFalse(cs.hasNext());
        // A work area of 1023 bytes is rejected when the object is built.
        assertThrows(IllegalArgumentException.class, () -> new CatalogSearch("TJ.**", 1023));
    }

    @Test
    void idcamsListsAndDeletesAndPrintsToItsOutputDD() throws Exception {
        make("TJ.AMS.X");
        scratch("TJ.AMS.PRINT");
        ZFile.bpxwdyn("alloc fi(TJPRINT) da('TJ.AMS.PRINT') new catalog msg(2)");
        AccessMethodServices ams = new AccessMethodServices();
        ams.addInputLine(" LISTCAT ENTRIES('TJ.AMS.X')");
        // The trailing hyphen continues the DELETE onto the next line.
        ams.addInputLine(" DELETE 'TJ.AMS.X' -");
        ams.addInputLine("        NONVSAM PURGE");
        ams.addInputLine(" LISTCAT ENTRIES(TJ.AMS.X)");
        ams.setOutputDDName("TJPRINT");
        // Condition code 4 is the highest across the three commands; the last LISTCAT reports the
        // deleted entry as not listed.
        assertEquals(4, ams.execute());
        String out = ams.getOutputLines();
        assertTrue(out.indexOf("NONVSAM ------- TJ.AMS.X") < out.indexOf("IDC0550I ENTRY (A) TJ.AMS.X DELETED"));
        assertTrue(out.contains("IDC1566I ** TJ.AMS.X NOT LISTED"));
        assertFalse(ZFile.dsExists("//'TJ.AMS.X'"));

        ZFile print = new ZFile("//DD:TJPRINT", "r");
        byte[] buf = new byte[8192];
        // One read of up to 8192 bytes, decoded from EBCDIC, takes the printed report from the
        // output DD.
        String printed = new String(buf, 0, print.read(buf), Charset.forName("IBM1047"));
        print.close();
        ZFile.bpxwdyn("free fi(TJPRINT)");
        assertTrue(printed.contains("IDC0002I IDCAMS PROCESSING COMPLETE. MAXIMUM CONDITION CODE WAS 4"));
    }

    @Test
    void idcamsRefusesLongLinesAndUnknownCommands() {
        AccessMethodServices ams = new AccessMethodServices();
        // One character over the limit is refused when the line is added, not at execute.
        String tooLong = " ".repeat(AccessMethodServices.MAX_INPUT_LINE_LEN + 1);
        assertThrows(IllegalArgumentException.class, () -> ams.addInputLine(tooLong));
        ams.addInputLine(" FROB TJ.X");
        // An unknown keyword yields condition code 12 and an IDC3211I message.
        assertEquals(12, ams.execute());
        assertTrue(ams.getOutputLines().contains("IDC3211I KEYWORD 'FROB' IS IMPROPER"));
        // only the whole lines that fit in the output buffer
        ams.setOutputBufLen(200);
        ams.execute();
        // The kept text still ends with a complete line and its newline, so no line is cut
        // partway.
        assertTrue(ams.getOutputLines().endsWith("IS IMPROPER\n"));
    }
}
