package com.ibm.jzos;

import java.nio.file.attribute.FileTime;
import java.util.concurrent.TimeUnit;

/**
 * The {@code FileAttribute} class is used to query and manage additional file attributes
 * such as the extended attribute flags, z/OS audit information, format attributes,
 * file tag attributes and security labels.
 */
public final class FileAttribute {

    // Prevent instantiation as class is only static methods
    private FileAttribute() {}

    static {
        ZUtil.touch();
    }

    /**
     * Length of a security label.
     */
    private static final int SECURITY_LABEL_LENGTH = 0;

    /**
     * Collects the attributes to change for a file and passes them to the
     * native chattr call. Instances are created by the public API methods.
     */
    private static final class ChattrCaller {

        /**
         * The file pathname.
         */
        private final String pathname;
        /**
         * Per chattr's parameter contract, setGeneralAttributes must be true whenever any of
         * setSharedLibrary, setNoShareas, setApfAuthorized or setProgControlled is true.
         */
        private boolean setGeneralAttributes = false;
        private boolean setAuditorAuditInfo = false;
        private boolean setUserAuditInfo = false;
        /**
         * setChangeTimeTOD asks for the current time, while setChangeTime applies the changeTime
         * field.
         */
        private boolean setChangeTime = false;
        private boolean setChangeTimeTOD = false;
        private boolean setFileFormat = false;
        private boolean setFileTag = false;
        private boolean setSecurityLabel = false;
        /**
         * Each set flag decides whether chattr changes that attribute. The value itself sits in
         * the matching field below, for example setSharedLibrary with sharedLibrary.
         */
        private boolean setSharedLibrary = false;
        private boolean setNoShareas = false;
        private boolean setApfAuthorized = false;
        private boolean setProgControlled = false;
        private boolean sharedLibrary = true;
        private boolean noShareas = true;
        private boolean apfAuthorized = true;
        private boolean progControlled = true;
        private int auditorAuditInfo = 0x00000000;
        private int userAuditInfo = 0x00000000;
        private long changeTime = 0L;
        /**
         * Java's byte is signed, so a format value above 127 reads as negative. Mask it with 0xFF
         * to compare it as unsigned.
         */
        private byte fileFormat = 0;
        /**
         * tagCharacterSetID and tagText are read only when setFileTag is true.
         */
        private char tagCharacterSetID = 0;
        private boolean tagText = true;
        /**
         * These fields mirror chattr's parameters in order. Adding an attribute changes the native
         * signature, and the native side must match it.
         */
        private String securityLabel = null;

        /**
         * Constructs a new ChattrCaller for the specified pathname.
         *
         */
        private ChattrCaller(String pathname) {
            this.pathname = pathname;
        }

        /**
         * Set the isSharedLibrary flag of the file.
         *
         */
        private ChattrCaller sharedLibrary(boolean value) {
            // Each setter returns a ChattrCaller so calls can be chained. The chain ends with
            // call(), which passes everything collected to the native chattr in one request.
            setGeneralAttributes = true;
            setSharedLibrary = true;
            sharedLibrary = value;
            return this;
        }

        /**
         * Set the isNoShareas flag of the file.
         *
         */
        private ChattrCaller noShareas(boolean value) {
            setGeneralAttributes = true;
            setNoShareas = true;
            noShareas = value;
            return this;
        }

        /**
         * Set the isApfAuthorized flag of the file where allowed.
         *
         */
        private ChattrCaller apfAuthorized(boolean value) {
            setGeneralAttributes = true;
            setApfAuthorized = true;
            apfAuthorized = value;
            return this;
        }

        /**
         * Set the isProgramControlled flag of the file where allowed.
         *
         */
        private ChattrCaller progControlled(boolean value) {
            setGeneralAttributes = true;
            setProgControlled = true;
            progControlled = value;
            return this;
        }

        /**
         * Set the file auditor audit info where allowed.
         *
         */
        private ChattrCaller auditorAuditInfo(int value) {
            setAuditorAuditInfo = true;
            auditorAuditInfo = value;
            return this;
        }

        /**
         * Set the file user/owner audit info where allowed.
         *
         */
        private ChattrCaller userAuditInfo(int value) {
            setUserAuditInfo = true;
            userAuditInfo = value;
            return this;
        }

        /**
         * Set the change time of the file to the current time.
         *
         */
        private ChattrCaller changeTimeTOD() {
            setChangeTimeTOD = true;
            return this;
        }

        /**
         * Set the change time of the file where allowed.
         *
         */
        private ChattrCaller changeTime(long value) {
            setChangeTime = true;
            changeTime = value;
            return this;
        }

        /**
         * Set the format of the file.
         *
         */
        private ChattrCaller fileFormat(byte value) {
            setFileFormat = true;
            fileFormat = value;
            return this;
        }

        /**
         * Set the character set tag of the file.
         *
         */
        private ChattrCaller tag(char characterSet, boolean text) {
            setFileTag = true;
            tagCharacterSetID = characterSet;
            tagText = text;
            return this;
        }

        /**
         * Set the security label of the file.
         */
        private ChattrCaller securityLabel(String value) {
            setSecurityLabel = true;
            securityLabel = value;
            return this;
        }

        /**
         * Passes the collected attributes to the native chattr call.
         */
        private void call() {
            chattr(pathname, setGeneralAttributes, setAuditorAuditInfo, setUserAuditInfo, setChangeTime,
                    setChangeTimeTOD, setFileFormat, setFileTag, setSecurityLabel, setSharedLibrary, setNoShareas,
                    setApfAuthorized, setProgControlled, sharedLibrary, noShareas, apfAuthorized, progControlled,
                    auditorAuditInfo, userAuditInfo, changeTime, fileFormat, tagCharacterSetID, tagText, securityLabel);
        }
    }

    /**
     * Set the isSharedLibrary flag of the file.
     *
     */
    public static void setSharedLibrary(String pathname, boolean value) {
        new ChattrCaller(pathname).sharedLibrary(value).call();
    }

    /**
     * Set the isNoShareas flag of the file.
     *
     */
    public static void setNoShareas(String pathname, boolean value) {
        new ChattrCaller(pathname).noShareas(value).call();
    }

    /**
     * Set the isApfAuthorized flag of the file where allowed.
     *
     */
    public static void setApfAuthorized(String pathname, boolean value) {
        new ChattrCaller(pathname).apfAuthorized(value).call();
    }

    /**
     * Set the isProgramControlled flag of the file where allowed.
     *
     */
    public static void setProgramControlled(String pathname, boolean value) {
        new ChattrCaller(pathname).progControlled(value).call();
    }

    /**
     * Set the file auditor audit info where allowed.
     *
     */
    public static void setAuditorAuditInfo(String pathname, int info) {
        new ChattrCaller(pathname).auditorAuditInfo(info).call();
    }

    /**
     * Set the file user/owner audit info where allowed.
     *
     */
    public static void setUserAuditInfo(String pathname, int info) {
        new ChattrCaller(pathname).userAuditInfo(info).call();
    }

    /**
     * Update the change time of the file to the current time where allowed.
     *
     */
    public static void setChangeTime(String pathname) {
        new ChattrCaller(pathname).changeTimeTOD().call();
    }

    /**
     * Set the change time of the file where allowed.
     *
     */
    public static void setChangeTime(String pathname, FileTime time) {
        new ChattrCaller(pathname).changeTime(time.to(TimeUnit.SECONDS)).call();
    }

    /**
     * Set the format of the file.
     *
     */
    public static void setFormat(String pathname, byte format) {
        new ChattrCaller(pathname).fileFormat(format).call();
    }

    /**
     * Set the file tag of the file.
     *
     */
    public static void setTag(String pathname, Tag tag) {
        new ChattrCaller(pathname).tag(tag.getCodeCharacterSetID(), tag.isTextOnly()).call();
    }

    /**
     * Set the security label (seclabel) of the file.
     *
     */
    public static void setSecurityLabel(String pathname, String label) {
        new ChattrCaller(pathname).securityLabel(label).call();
    }

    /**
     * Retrieves basic information about a file and stores it into a Stat object.
     *
     */
    public static Stat getStat(String pathname) {
        return stat(pathname);
    }

    /**
     * Modify the attributes associated with the specified file.
     *
     * @param     pathname The file pathname
     * @param     setGeneralAttributes true if any of the general attribute flags are set
     * @param     setAuditorAuditInfo true if the auditor audit info is set
     * @param     setUserAuditInfo true if the owner audit info is set
     * @param     setChangeTime true if the change time is set
     * @param     setChangeTimeTOD true if the change time is set to the current time
     * @param     setFileFormat true if the file format is set
     * @param     setFileTag true if the file tag is set
     * @param     setSecurityLabel true if the security label is set
     * @param     setSharedLibrary true if the Shared Library flag is set
     * @param     setNoShareas true if the No Shareas flag is set
     * @param     setApfAuthorized true if the APF Authorized flag is set
     * @param     setProgControlled true if the Program Controlled flag is set
     * @param     sharedLibrary Shared Library flag value
     * @param     noShareas No Shareas flag value
     * @param     apfAuthorized APF Authorized flag value
     * @param     progControlled Program Controlled flag value
     * @param     auditorAuditInfo auditor audit info value
     * @param     userAuditInfo owner audit info value
     * @param     changeTime change time value
     * @param     fileFormat file format value
     * @param     tagCharacterSetID character set ID if tag is set, otherwise not used
     * @param     tagText true if the tag is text if tag is set, otherwise not used
     * @param     securityLabel security label value
     */
    private static native void chattr(String pathname, boolean setGeneralAttributes, boolean setAuditorAuditInfo,
            boolean setUserAuditInfo, boolean setChangeTime, boolean setChangeTimeTOD, boolean setFileFormat,
            boolean setFileTag, boolean setSecurityLabel, boolean setSharedLibrary, boolean setNoShareas,
            boolean setApfAuthorized, boolean setProgControlled, boolean sharedLibrary, boolean noShareas,
            boolean apfAuthorized, boolean progControlled, int auditorAuditInfo, int userAuditInfo, long changeTime,
            byte fileFormat, char tagCharacterSetID, boolean tagText, String securityLabel);

    /**
     * Retrieves basic information about a file and stores it into a Stat object.
     *
     * @param     pathname The file pathname
     */
    private static native Stat stat(String pathname);

    /**
     * Represents the file tag attribute: a coded character set ID and a text flag.
     *
     */
    public static final class Tag {

        /**
         * Character set ID of ISO 8859-1.
         */
        public static final char CCSID_ISO_8859_1 = 0x0333;

        /**
         * Character set ID of IBM-1047.
         */
        public static final char CCSID_IBM_1047 = 0x0417;

        /**
         * Character Set ID of the file tag.
         */
        private final char characterSetID;

        /**
         * The text flag of the file tag.
         */
        private final boolean textFlag;

        /**
         * Constructs a file tag attribute
         *
         */
        public Tag(char characterSetID, boolean textFlag) {
            this.characterSetID = characterSetID;
            this.textFlag = textFlag;
        }

        /**
         * The CCSID is a char, an unsigned 16-bit value: 0x0333 is 819 and 0x0417 is 1047. Cast it
         * to int before printing, or it is shown as a character.
         */
        public char getCodeCharacterSetID() {
            return characterSetID;
        }

        /**
         * Returns the "text flag" of the file tag.
         *
         * @return   true if text
         */
        public boolean isTextOnly() {
            // Both Tag fields are final, so a single Tag can be reused across setTag calls on many
            // files.
            return textFlag;
        }
    }

    /**
     * Represents the additional attributes of a file: the extended attribute
     * flags, audit information, format, file tag and security label.
     */
    public static final class Stat {

        /**
         * All Stat fields are final, so a Stat holds the values from the moment getStat ran and
         * does not follow later changes to the file. The constructor is private, so outside
         * FileAttribute a Stat is obtained only through getStat.
         */
        private final boolean sharedLibraryFlag;
        private final boolean noShareasFlag;
        private final boolean apfAuthorizedFlag;
        private final boolean progControlledFlag;
        private final int auditorAuditInfo;
        private final int userAuditInfo;
        private final long changeTime;
        private final byte fileFormat;
        private final char characterSetID;
        private final boolean textFlag;
        private final String securityLabel;

        /**
         * Constructs the Stat after a successful stat call on a file
         *
         */
        private Stat(boolean sharedLibraryFlag, boolean noShareasFlag, boolean apfAuthorizedFlag,
                boolean progControlledFlag, int auditorAuditInfo, int userAuditInfo, long changeTime, byte fileFormat,
                char characterSetID, boolean textFlag, String securityLabel) {
            this.sharedLibraryFlag = sharedLibraryFlag;
            this.noShareasFlag = noShareasFlag;
            this.apfAuthorizedFlag = apfAuthorizedFlag;
            this.progControlledFlag = progControlledFlag;
            this.auditorAuditInfo = auditorAuditInfo;
            this.userAuditInfo = userAuditInfo;
            this.changeTime = changeTime;
            this.fileFormat = fileFormat;
            this.characterSetID = characterSetID;
            this.textFlag = textFlag;
            this.securityLabel = securityLabel;
        }

        /**
         * Returns true if this file has the Shared Library flag set; false otherwise.
         *
         */
        public boolean isSharedLibrary() {
            return sharedLibraryFlag;
        }

        /**
         * Returns true if this file has the No Shareas flag set; false otherwise.
         *
         */
        public boolean isNoShareas() {
            return noShareasFlag;
        }

        /**
         * Returns true if this file has the apf authorized flag set; false otherwise.
         *
         */
        public boolean isApfAuthorized() {
            return apfAuthorizedFlag;
        }

        /**
         * Returns true if this file has the Program Controlled flag set; false otherwise.
         *
         */
        public boolean isProgControlled() {
            return progControlledFlag;
        }

        /**
         * Returns the auditor audit info.
         *
         */
        public int getAuditorAuditInfo() {
            return auditorAuditInfo;
        }

        /**
         * Returns the owner / user audit info.
         *
         */
        public int getUserAuditInfo() {
            return userAuditInfo;
        }

        /**
         * Returns the change time in seconds.
         *
         */
        public long getChangeTimeInSeconds() {
            return changeTime;
        }

        /**
         * Returns the change time of the file.
         *
         */
        public FileTime getChangeTime() {
            return FileTime.from(changeTime, TimeUnit.SECONDS);
        }

        /**
         * Returns the format of the file.
         *
         */
        public byte getFormat() {
            // The result is a signed byte; use getFormat() & 0xFF to get the unsigned value.
            return fileFormat;
        }

        /**
         * Returns the file tag.
         *
         */
        public Tag getTag() {
            return new Tag(characterSetID, textFlag);
        }

        /**
         * Returns the security label of the file.
         *
         */
        public String getSecurityLabel() {
            return securityLabel;
        }
    }
}
