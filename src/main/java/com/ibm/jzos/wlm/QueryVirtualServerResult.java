package com.ibm.jzos.wlm;

/**
 * Mapping of the ARMWRAP Capacity Specific Area
 */
public class QueryVirtualServerResult {

    /*
     * The following constants define location and length of fields and
     * flags in the hardware virtual server information area for example
     * cap_specific_id.
     */
    private static final int VERSION_OFFSET = 0;
    private static final int VERSION_LEN = 4;
    private static final int FLAGS_OFFSET = 4;
    /**
     * The three validity flags are the top three bits of the 4-byte word at FLAGS_OFFSET. The CEC
     * bit is the int sign bit, so the tests must use != 0 and not > 0.
     */
    private static final int FLAG_CEC_VALID_BIT = 0x80000000;
    private static final int FLAG_IMAGE_VALID_BIT = 0x40000000;
    private static final int FLAG_VM_VALID_BIT = 0x20000000;
    
    /**
     * The layout is contiguous: each offset is the previous offset plus its length. The resulting
     * offsets are status 8, machine type 12, model id 16, sequence code 20, manufacturer 32, plant
     * 40, CEC capacity 44, LPAR name 52, LPAR id 60, image capacity 64, VM name 72 and VM capacity
     * 80, ending at byte 88.
     */
    private static final int CEC_CAPACITY_STATUS_OFFSET = 8;
    private static final int CEC_CAPACITY_STATUS_LEN = 4;

    // CEC attributes

    private static final int CEC_MACHINE_TYPE_OFFSET = CEC_CAPACITY_STATUS_OFFSET
            + CEC_CAPACITY_STATUS_LEN;
    private static final int CEC_MACHINE_TYPE_LEN = 4;
    private static final int CEC_MODEL_ID_OFFSET = CEC_MACHINE_TYPE_OFFSET
            + CEC_MACHINE_TYPE_LEN;
    private static final int CEC_MODEL_ID_LEN = 4;
    private static final int CEC_SEQUENCE_CODE_OFFSET = CEC_MODEL_ID_OFFSET
            + CEC_MODEL_ID_LEN;
    private static final int CEC_SEQUENCE_CODE_LEN = 12;
    private static final int CEC_MANUFACTURER_NAME_OFFSET = CEC_SEQUENCE_CODE_OFFSET
            + CEC_SEQUENCE_CODE_LEN;
    private static final int CEC_MANUFACTURER_NAME_LEN = 8;
    private static final int CEC_PLANT_OF_MANUFACTURE_OFFSET = CEC_MANUFACTURER_NAME_OFFSET
            + CEC_MANUFACTURER_NAME_LEN;
    private static final int CEC_PLANT_OF_MANUFACTURE_LEN = 4;
    private static final int CEC_CAPACITY_OFFSET = CEC_PLANT_OF_MANUFACTURE_OFFSET
            + CEC_PLANT_OF_MANUFACTURE_LEN;
    private static final int CEC_CAPACITY_LEN = 8;

    private static final int IMAGE_LPAR_NAME_OFFSET = CEC_CAPACITY_OFFSET
            + CEC_CAPACITY_LEN;
    private static final int IMAGE_LPAR_NAME_LEN = 8;
    private static final int IMAGE_LPAR_ID_OFFSET = IMAGE_LPAR_NAME_OFFSET
            + IMAGE_LPAR_NAME_LEN;
    private static final int IMAGE_LPAR_ID_LEN = 4;
    private static final int IMAGE_CAPACITY_OFFSET = IMAGE_LPAR_ID_OFFSET
            + IMAGE_LPAR_ID_LEN;
    private static final int IMAGE_CAPACITY_LEN = 8;

    private static final int VM_NAME_OFFSET = IMAGE_CAPACITY_OFFSET
            + IMAGE_CAPACITY_LEN;
    private static final int VM_NAME_LEN = 8;
    private static final int VM_CAPACITY_OFFSET = VM_NAME_OFFSET + VM_NAME_LEN;
    private static final int VM_CAPACITY_LEN = 8;

    // IBM defined constants

    public static final int CEC_CAPACITY_STATUS_UNDEFINED = 0;
    /**
     * Values of getCecCapacityStatus(), from 0 to 5, with 0 meaning undefined.
     */
    public static final int CEC_CAPACITY_STATUS_NOMINAL = 1;
    public static final int CEC_CAPACITY_STATUS_REDMANUAL = 2;
    public static final int CEC_CAPACITY_STATUS_REDMACHEX = 3;
    public static final int CEC_CAPACITY_STATUS_REDMACHNOEX = 4;
    public static final int CEC_CAPACITY_STATUS_REDEXTCOND = 5;

    /**
     * Holds the reference given to the constructor, not a copy. Every getter re-reads it, so the
     * array must not change after construction.
     */
    private byte qvsBytes[] = null;

    private boolean cecValid = true;

    private boolean imageValid = true;

    private boolean vmValid = true;

    /**
     * Only the flags word is read here; every other field is read from the buffer again on each
     * getter call.
     */
    QueryVirtualServerResult(byte[] qvsBytes) {
        this.qvsBytes = qvsBytes;
        // get validity flags:
        int flags = Conv.i2b(qvsBytes, FLAGS_OFFSET);
        cecValid = (flags & FLAG_CEC_VALID_BIT) != 0;
        imageValid = (flags & FLAG_IMAGE_VALID_BIT) != 0;
        vmValid = (flags & FLAG_VM_VALID_BIT) != 0;
    }

    /**
     * @return version
     */
    public int getVersion() {
        return Conv.i2b(qvsBytes, VERSION_OFFSET);
    }

    /**
     * After QUERY VIRTUAL SERVER, field validity is limited by the virtual
     * server capacity information. Validity is true if the inquiring systems
     * environment offered physical capacity information.
     * 
     * @return cecValid
     */
    public boolean isCecValid() {
        return this.cecValid;
    }

    /**
     * After QUERY VIRTUAL SERVER, field validity is limited by the virtual
     * server capacity information. Validity is true only if the inquiring
     * systems environment is running in an LPAR (Logical Partition).
     * 
     * @return the imageValid
     */
    public boolean isImageValid() {
        return this.imageValid;
    }

    /**
     * After QUERY VIRTUAL SERVER, field validity is limited by the virtual
     * server capacity information. Validity is true only in case the inquiring
     * system is running under z/VM.
     * 
     * @return the vmValid
     */
    public boolean isVmValid() {
        return this.vmValid;
    }

    /**
     * Retrieve the CEC capacity status.One of the following: <li>
     * CEC_CAPACITY_STATUS_UNDEFINED <li>CEC_CAPACITY_STATUS_NOMINAL <li>
     * CEC_CAPACITY_STATUS_REDMANUAL <li> CEC_CAPACITY_STATUS_REDMACHEX <li>
     * CEC_CAPACITY_STATUS_REDMACHNOEX <li> CEC_CAPACITY_STATUS_REDEXTCOND <br>
     * see these fields for details
     * 
     * @return capacityStatus
     */

    public int getCecCapacityStatus() {
        // Meaningful only when isCecValid() is true; the bytes are read whatever the flag says,
        // and the same holds for the other CEC getters.
        return Conv.i2b(qvsBytes,
                CEC_CAPACITY_STATUS_OFFSET);
    }

    /**
     * @return the machine type
     */
    public String getCecMachineType() {
        return Conv.ebc2String(qvsBytes, CEC_MACHINE_TYPE_OFFSET,
                CEC_MACHINE_TYPE_LEN);
    }

    /**
     * @return the model ID with leading 2 EBCID digits
     */
    public String getCecModelId() {
        return Conv.ebc2String(qvsBytes, CEC_MODEL_ID_OFFSET,
                CEC_MODEL_ID_LEN);
    }

    /**
     * @return the CEC sequence code with leading 4 EBCDIC zeros
     */
    public String getCecSequenceCode() {
        return Conv.ebc2String(qvsBytes, CEC_SEQUENCE_CODE_OFFSET,
                CEC_SEQUENCE_CODE_LEN);
    }

    /**
     * @return the manufacturer name
     */
    public String getCecManufacturerName() {
        return Conv.ebc2String(qvsBytes, CEC_MANUFACTURER_NAME_OFFSET,
                CEC_MANUFACTURER_NAME_LEN);
    }

    /**
     * @return the manufacturer plant
     */
    public String getCecPlantOfManufacture() {
        return Conv.ebc2String(qvsBytes, CEC_PLANT_OF_MANUFACTURE_OFFSET,
                CEC_PLANT_OF_MANUFACTURE_LEN);
    }

    /**
     * @return the maximum capacity in units of 0.01 MIPS
     */
    public long getCecCapacity() {
        // Read as an 8-byte value; in units of 0.01 MIPS, 150000 means 1500 MIPS.
        return Conv.l2b(qvsBytes, CEC_CAPACITY_OFFSET);
    }

    /**
     * @return the logical partition name
     */
    public String getImageLparName() {
        // Meaningful only when isImageValid() is true; the bytes are read whatever the flag says.
        return Conv.ebc2String(qvsBytes, IMAGE_LPAR_NAME_OFFSET,
                IMAGE_LPAR_NAME_LEN);
    }

    /**
     * @return the logical partition id
     */
    public int getImageLparId() {
        return Conv.i2b(qvsBytes, IMAGE_LPAR_ID_OFFSET);
    }

    /**
     * This field reflects the capacity entitlement to the image based on the
     * image weights defined for all images on the system.
     * 
     * @return capacity metric
     */
    public long getImageCapacity() {
        return Conv.l2b(qvsBytes, IMAGE_CAPACITY_OFFSET);
    }

    /**
     * @return z/VM user ID
     */
    public String getVmName() {
        // Meaningful only when isVmValid() is true; the bytes are read whatever the flag says.
        return Conv.ebc2String(qvsBytes, VM_NAME_OFFSET, VM_NAME_LEN);
    }

    /**
     * @return capacity metric
     */
    public long getVmCapacity() {
        return Conv.l2b(qvsBytes, VM_CAPACITY_OFFSET);
    }

}
