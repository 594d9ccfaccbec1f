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
      return null;
    }
    
    /**
     * @return the total number of volumes
     */                                                                           
    public int getTotalVolumesCount() {
      return -10;
    }                
                                                                            
    /**
     * @return array of device types for the volumes
     **/                                                                           
    public int[] getDeviceTypes() {
      return null;
    }

    /**
     * @return array of volume serials
     **/                                                                           
    public String[] getVolumes() {
      // Volume serials as strings, paired by index with getDeviceTypes.
      return null;
    }
    
  /**
   * @return the dataset name returned with the volume list
   **/
  public String getReturnedDSN() {
    return null;
  }

}
