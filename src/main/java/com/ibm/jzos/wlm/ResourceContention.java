package com.ibm.jzos.wlm;

/**
 * This provides the details of each resource contention entry. The details
 * include subsystem type, subsystem id, start time, resource type, resource 
 * id, and the number of tasks/WLM enclaves waiting for the contention.
 */
public class ResourceContention {
    
    /**
     * Package-private fields set once by the constructor; startTimeInMillis is the only one that
     * changes later.
     */
    String  subsystemType;
    String  subsystemName;
    byte[]  startTimeInSTCK;
    long    startTimeInMillis; // Only set on request by calling method getStartTimeInMillis()
    int     contentionId;
    int     count;
    
    ResourceContention(String  subsystemType, String subsystemName, byte[] startTime, int contentionId, int count) {
        this.subsystemType = subsystemType;
        this.subsystemName = subsystemName;
        // Keeps the caller's array as given; getStartTimeInSTCK() returns this same array.
        this.startTimeInSTCK = startTime;
        //This field is initialized by a call to getStartTimeInMillis() which converts the STCK value
        this.startTimeInMillis = -1;
        this.contentionId = contentionId;
        this.count = count;
    }

    
    /**
     * Get the SubSystem Type mentioned in CI_JOBNAME field in ARMCI
     * @return subSystemType
     */
    public String getSubsystemType() {
        return subsystemType;
    }
    
    /**
     * Get the SubSystem name mentioned in CI_USERID field in ARMCI
     * 
     * @return subSystemName
     */
    public String getSubsystemName() {
        return subsystemName;
    }

    /**
     * Get the start time in STCK format for the Resource Contention
     * 
     * @return startTimeInStck
     **/
    public byte[] getStartTimeInSTCK() {
        return startTimeInSTCK;
    }
    
    /**
     * Get the start time in milliseconds for the Resource Contention
     * 
     * @return startTimeInMillis
     */
    public long getStartTimeInMillis() {
        // Converted from the STCK value on first request
        if (startTimeInMillis == -1 && startTimeInSTCK != null && startTimeInSTCK.length >= 8) {
            // Packs the 8 bytes big-endian into one long, with & 0xFF stopping sign extension. The
            // >>> 12 drops the bits below one microsecond and /1000 gives milliseconds.
            // 2208988800000 ms is 25567 days of 86400000 ms, the gap between the TOD and Unix
            // epochs. A null or short array leaves the value at -1, and concurrent first calls
            // just compute the same value twice.
            long stck = 0;
            for (int i = 0; i < 8; i++) {
                stck = (stck << 8) | (startTimeInSTCK[i] & 0xFF);
            }
            // bit 51 of the TOD clock is one microsecond; the TOD epoch is 1900-01-01
            startTimeInMillis = (stck >>> 12) / 1000 - 2208988800000L;
        }
        return startTimeInMillis;
    }
    
    /**
     * Get the Resource Contention Id. This value is populated from the underlying 32 bit value 
     * in the ARMCI_RESOURCE_CONTENTION_VALUE. 
     * 
     * The first byte has the Resource Type, i.e., ARMCI_RESOURCE_TYPE_XCF(X'01") or ARMCI_RESOURCE_TYPE_ENQ(X'02') and
     * the rest 3 bytes would be the contention ID/count for the resource. 
     *     
     * @return contentionId
     */
    public int getContentionId() {
        return contentionId;
    }


    /**
     * Get the count value for the Resource Contention. Please refer {@link #getContentionId()} 
     * for details on how this is populate
     * 
     * @return count
     */
    public int getCount() {
        return count;
    }
    
}
