/*
 * Exercises dataset lookup services by first creating datasets through dynamic allocation and then
 * reading back what LOCATE, OBTAIN, RDJFCB and the PDS directory reader report. newDataset is
 * always called first, so each test starts from a freshly cataloged dataset with known attributes
 * and volume. The assertions tie each service's fields back to those allocation keywords.
 */
package com.ibm.jzos;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Dataset services against the stand-in: LOCATE, OBTAIN, RDJFCB, PDS directories (TF.*). */
class DatasetServicesTest {

    /**
     * Removes any leftover dataset first, so the "new catalog" allocation cannot fail because of a
     * previous run, then frees the DD so only the catalog entry remains.
     */
    private static void newDataset(String dsn, String attrs) throws Exception {
        try {
            ZFile.remove("//'" + dsn + "'");
        } catch (ZFileException e) {
            // not there
        }
        ZFile.bpxwdyn("alloc fi(TFNEW) da('" + dsn + "') new catalog " + attrs + " msg(2)");
        ZFile.bpxwdyn("free fi(TFNEW)");
    }

    @Test
    void locateGivesTheCatalogedVolume() throws Exception {
        newDataset("TF.LOC", "recfm(f,b) lrecl(80) blksize(800) vol(TFVOL1)");
        assertArrayEquals(new String[] {"TFVOL1"}, ZFile.locateDSN("TF.LOC"));
        DatasetVolumeList dsvl = new DatasetVolumeList();
        // A lowercase name is accepted, and the returned DSN comes back in upper case.
        ZFile.locateDSN("tf.loc", dsvl);
        assertEquals(1, dsvl.getTotalVolumesCount());
        assertEquals(0x3010200F, dsvl.getDeviceTypes()[0]);
        assertEquals("TF.LOC", dsvl.getReturnedDSN());
    }

    @Test
    void obtainGivesTheFormat1DscbOfTheDataset() throws Exception {
        newDataset("TF.DSCB", "recfm(v,b) lrecl(255) blksize(6233) vol(TFVOL2)");
        Format1DSCB f1 = ZFile.obtainDSN("TF.DSCB", "TFVOL2");
        assertEquals("TF.DSCB", f1.getDS1DSNAM());
        assertEquals("1", f1.getDS1FMTID());
        assertEquals("TFVOL2", f1.getDS1DSSN());
        assertEquals(Format1DSCB.DS1RECFV | Format1DSCB.DS1RECFB, f1.getDS1RECFM());
        assertEquals(255, f1.getDS1LRECL());
        assertEquals(6233, f1.getDS1BLKL());
        assertEquals(Format1DSCB.DS1DSGPS, f1.getDS1DSORG());
        assertEquals(140, Format1DSCB.DS1END);
        Calendar now = Calendar.getInstance();
        // The year field counts from 1900 and the day field is the day of the year, so the checks
        // against today assume the dataset was created in this run.
        assertEquals(now.get(Calendar.YEAR) - 1900, f1.getDS1CREDT_YY());
        assertEquals(now.get(Calendar.DAY_OF_YEAR), f1.getDS1CREDT_DDDD());
        StringWriter out = new StringWriter();
        f1.printOn(out);
        assertTrue(out.toString().contains(String.format("DS1CREDT=%d.%03d", now.get(Calendar.YEAR),
                now.get(Calendar.DAY_OF_YEAR))), out.toString());
        assertTrue(out.toString().contains("DS1RECFM=X'50' DS1OPTCD=X'00' DS1BLKL=6233 DS1LRECL=255"), out.toString());

        // A sequential dataset with one volume has a chain of only its format-1 DSCB, byte for
        // byte the same as OBTAIN gives.
        DSCB[] chain = ZFile.readDSCBChain("TF.DSCB", "TFVOL2");
        assertEquals(1, chain.length);
        assertArrayEquals(f1.getBytes(), chain[0].getBytes());
    }

    @Test
    void uncataloguedDatasetFailsLocateAndObtain() throws Exception {
        RcException e = assertThrows(RcException.class, () -> ZFile.locateDSN("TF.NOT.THERE"));
        assertEquals(8, e.getRc());
        newDataset("TF.DSCB2", "recfm(f) lrecl(80) vol(TFVOL3)");
        // The dataset exists but not on volume OTHER1, so OBTAIN fails with rc 8 just as LOCATE
        // does for a name that is not cataloged.
        e = assertThrows(RcException.class, () -> ZFile.obtainDSN("TF.DSCB2", "OTHER1"));
        assertEquals(8, e.getRc());
    }

    @Test
    void jfcbOfADdHoldsItsDatasetMemberDispositionAndVolume() throws Exception {
        newDataset("TF.JFCB", "dsorg(po) dir(5) recfm(f,b) lrecl(80) vol(TFVOL4)");
        // Allocating a member name with shr sets the member and disposition fields that the JFCB
        // must then show.
        ZFile.bpxwdyn("alloc fi(TFJFCB) da('TF.JFCB(MEMB)') shr msg(2)");
        try {
            JFCB jfcb = ZFile.readJFCB("TFJFCB");
            assertEquals("TF.JFCB", jfcb.getJFCBDSNM());
            assertEquals("MEMB", jfcb.getJFCBELNM());
            assertEquals(JFCB.JFCOLD | JFCB.JFCSHARE, jfcb.getJFCBIND2());
            assertArrayEquals(new String[] {"TFVOL4"}, jfcb.getJFCBVOLS());
        } finally {
            ZFile.bpxwdyn("free fi(TFJFCB)");
        }
        // Once the DD is freed, reading its JFCB throws, with errno 49.
        ZFileException e = assertThrows(ZFileException.class, () -> ZFile.readJFCB("TFJFCB"));
        assertEquals(49, e.getErrno());
    }

    @Test
    void pdsDirectoryListsMembersWithIspfStatistics() throws Exception {
        newDataset("TF.PDS", "dsorg(po) dir(5) recfm(f,b) lrecl(80) blksize(800)");
        // seven members (six entries fill a directory block), written out of order
        String[] names = {"GAMMA", "ALPHA", "DELTA", "BETA", "ZETA", "EPSILON", "ETA"};
        // Member i gets i + 1 records of 80 bytes, so DELTA, at index 2, has exactly three lines.
        for (int i = 0; i < names.length; i++) {
            ZFile member = new ZFile("//'TF.PDS(" + names[i] + ")'", "wb,type=record");
            for (int r = 0; r <= i; r++) {
                member.write(new byte[80]);
            }
            member.close();
        }
        PdsDirectory dir = new PdsDirectory("TF.PDS");
        List<String> listed = new ArrayList<>();
        for (Iterator<?> it = dir.iterator(); it.hasNext();) {
            PdsDirectory.MemberInfo info = (PdsDirectory.MemberInfo) it.next();
            listed.add(info.getName());
            assertFalse(info.isAlias());
            assertEquals(30, info.getUserData().length);
        }
        // The iterator returns names in collating order, whatever the write order, across both
        // directory blocks.
        assertEquals(List.of("ALPHA", "BETA", "DELTA", "EPSILON", "ETA", "GAMMA", "ZETA"), listed);

        PdsDirectory.MemberInfo delta = ((PdsDirectory.Iterator) dir.iterator()).find("DELTA");
        PdsDirectory.MemberInfo.Statistics stats = delta.getStatistics();
        assertEquals(1, stats.version);
        assertEquals(0, stats.mod);
        assertEquals(3, stats.currentLines);
        assertEquals(3, stats.initialLines);
        String user = System.getProperty("user.name").toUpperCase();
        // The statistics userid is the login name in upper case, cut to eight characters.
        assertEquals(user.length() > 8 ? user.substring(0, 8) : user, stats.userid);
        long age = System.currentTimeMillis() - stats.modificationDate.getTime();
        assertTrue(age >= 0 && age < 60_000, "changed " + stats.modificationDate);
        assertTrue(delta.toString().startsWith("DELTA TTR="), delta.toString());
        // Each find uses a new iterator, and a name that is not present gives null instead of an
        // exception.
        assertNull(((PdsDirectory.Iterator) dir.iterator()).find("NOSUCH"));
        dir.close();
    }
}
