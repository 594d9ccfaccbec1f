/*
 * Groups the integer constants used with ZFile: seek origins and locate options that its calls
 * take, and open modes, mode, record-format and dataset-organization bits, device codes and VSAM
 * types that its getters report.
 */
package com.ibm.jzos;

/**
 * Constants used by ZFile, its callers and its exceptions.
 */
public interface ZFileConstants {

    // Origins for ZFile.seek (stdio.h)
    int SEEK_SET = 0;
    int SEEK_CUR = 1;
    int SEEK_END = 2;

    // Options for ZFile.locate (the C runtime's flocate options)
    int LOCATE_KEY_FIRST = 0;
    int LOCATE_KEY_LAST = 1;
    int LOCATE_KEY_EQ = 2;
    int LOCATE_KEY_EQ_BWD = 3;
    int LOCATE_KEY_GE = 4;
    int LOCATE_RBA_EQ = 5;
    int LOCATE_RBA_EQ_BWD = 6;

    // ZFile.getOpenMode: how the file was opened (fldata __openmode)
    int OPEN_MODE_TEXT = 0;
    int OPEN_MODE_BINARY = 1;
    int OPEN_MODE_RECORD = 2;

    // ZFile.getModeFlags: bits of fldata __modeflag
    int MODE_FLAG_APPEND = 0x01;
    int MODE_FLAG_READ = 0x02;
    int MODE_FLAG_UPDATE = 0x04;
    int MODE_FLAG_WRITE = 0x08;

    // ZFile.getRecfmBits: the DCB RECFM byte (U is F and V together)
    int RECFM_F = 0x80;
    int RECFM_V = 0x40;
    /**
     * U is F and V together, so test the format with (bits & 0xC0) == RECFM_F: FB's 0x90 masks to
     * 0x80, while for U (bits & RECFM_F) != 0 would also be true.
     */
    int RECFM_U = 0xC0;
    int RECFM_B = 0x10;
    int RECFM_S = 0x08;
    int RECFM_A = 0x04;
    int RECFM_M = 0x02;

    // ZFile.getDsorg: bits of the fldata __dsorg flags
    int DSORG_PO = 0x0001;
    int DSORG_PDS_MEM = 0x0002;
    int DSORG_PDS_DIR = 0x0004;
    int DSORG_PS = 0x0008;
    int DSORG_CONCAT = 0x0010;
    int DSORG_MEM = 0x0020;
    int DSORG_HIPER = 0x0040;
    int DSORG_TEMP = 0x0080;
    int DSORG_VSAM = 0x0100;
    int DSORG_HFS = 0x0200;
    int DSORG_PDSE = 0x0400;

    // ZFile.getDevice: fldata __device
    int DEVICE_DISK = 0;
    int DEVICE_TERMINAL = 1;
    int DEVICE_PRINTER = 2;
    int DEVICE_TAPE = 3;
    int DEVICE_TDQ = 4;
    int DEVICE_DUMMY = 5;
    int DEVICE_OTHER = 6;
    int DEVICE_MEMORY = 7;
    int DEVICE_HFS = 8;
    int DEVICE_HIPERSPACE = 9;
    int DEVICE_MSGFILE = 10;

    // ZFile.getVsamType: fldata __vsamtype
    int VSAM_TYPE_NOTVSAM = 0;
    int VSAM_TYPE_ESDS = 1;
    int VSAM_TYPE_KSDS = 2;
    int VSAM_TYPE_RRDS = 3;
    int VSAM_TYPE_ESDS_PATH = 4;
    int VSAM_TYPE_KSDS_PATH = 5;

    // Flags of the ZFile(name, options, flags) constructor
    /** Allocate the dataset DISP=SHR to a DD of its own and open that DD. */
    int FLAG_DISP_SHR = 0x01;
    /** With FLAG_DISP_SHR, a writer ENQs on the member (or dataset) as the ISPF editor does. */
    int FLAG_PDS_ENQ = 0x02;
}
