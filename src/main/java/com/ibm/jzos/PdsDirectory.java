package com.ibm.jzos;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Class for reading a PDS directory.
 * <p>
 * e.g.
 * 
 * <pre>
 * PdsDirectory dir = new PdsDirectory(pdsName);
 * java.util.Iterator iter = dir.iterator();
 * while (iter.hasNext()) {
 *     MemberInfo memberInfo = (MemberInfo) iter.next();
 *     // print out the name of each member
 *     System.out.println(memberInfo.getName());
 * }
 * </pre>
 * 
 * The user data in the PDS directory entry can be retrieved by using
 * MemberInfo.getUserData(). When available, the statistics are returned in
 * MemberInfo.getStatistics()
 */
public class PdsDirectory {
    private ZFile directory;
    /**
     * The inner class Iterator shadows java.util.Iterator inside PdsDirectory, which is why
     * iterator() spells out java.util.Iterator.
     */
    private Iterator iterator;

    /**
     * Create a PDS Directory class with the given name
     * 
     * @param pdsName a MVS data set name.
     */
    public PdsDirectory(String pdsName) throws IOException {
        // Opened without a member, a PDS reads as its 256-byte directory blocks.
        directory = new ZFile(ZFile.getSlashSlashQuotedDSN(pdsName, true), "rb,type=record,recfm=U");
    }

    /**
     * Cleanup all resources
     * 
     * @throws IOException
     */
    public void close() throws IOException {
        try {
            directory.close();
        } catch (RcException e) {
            throw new IOException(e);
        }
    }

    /**
     * @return an iterator of all members in the data set
     */
    public java.util.Iterator iterator() {
        iterator = new Iterator();
        return iterator;
    }

    /** Contains directory information for a member */
    public static class MemberInfo {
        private String name;
        /**
         * In a PDS directory entry this byte holds the alias flag (0x80). Its low five bits give
         * the user data length in halfwords.
         */
        private byte cByte;
        private byte userdata[];
        private byte[] ttr;
        private Statistics statistics = null;

        public MemberInfo(byte[] bytes, int offset) {
            name = ByteUtil.bytesAsString(bytes, offset, 8, "IBM-1047").trim();
            ttr = java.util.Arrays.copyOfRange(bytes, offset + 8, offset + 11);
            cByte = bytes[offset + 11];
            userdata = java.util.Arrays.copyOfRange(bytes, offset + 12, offset + getSizeInBytes());
            if (userdata.length >= 30) {
                try {
                    statistics = new Statistics();
                } catch (RuntimeException e) {
                    // the user data holds something other than ISPF statistics
                }
            }
        }

        /**
         * @return the member name
         */
        public String getName() {
            return name;
        }

        /**
         * @return true if this is an alias member
         */
        public boolean isAlias() {
            // An alias entry has the 0x80 bit set in the C byte.
            return (cByte & 0x80) != 0;
        }

        /**
         * @return the size in bytes of this directory entry
         */
        private int getSizeInBytes() {
            // An entry is 12 bytes (an 8-byte name, a 3-byte TTR and the C byte) plus the user
            // data. For example, low bits of 15 give 12 + 30 = 42 bytes.
            return 12 + 2 * (cByte & 0x1F);
        }

        /**
         * @return the user data byte array
         */
        public byte[] getUserData() {
            return userdata;
        }

        /**
         * @return the TTR bytes for this member
         */
        public byte[] getTTR() {
            return ttr;
        }

        /**
         * @return the Statistics for this member, if available
         */
        public Statistics getStatistics() {
            // Null when the member's user data carries no statistics.
            return statistics;
        }

        @Override
        public String toString() {
            return name + (isAlias() ? " (alias)" : "") + " TTR=" + ByteUtil.toHexString(ttr)
                    + (statistics != null ? " " + statistics : "");
        }

        /**
         * An inner (non-static) class, so each Statistics is bound to the MemberInfo that created
         * it.
         */
        public class Statistics {

            public int version;
            public int mod;
            public byte flags;
            public Date creationDate;
            public Date modificationDate;
            public int currentLines;
            public int initialLines;
            public int modifiedLines;
            public String userid;

            public Statistics() throws RuntimeException {
                // ISPF statistics: VV, MM, flags, SS, created and changed dates (a century byte
                // and packed YYDDDF), changed HHMM, current, initial and modified lines, user id.
                byte[] ud = userdata;
                version = ud[0] & 0xFF;
                mod = ud[1] & 0xFF;
                flags = ud[2];
                Calendar cal = Calendar.getInstance();
                cal.clear();
                cal.set(Calendar.YEAR, unpackYear(ud, 4));
                cal.set(Calendar.DAY_OF_YEAR, (int) ByteUtil.unpackLong(ud, 6, 2, false));
                creationDate = cal.getTime();
                cal.clear();
                cal.set(Calendar.YEAR, unpackYear(ud, 8));
                cal.set(Calendar.DAY_OF_YEAR, (int) ByteUtil.unpackLong(ud, 10, 2, false));
                cal.set(Calendar.HOUR_OF_DAY, unpack(ud[12]));
                cal.set(Calendar.MINUTE, unpack(ud[13]));
                cal.set(Calendar.SECOND, unpack(ud[3]));
                modificationDate = cal.getTime();
                currentLines = ByteUtil.bytesAsInt(ud, 14, 2);
                initialLines = ByteUtil.bytesAsInt(ud, 16, 2);
                modifiedLines = ByteUtil.bytesAsInt(ud, 18, 2);
                userid = ByteUtil.bytesAsString(ud, 20, 8, "IBM-1047").trim();
            }

            private int unpackYear(byte[] ud, int offset) {
                return 1900 + 100 * (ud[offset] & 0xFF) + unpack(ud[offset + 1]);
            }

            /** Two packed decimal digits; anything else is not ISPF statistics. */
            private int unpack(byte b) {
                int hi = (b >> 4) & 0x0F, lo = b & 0x0F;
                if (hi > 9 || lo > 9) {
                    throw new IllegalArgumentException("not packed decimal: " + (b & 0xFF));
                }
                return hi * 10 + lo;
            }

            @Override
            public String toString() {
                return String.format("%02d.%02d %tY/%<tm/%<td %tY/%<tm/%<td %<tH:%<tM:%<tS %d %d %d %s",
                        version, mod, creationDate, modificationDate, currentLines, initialLines,
                        modifiedLines, userid);
            }
        }
    }

    /**
     * An inner (non-static) class, so each instance walks the directory of its enclosing
     * PdsDirectory.
     */
    class Iterator implements java.util.Iterator {
        private byte[] cb;
        int pos;
        private int blen;

        public Iterator() {
            cb = new byte[256];
            try {
                directory.rewind();
            } catch (ZFileException e) {
                throw new RuntimeException(e);
            }
            getNextBlock();
        }

        private void getNextBlock() {
            // A block begins with the count of its bytes in use, that count included.
            try {
                int n = directory.read(cb);
                blen = n < 2 ? 0 : ByteUtil.bytesAsInt(cb, 0, 2);
            } catch (ZFileException e) {
                throw new RuntimeException(e);
            }
            pos = 2;
        }

        @Override
        public boolean hasNext() {
            while (blen > 0 && pos >= blen) {
                getNextBlock();
            }
            // The directory ends with the entry named X'FFFFFFFFFFFFFFFF'.
            return blen > 0 && ByteUtil.bytesAsLong(cb, pos, 8) != -1L;
        }

        @Override
        public Object next() {
            if (!hasNext()) {
                throw new java.util.NoSuchElementException();
            }
            MemberInfo info = new MemberInfo(cb, pos);
            pos += info.getSizeInBytes();
            return info;
        }

        MemberInfo find(String memberName) {
            while (hasNext()) {
                MemberInfo info = (MemberInfo) next();
                if (info.getName().equals(memberName)) {
                    return info;
                }
            }
            return null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
