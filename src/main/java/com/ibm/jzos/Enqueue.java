/*
 * Holds the settings for one ISGENQ request on a qname/rname pair and passes them to native
 * methods that obtain, test, release or change it. The setters only record values in fields, and
 * nothing reaches the service until obtain or test passes every field to basicObtain. The token
 * field links the later calls: release and change pass it to the native side, release clears it
 * afterwards, and close releases only while it is non-null, so an instance fits
 * try-with-resources. The request methods are synchronized on the instance, so they never overlap
 * for one object.
 */
package com.ibm.jzos;

/**
 * This is a wrapper class for the MVS Enqueue service (ISGENQ).
 * <p>
 * For a complete description of all options for enqueue and dequeue,
 * see the MVS Programming: Assembler Services Reference.
 */
public class Enqueue implements AutoCloseable {
    static { ZUtil.touch(); }

    // MACRO: ISGENQ
    public static final int ISGENQ_QNAME_MAX_LEN = 8;
    /**
     * The constructor checks qname against ISGENQ_QNAME_MAX_LEN and rname against this limit,
     * counting Java chars rather than encoded bytes.
     */
    public static final int ISGENQ_RNAME_MAX_LEN = 255;
    /**
     * Scope values for setScope, which stores whatever int it is given without checking it against
     * these constants.
     */
    public static final int ISGENQ_SCOPE_STEP = 0x01;
    public static final int ISGENQ_SCOPE_SYSTEM = 0x02;
    public static final int ISGENQ_SCOPE_SYSTEMS = 0x03;
    /**
     * Has the same value as ISGENQ_SCOPE_SYSTEMS, so either name passes 0x03 to the service.
     */
    public static final int ISGENQ_SCOPE_SYSSPLEX = 0x03;
    /**
     * Values for setControl; change() also stores the exclusive value in the field directly.
     */
    public static final int ISGENQ_CONTROL_SHARED = 0x01;
    public static final int ISGENQ_CONTROL_EXCLUSIVE = 0x02;
    /**
     * Reason-code constants for callers that inspect a failure; no method of this class reads
     * them.
     */
    public static final int ISGENQ_RSN_NONZERORETURNCODES = 0x40401;
    public static final int ISGENQ_RSN_REQUESTNOTPROCESSED = 0x40402;
    public static final int ISGENQ_RSN_ECBWILLBEPOSTED = 0x40403;
    public static final int ISGENQ_RSN_NOTIMMEDIATELYAVAILABLE = 0x40404;
    public static final int ISGENQ_RSN_TASKOWNSEXCLUSIVE = 0x40405;
    public static final int ISGENQ_RSN_TASKOWNSSHARED = 0x40406;
    public static final int ISGENQ_RSN_TASKWAITING = 0x40407;
    public static final int ISGENQ_RSN_OTHERSHAREDOWNERS = 0x40409;
    public static final int ISGENQ_RSN_TASKDOESNOTOWN = 0x4040a;
    public static final int ISGENQ_RSN_TASKSUSPENDEDFORRESOURCE = 0x4040b;
    public static final int ISGENQ_RSN_UNPROTECTEDQNAME = 0x4040d;
    public static final int ISGENQ_RSN_UNPROTECTEDEXITQNAME = 0x4040e;
    public static final int ISGENQ_RSN_ECBATLEASTONEREQUESTFAILED = 0x4040f;
    public static final int ISGENQ_RSN_BADPLISTADDRESS = 0x80801;
    public static final int ISGENQ_RSN_BADPLISTALET = 0x80802;
    public static final int ISGENQ_RSN_BADPLISTVERSION = 0x80803;
    public static final int ISGENQ_RSN_RESERVEDFIELDNOTNULL = 0x80804;
    public static final int ISGENQ_RSN_MUTUALLYEXCLUSIVE = 0x80805;
    public static final int ISGENQ_RSN_BADREQUEST = 0x80806;
    public static final int ISGENQ_RSN_BADCONTENTIONACT = 0x80807;
    public static final int ISGENQ_RSN_BADOWNINGTTOKEN = 0x80808;
    public static final int ISGENQ_RSN_BADANSAREAADDRESS = 0x80809;
    public static final int ISGENQ_RSN_BADANSAREAALET = 0x8080a;
    public static final int ISGENQ_RSN_ANSLENTOOSMALL = 0x8080b;
    public static final int ISGENQ_RSN_BADRNAMEADDRESS = 0x8080c;
    public static final int ISGENQ_RSN_BADRNAMEALET = 0x8080d;
    public static final int ISGENQ_RSN_BADRNAMELEN = 0x8080e;
    public static final int ISGENQ_RSN_BADSCOPE = 0x8080f;
    public static final int ISGENQ_RSN_BADUCB = 0x80810;
    public static final int ISGENQ_RSN_BADCOND = 0x80811;
    public static final int ISGENQ_RSN_BADSYNCHRES = 0x80812;
    public static final int ISGENQ_RSN_BADENQTOKENADDRESS = 0x80813;
    public static final int ISGENQ_RSN_BADENQTOKENALET = 0x80814;
    public static final int ISGENQ_RSN_BADENQTOKEN = 0x80815;
    public static final int ISGENQ_RSN_BADNUMRES = 0x80816;
    public static final int ISGENQ_RSN_BADRESTABLEADDRESS = 0x80817;
    public static final int ISGENQ_RSN_BADRESTABLEALET = 0x80818;
    public static final int ISGENQ_RSN_BADRESTABLE = 0x80819;
    public static final int ISGENQ_RSN_BADENQTOKENTBLADDRESS = 0x8081a;
    public static final int ISGENQ_RSN_BADENQTOKENTBLALET = 0x8081b;
    public static final int ISGENQ_RSN_BADRETURNTABLEADDRESS = 0x8081c;
    public static final int ISGENQ_RSN_BADRETURNTABLEALET = 0x8081d;
    public static final int ISGENQ_RSN_NOTAUTHORIZEDFORQNAME = 0x8081e;
    public static final int ISGENQ_RSN_NOTAUTHORIZEDFOREXITQNAME = 0x8081f;
    public static final int ISGENQ_RSN_NOTAUTHORIZEDFORECB = 0x80820;
    public static final int ISGENQ_RSN_NOTAUTHORIZEDFOROWNINGTTOKEN = 0x80821;
    public static final int ISGENQ_RSN_DEVICENOTALLOCATED = 0x80824;
    public static final int ISGENQ_RSN_EXITDEVICENOTALLOCATED = 0x80825;
    public static final int ISGENQ_RSN_BADCONTROL = 0x80826;
    public static final int ISGENQ_RSN_BADEXITUCB = 0x80827;
    public static final int ISGENQ_RSN_REQUESTLIMITEXCEEDED = 0xc0c01;
    public static final int ISGENQ_RSN_ABENDINEXIT = 0xc0c05;
    public static final int ISGENQ_RSN_TASKENDING = 0xc0c0a;
    public static final int ISGENQ_RSN_FRRHELD = 0xc0c0b;
    public static final int ISGENQ_RSN_LOCKHELD = 0xc0c0c;
    public static final int ISGENQ_RSN_SRBMODE = 0xc0c0d;
    public static final int ISGENQ_RSN_NOTENABLED = 0xc0c0e;
    public static final int ISGENQ_RSN_CANNOTOBTAINHOMESTORAGE = 0x101002;
    public static final int ISGENQ_RSN_CANNOTOBTAINCOMMONSTORAGE = 0x101003;
    public static final int ISGENQ_RSN_CANNOTOBTAINPRIMARYALET = 0x101004;
    public static final int ISGENQ_RSN_SYNCHRESFLUSHFAILED = 0x101006;
    public static final int ISGENQ_RSN_RESERVESTARTFAILED = 0x101007;
    public static final int ISGENQ_RSN_RESERVECOUNTOVERFLOW = 0x101008;
    public static final int ISGENQ_RSN_CANNOTOBTAINDSQE = 0x101009;
    public static final int ISGENQ_RSN_RESERVEDONEFAILED = 0x10100a;

    /**
     * Set once in the constructor; getQName and getRName return them unchanged.
     */
    private String qname, rname;
    /**
     * Both default to true and change only through the contention-action and wait-type setters,
     * which pass them to basicObtain as the wait and waitTypeECB arguments.
     */
    private boolean wait = true;
    private boolean waitTypeECB = true;
    /**
     * Defaults to true and is passed to basicObtain exactly as stored.
     */
    private boolean rnl = true;
    /**
     * Stays 0 until setScope is called and is passed to the service without a range check.
     */
    private int scope = 0;
    /**
     * Stays 0 until setControl or change() is called; change() forces it to
     * ISGENQ_CONTROL_EXCLUSIVE.
     */
    private int control = 0;
    /**
     * The only Java statement that assigns this field is in release(), which sets it to null;
     * close() treats a non-null value as still held. getEnqToken returns this same array rather
     * than a copy.
     */
    private byte[] enqToken;

    public Enqueue(String qname, String rname) {
        // A null qname or rname throws NullPointerException from length() here. For example, a
        // 9-character qname is rejected and an 8-character one is accepted.
        if (qname.length() > ISGENQ_QNAME_MAX_LEN || rname.length() > ISGENQ_RNAME_MAX_LEN) {
            throw new IllegalArgumentException("qname longer than " + ISGENQ_QNAME_MAX_LEN
                    + " or rname longer than " + ISGENQ_RNAME_MAX_LEN + " characters");
        }
        this.qname = qname;
        this.rname = rname;
    }

    // IsgPlistT: contention action values
    public void setContentionActWait() {
        wait = true;
    }

    public void setContentionActFail() {
        wait = false;
    }

    public void setRNL(boolean rnl) {
        this.rnl = rnl;
    }

    public boolean getRNL() {
        return rnl;
    }

    // IsgPlistT: wait type values
    public void setWaitTypeSuspend() {
        waitTypeECB = false;
    }

    public void setWaitTypeECB() {
        waitTypeECB = true;
    }

    // IsgPlistT: control values
    public void setControl(int controlValue) {
        control = controlValue;
    }

    // IsgPlistT: global resource serialization values
    public void setScope(int scopeValue) {
        scope = scopeValue;
    }

    public byte[] getEnqToken() {
        return enqToken;
    }

    public String getQName() {
        return qname;
    }

    public String getRName() {
        return rname;
    }

    // Methods which make requests directly to the service
    public synchronized void obtain() throws RcException {
        // Makes the same call as test(), except that the final test flag is false.
        basicObtain(qname, rname, scope, control, wait, waitTypeECB, rnl, false);
    }

    public synchronized void test() throws RcException {
        // Passes true as the final flag; every other argument matches obtain().
        basicObtain(qname, rname, scope, control, wait, waitTypeECB, rnl, true);
    }

    public synchronized void release() throws RcException {
        // The token is cleared only after basicRelease returns, so if basicRelease throws,
        // enqToken keeps its value and a later close() tries the release again.
        basicRelease(enqToken);
        enqToken = null;
    }

    public synchronized void change() throws RcException {
        basicChange(enqToken);
        // Runs only if basicChange returns normally, so a later obtain() then requests exclusive
        // control.
        control = ISGENQ_CONTROL_EXCLUSIVE;
    }

    @Override
    public synchronized void close() throws RcException {
        // When no token is held, close() makes no native call, so closing twice or closing an
        // enqueue that was never obtained does nothing.
        if (enqToken != null) {
            release();
        }
    }

    // Native methods for the services we provide
    private native void basicObtain(String qname, String rname, int scope,
            int control, boolean wait, boolean waitTypeECB, boolean rnl,
            boolean test);

    private native void basicRelease(byte[] enqToken);

    private native void basicChange(byte[] enqToken);
}
