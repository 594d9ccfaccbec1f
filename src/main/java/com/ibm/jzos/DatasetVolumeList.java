package com.ibm.jzos;

/**
 * Holds the volume list returned for a dataset.
 */
public class DatasetVolumeList {

    /**
     * The buffer length of 309 bytes and the limit of 20 entries are fixed sizes.
     */
    public final static int BUF_LEN = 309;
    public final static int MAX_ENTRIES = 20;
    
    /**
     * Starts as null. The getters work from these raw bytes.
     */
    private byte[] bytes = null;
    
    /**
     * @return the raw bytes of this volume list
     */
    public byte[] getBytes() {        
      if (bytes == null) {
        bytes = new byte[BUF_LEN];
      }
      return bytes;
    }
    
    /**
     * @return the total number of volumes
     */                                                                           
    public int getTotalVolumesCount() {
      return ByteUtil.bytesAsInt(getBytes(), 0, 2);
    }                
                                                                            
    /**
     * @return array of device types for the volumes
     **/                                                                           
    public int[] getDeviceTypes() {
      // Entries of 12 bytes follow the count: device type (4), volume serial (6), sequence (2).
      int[] types = new int[Math.min(getTotalVolumesCount(), MAX_ENTRIES)];
      for (int i = 0; i < types.length; i++) {
        types[i] = ByteUtil.bytesAsInt(bytes, 2 + 12 * i, 4);
      }
      return types;
    }

    /**
     * @return array of volume serials
     **/                                                                           
    public String[] getVolumes() {
      // Volume serials as strings, paired by index with getDeviceTypes.
      String[] volumes = new String[Math.min(getTotalVolumesCount(), MAX_ENTRIES)];
      for (int i = 0; i < volumes.length; i++) {
        volumes[i] = ByteUtil.bytesAsString(bytes, 6 + 12 * i, 6, "IBM-1047").trim();
      }
      return volumes;
    }
    
  /**
   * @return the dataset name returned with the volume list
   **/
  public String getReturnedDSN() {
    // The 44-byte name ends the buffer, after the 265-byte LOCATE work area.
    return ByteUtil.bytesAsString(getBytes(), BUF_LEN - 44, 44, "IBM-1047").trim();
  }

}
