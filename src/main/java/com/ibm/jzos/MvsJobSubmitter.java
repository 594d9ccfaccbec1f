package com.ibm.jzos;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A class that submits JCL to the JES internal reader.
 * <p>
 * The internal reader is accessed via the {@link JesVsam} interface. The caller must use
 * {@link MvsJobSubmitter#close()} once all JCL has been written.
 * <p>
 * Once the job is submitted, the jobid or job correlator can be retrieved.
 * <p>
 * <b>Convenience Constructors:</b>
 * <dl>
 * <dt>{@link MvsJobSubmitter#MvsJobSubmitter()} :</dt>
 * <dd>Uses an LRECL of 80, isFixedRecfm=true and rdrClass of '*'.</dd>
 * <dt>{@link MvsJobSubmitter#MvsJobSubmitter(int, boolean, char)} :</dt>
 * <dd>Uses the specified LRECL, isFixedRecfm and rdrClass</dd>
 * <dt>{@link MvsJobSubmitter#MvsJobSubmitter(int, boolean, char, String, List)} :</dt>
 * <dd>Uses the specified LRECL, isFixedRecfm and rdrClass with the specified subsystem and symbol names</dd>
 * </dl>
 * <p>
 * <b>Writing JCL to the JES internal reader:</b>
 * <dl>
 * <dt>{@link MvsJobSubmitter#write(byte[])} :</dt>
 * <dd>Writes a single record to the JES internal reader.</dd>
 * <dt>{@link MvsJobSubmitter#write(byte[], int, int)} :</dt>
 * <dd>Writes a single record to the JES internal reader.</dd>
 * <dt>{@link MvsJobSubmitter#write(String)} :</dt>
 * <dd>Writes a line of JCL given as a String.</dd>
 * </dl>
 * <p>
 * <b>Closing the Class and Retrieving Job Information:</b>
 * <dl>
 * <dt>{@link MvsJobSubmitter#close()} :</dt>
 * <dd>Close the JES internal reader to indicate submission of JCL records is complete</dd>
 * <dt>{@link MvsJobSubmitter#getJobCorrelator()} :</dt>
 * <dd>Retrieves the job correlator.</dd>
 * <dt>{@link MvsJobSubmitter#getJobid()} :</dt>
 * <dd>Retrieves the jobid.</dd>
 * </dl>
 */
public class MvsJobSubmitter {

    /** Default internal reader LRECL: {@value #DEFAULT_RDR_LRECL} */
    public static final int DEFAULT_RDR_LRECL = 80;

    /** Default fixed RECFM: {@value #DEFAULT_RDR_FIXED_RECFM} */
    public static final boolean DEFAULT_RDR_FIXED_RECFM = true;

    /** Default class: {@value #DEFAULT_RDR_CLASS} */
    public static final char DEFAULT_RDR_CLASS = '*';

    /** Max length: {@value #MAX_JCL_SYMBOL_NAME_LEN} */
    public static final int MAX_JCL_SYMBOL_NAME_LEN = 8;

    private int rdrLrecl = DEFAULT_RDR_LRECL;
    private boolean rdrFixedRecfm = DEFAULT_RDR_FIXED_RECFM;
    private char rdrClass = DEFAULT_RDR_CLASS;
    /**
     * DDNAME obtained by allocation. The JesVsam reader opens on this name, so allocation must
     * come before opening.
     */
    private String internalReaderDD = null;
    private JesVsam internalReader = null;
    /**
     * Holds the byte[] that closing the reader returns. It stays null before close and when close
     * returns null.
     */
    private byte[] rbar = null;
    /**
     * Null, or names of up to JesSymbols.MAX_SYMBOL_NAME_LEN (16) characters each.
     * MAX_JCL_SYMBOL_NAME_LEN (8) is a separate, shorter limit.
     */
    private List<String> symbolNames = null;
    private boolean JesSymbolService = true;
    private String sysCorrLastJob = null;
    private String subsystem = null;

    private static final String PRIMARY_SUBSYS = null;

    // ------- CONSTRUCTORS
    /**
     * Allocates and opens the JES internal reader, using default parameters.
     * @throws IOException
     */
    public MvsJobSubmitter() throws IOException {
        this(DEFAULT_RDR_LRECL, DEFAULT_RDR_FIXED_RECFM, DEFAULT_RDR_CLASS);

    }

    /**
     * Allocates and opens the JES internal reader using the provided parameters.
     * @param rdrLrecl the LRECL parameter for the internal reader
     * @param rdrIsFixedRecfm the Fixed-recfm parameter for the internal reader
     * @param rdrClass the class for the internal reader
     * @throws IOException
     */
    public MvsJobSubmitter(int rdrLrecl, boolean rdrIsFixedRecfm, char rdrClass) throws IOException {
        this(rdrLrecl, rdrIsFixedRecfm, rdrClass, PRIMARY_SUBSYS, null);

    }

    /**
     * Allocates and opens the JES internal reader using the provided parameters, subsystem and symbol names.
     * @param rdrLrecl the LRECL parameter for the internal reader
     * @param rdrIsFixedRecfm the Fixed-recfm parameter for the internal reader
     * @param rdrClass the class for the internal reader
     * @param subsystem the target subsystem
     * @param symbolNames List of symbol names for this job or null. Each name may be up to
     *        {@link JesSymbols#MAX_SYMBOL_NAME_LEN} in length.
     * @throws IOException
     * @see JesSymbols
     */
    public MvsJobSubmitter(int rdrLrecl, boolean rdrIsFixedRecfm, char rdrClass, String subsystem,
            List<String> symbolNames) throws IOException {
        this.rdrLrecl = rdrLrecl;
        this.rdrFixedRecfm = rdrIsFixedRecfm;
        this.rdrClass = rdrClass;
        this.subsystem = subsystem;
        this.symbolNames = symbolNames;
        allocInternalReader();
        openInternalReader();

    }

    public char getRdrClass() {
        return rdrClass;
    }

    public int getRdrLrecl() {
        return rdrLrecl;
    }

    public boolean isRdrFixedRecfm() {
        return rdrFixedRecfm;
    }

    /**
     * Writes one JCL line as one record. The LRECL and record format come from the constructor and
     * default to 80 and fixed.
     */
    public void write(String line) throws IOException {
        write(line.getBytes(Charset.forName("IBM-1047")));
    }

    /**
     * Write any bytes to the JES internal reader
     * @param bytes source byte array.
     * @throws IOException
     */
    public void write(byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }

    /**
     * Write any bytes to the JES internal reader.
     * @param bytes source byte array.
     * @param offset the offset in the source to copy from.
     * @param length the length of the array to copy.
     * @throws IOException
     */
    public void write(byte[] bytes, int offset, int length) throws IOException {
        if (rdrFixedRecfm && length < rdrLrecl) {
            byte[] record = new byte[rdrLrecl];
            Arrays.fill(record, (byte) 0x40);
            System.arraycopy(bytes, offset, record, 0, length);
            internalReader.write(record);
        } else {
            internalReader.write(bytes, offset, length);
        }
    }

    /**
     * Close the JES internal reader.
     * @throws IOException
     */
    public void close() throws IOException {
        rbar = internalReader.close();

    }

    /**
     * Retrieve the job id.
     * @return String JobId
     * @throws IOException
     */
    public String getJobid() throws IOException {
        // Known only once close() has submitted the job.
        return rbar == null ? null : new String(rbar, Charset.forName("IBM-1047")).trim();
    }

    /**
     * Retrieve the job correlator.
     * @return String job correlator
     * @throws IOException
     */
    public String getJobCorrelator() throws IOException {
        // Known only once close() has submitted the job.
        if (rbar != null && sysCorrLastJob == null) {
            sysCorrLastJob = JesSymbols.extract("SYS_CORR_LASTJOB").get("SYS_CORR_LASTJOB");
        }
        return sysCorrLastJob;
    }

    /*
     * Open the JES internal reader.
     */
    private void openInternalReader() throws IOException {
        internalReader = new JesVsam(internalReaderDD, true, rdrFixedRecfm, rdrLrecl);
    }

    /*
     * Allocate the internal reader.
     */
    private void allocInternalReader() throws IOException {
        try {
            if (symbolNames == null) {
                internalReaderDD = JesSymbols.allocReader(subsystem, String.valueOf(rdrClass), rdrLrecl, !rdrFixedRecfm,
                        (Map<String, String>) null);
            } else {
                internalReaderDD = JesSymbols.allocReader(subsystem, String.valueOf(rdrClass), rdrLrecl, !rdrFixedRecfm,
                        symbolNames);
            }
        } catch (RcException e) {
            throw new JesVsamException(JesVsamException.CATEGORY_DYNALLOC_ERROR, e.getRc(), 0, e.getMessage());
        }
    }
}
