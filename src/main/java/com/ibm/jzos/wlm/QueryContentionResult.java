package com.ibm.jzos.wlm;

/**
 * This class contains contention information for one or more resources.
 */
public class QueryContentionResult {

    private ResourceContention[] resourceContentions = null;
    
    private int numContentions = 0;
    
    private boolean moreContentions = true;
    
    /**
     * Takes the values from the native query: numContentions entries packed in ciBytes, plus the
     * flag for further entries. numContentions is stored even when ciBytes is null, so
     * getNumberOfContentions() can be nonzero while getResourceContentions() returns null.
     */
    QueryContentionResult(int numContentions, boolean moreContentions,
            byte[] ciBytes) {
        this.moreContentions = moreContentions;
        this.numContentions = numContentions;
        this.buildContentionList(ciBytes, this.numContentions);
    }
    
    private void buildContentionList(byte[] ciBytes, int numEntries) {
        // With no buffer or no entries the array stays null rather than empty, so callers of
        // getResourceContentions() must check for null.
        if (ciBytes == null || numEntries == 0) {
            return;
        }
        
        // Sized from numEntries, not from ciBytes.length; if the buffer holds fewer entries, a
        // later arraycopy throws IndexOutOfBoundsException.
        resourceContentions = new ResourceContention[numEntries];
        
        /* Going for a field by field initialization, instead of using a direct buffer mapping as it might lead to incorrect results due to alighment issues */
        for (int i=0; i<numEntries; i++) {
            byte subsysTypeBytes[] = new byte[ZOSConstants.SUBSYSTEM_TYPE_LENGTH];
            byte subsysNameBytes[] = new byte[ZOSConstants.SUBSYSTEM_NAME_LENGTH];
            
            System.arraycopy(ciBytes, (i*ZOSConstants.CI_RES_CONTENS_LEN)+ZOSConstants.CI_RES_SUBSYS_OFFSET, subsysTypeBytes, 0, subsysTypeBytes.length);
            System.arraycopy(ciBytes, (i*ZOSConstants.CI_RES_CONTENS_LEN)+ZOSConstants.CI_RES_SUBSYS_OFFSET+subsysTypeBytes.length, subsysNameBytes, 0, subsysNameBytes.length);
            
            // Get the values for startTimeInSTCK(uint8_t) and contentionId(uint32_t) and count(uint32_t)
            byte startTimeInSTCK[] = new byte[8];
            // Each entry is CI_RES_CONTENS_LEN bytes long; entry i starts at i *
            // CI_RES_CONTENS_LEN with the 8-byte STCK start time first.
            System.arraycopy(ciBytes, (i*ZOSConstants.CI_RES_CONTENS_LEN), startTimeInSTCK,0, startTimeInSTCK.length);
            
            //Get the next uint32_t contentionId in CONTENID Value
            byte contentionIdBytes[] = new byte[4];
            // The contention id follows at entry offset 8.
            System.arraycopy(ciBytes, (i*ZOSConstants.CI_RES_CONTENS_LEN)+
                                       startTimeInSTCK.length,
                                       contentionIdBytes,0, contentionIdBytes.length);
            // Assembled big-endian. Each byte is promoted to a sign-extended int, so the masks
            // keep only its own 8 bits. Bytes 02 00 01 80 give 0x02000180; without the final &
            // 0xFF the 0x80 byte would become 0xFFFFFF80 and set every higher bit.
            int contentionId =  (contentionIdBytes[0] << Byte.SIZE * 3) & 0xFF000000;
            contentionId |= (contentionIdBytes[1] << Byte.SIZE * 2) & 0xFF0000;
            contentionId |= (contentionIdBytes[2] << Byte.SIZE       ) & 0xFF00;
            contentionId |= contentionIdBytes[3] & 0xFF;
            
            //Get the next uint32_t count in CONTENID Value            
            byte countBytes[] = new byte[4];
            // The count follows at entry offset 12 and is decoded the same big-endian way.
            System.arraycopy(ciBytes, (i*ZOSConstants.CI_RES_CONTENS_LEN)+
                                       startTimeInSTCK.length +
                                       contentionIdBytes.length,                                       
                                       countBytes,0, countBytes.length);
            int count =  (countBytes[0] << Byte.SIZE * 3) & 0xFF000000;
            count |= (countBytes[1] << Byte.SIZE * 2) & 0xFF0000;
            count |= (countBytes[2] << Byte.SIZE    ) & 0xFF00;
            count |= countBytes[3] & 0xFF;
            
            // The names are EBCDIC, decoded without their trailing blanks; the STCK array is
            // handed over without copying.
            resourceContentions[i] =  new ResourceContention(
                                           Conv.ebc2String(subsysTypeBytes, 0, subsysTypeBytes.length),
                                           Conv.ebc2String(subsysNameBytes, 0, subsysNameBytes.length),
                                           startTimeInSTCK,
                                           contentionId,
                                           count
                                          );
        }
    }

    /**
     * Returns list of resource contention objects
     * @return a list ResourceContention objects
     */
    public ResourceContention[] getResourceContentions() {
        // Returns the internal array itself, so changes made by a caller are seen by every later
        // caller.
        return resourceContentions;
    }
    
    /**
     * Returns the number of contentions returned for the resource contention.
     * @return the number of contentions
     */
    public int getNumberOfContentions() {
        return numContentions;
    }
    
    /**
     * Indicates whether other contentions besides the reported resource 
     * contention entries exist. It reports the existence of more resource 
     * contention and enqueue hold conditions
     * @return true if other contentions exist in addition to the ones reported here.
     */
    public boolean hasMoreContentions() {
        return moreContentions;
    }
}
