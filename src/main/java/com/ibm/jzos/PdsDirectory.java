package com.ibm.jzos;

import java.io.IOException;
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

    }

    /**
     * Cleanup all resources
     * 
     * @throws IOException
     */
    public void close() throws IOException {

    }

    /**
     * @return an iterator of all members in the data set
     */
    public java.util.Iterator iterator() {
        return null;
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

        }

        /**
         * @return the member name
         */
        public String getName() {
            return null;
        }

        /**
         * @return true if this is an alias member
         */
        public boolean isAlias() {
            // An alias entry has the 0x80 bit set in the C byte.
            return true;
        }

        /**
         * @return the size in bytes of this directory entry
         */
        private int getSizeInBytes() {
            // An entry is 12 bytes (an 8-byte name, a 3-byte TTR and the C byte) plus the user
            // data. For example, low bits of 15 give 12 + 30 = 42 bytes.
            return -10;
        }

        /**
         * @return the user data byte array
         */
        public byte[] getUserData() {
            return null;
        }

        /**
         * @return the TTR bytes for this member
         */
        public byte[] getTTR() {
            return null;
        }

        /**
         * @return the Statistics for this member, if available
         */
        public Statistics getStatistics() {
            // Null when the member's user data carries no statistics.
            return null;
        }

        @Override
        public String toString() {
            return null;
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

            }

            private int unpackYear(byte[] ud, int offset) {
                return -10;
            }

            @Override
            public String toString() {
                return null;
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

        }

        private void getNextBlock() {

        }

        @Override
        public boolean hasNext() {
            return true;
        }

        @Override
        public Object next() {
            return null;
        }

        MemberInfo find(String memberName) {
            return null;
        }

        @Override
        public void remove() {

        }
    }
}
