/*
 * Sets a temporary file's tag, extended flags, audit words, format, security label and change time
 * one after another, then checks that a single getStat returns each of them. A call with no file
 * present must throw ErrnoException, not a default value.
 */
package com.ibm.jzos;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileAttributeTest {

    @TempDir
    Path dir;

    @Test
    void setTagFlagsAndMoreThenGetStat() throws Exception {
        String f = Files.writeString(dir.resolve("tl.txt"), "x").toString();
        FileAttribute.setTag(f, new FileAttribute.Tag(FileAttribute.Tag.CCSID_IBM_1047, true));
        FileAttribute.setProgramControlled(f, true);
        FileAttribute.setSharedLibrary(f, true);
        // The second call clears the flag set just before, so stat must report false: the later
        // call wins.
        FileAttribute.setSharedLibrary(f, false);
        FileAttribute.setApfAuthorized(f, true);
        FileAttribute.setAuditorAuditInfo(f, 0x01020304);
        FileAttribute.setUserAuditInfo(f, 0x05060708);
        FileAttribute.setFormat(f, (byte) 0x84);
        FileAttribute.setSecurityLabel(f, "SYSHIGH");
        FileAttribute.setChangeTime(f, FileTime.fromMillis(1_000_000_000_000L));

        FileAttribute.Stat st = FileAttribute.getStat(f);
        assertEquals(FileAttribute.Tag.CCSID_IBM_1047, st.getTag().getCodeCharacterSetID());
        assertTrue(st.getTag().isTextOnly());
        assertTrue(st.isProgControlled());
        assertFalse(st.isSharedLibrary());
        assertTrue(st.isApfAuthorized());
        assertFalse(st.isNoShareas());
        assertEquals(0x01020304, st.getAuditorAuditInfo());
        assertEquals(0x05060708, st.getUserAuditInfo());
        assertEquals((byte) 0x84, st.getFormat());
        assertEquals("SYSHIGH", st.getSecurityLabel());
        // The change time is set in milliseconds but stored in whole seconds: 1,000,000,000,000 ms
        // reads back as 1,000,000,000 s.
        assertEquals(1_000_000_000L, st.getChangeTimeInSeconds());
        assertEquals(FileTime.fromMillis(1_000_000_000_000L), st.getChangeTime());

        long before = System.currentTimeMillis() / 1000;
        FileAttribute.setChangeTime(f);
        long ctime = FileAttribute.getStat(f).getChangeTimeInSeconds();
        // The no-argument form stamps the current time; the window is taken in whole seconds on
        // both sides, so truncation cannot make the check fail.
        assertTrue(ctime >= before && ctime <= System.currentTimeMillis() / 1000);
    }

    @Test
    void missingFile() {
        String f = dir.resolve("none").toString();
        ErrnoException e = assertThrows(ErrnoException.class, () -> FileAttribute.getStat(f));
        // getStat on a path that does not exist reports errno 129 through the exception.
        assertEquals(129, e.getErrno());
        assertThrows(ErrnoException.class, () -> FileAttribute.setNoShareas(f, true));
    }
}
