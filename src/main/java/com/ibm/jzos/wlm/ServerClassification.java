package com.ibm.jzos.wlm;

import com.ibm.jzos.ErrnoException;

/**
 * Use to set classification attributes for Workload.
 * This class is immutable with respect to the connection token
 * The connection token can never be changed after it is created.
 * The connection token is returned from the WorkloadManager class
 *   {@link com.ibm.jzos.wlm.WorkloadManager#getConnToken}
 * @see com.ibm.jzos.wlm.WorkloadManager
 * @see com.ibm.jzos.wlm.WorkUnit
 */
public class ServerClassification {

    /**
     * Field numbers for the classification data area. Each value is also the index into
     * SettingTypes that decides whether the field takes a String or an int, so a new constant
     * needs a matching entry at the same position.
     */
    public static final int _SERVER_CLASSIFY_TRANSACTION_CLASS = 0x00000001;
    public static final int _SERVER_CLASSIFY_TRANSACTION_NAME = 0x00000002;
    public static final int _SERVER_CLASSIFY_USERID = 0x00000003;
    public static final int _SERVER_CLASSIFY_SUBSYSTEM_PARM = 0x00000004;
    public static final int _SERVER_CLASSIFY_ACCTINFO = 0x00000005;
    public static final int _SERVER_CLASSIFY_SOURCELU = 0x00000006;
    public static final int _SERVER_CLASSIFY_NETID = 0x00000007;
    public static final int _SERVER_CLASSIFY_LUNAME = 0x00000008;
    public static final int _SERVER_CLASSIFY_COLLECTION = 0x00000009;
    public static final int _SERVER_CLASSIFY_PLAN = 0x0000000A;
    public static final int _SERVER_CLASSIFY_CONNECTION = 0x0000000B;
    public static final int _SERVER_CLASSIFY_PACKAGE = 0x0000000C;
    public static final int _SERVER_CLASSIFY_CORRELATION = 0x0000000D;
    public static final int _SERVER_CLASSIFY_PERFORM = 0x0000000E;
    public static final int _SERVER_CLASSIFY_PRCNAME = 0x0000000F;
    public static final int _SERVER_CLASSIFY_PRIORITY = 0x00000010;
    /**
     * Private because the connection token is set only by the constructor through
     * setConnectionToken(); setClassifyInt() still accepts 0x11 from any caller.
     */
    private static final int _SERVER_CLASSIFY_CONNTKN  = 0x00000011;
    public static final int _SERVER_CLASSIFY_SERVCLS = 0x00000012;
    public static final int _SERVER_CLASSIFY_SRVCLSNM = 0x00000013;
    public static final int _SERVER_CLASSIFY_RPTCLSNM = 0x00000014;
    public static final int _SERVER_CLASSIFY_PROCESS_NAME = 0x00000015;
    public static final int _SERVER_CLASSIFY_SUBCOLN = 0x00000016;
    public static final int _SERVER_CLASSIFY_SCHEDENV = 0x00000017;
    
    /**
     * SettingTypes has 24 entries, for fields 0 to 0x17. Entry 0 is _INVALID, so both setters
     * reject field 0. Entries 16 and 17 (PRIORITY and CONNTKN) are _INT, and every other field is
     * _STRING.
     */
    private static enum SettingType {_INT,_STRING,_INVALID};
    // Value type of each classify field, indexed by field number
    private static final SettingType SettingTypes[] = {     SettingType._INVALID,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._INT,
                                                            SettingType._INT,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING,
                                                            SettingType._STRING};
    /**
     * Native handle of the classification data area; it stays 0 if classifyCreate() throws.
     */
    long hCda = 0;
    int connToken;
    /**
     * Create servercalssification object
     * @param connToken
     * @throws ErrnoException
     */
    ServerClassification(int connToken) throws ErrnoException {
        // Order matters: the data area must exist before the token can be stored in it.
        this.connToken=connToken;
        hCda =classifyCreate();
        setConnectionToken(connToken);
    }
    /**
     * Reset the classification data area associated with the create enclave,
     *   use before setting new valuse
     * @throws ErrnoException
     */
    public void reset() throws ErrnoException {
        // The reset data area has lost the connection token too, so it is stored again.
        classifyReset(hCda);
        setConnectionToken(connToken);
    }
    
    /**
     * Destroy classification data area associated with the create enclave
     * @throws ErrnoException
     */
    void destroy() throws ErrnoException {
        // hCda is left unchanged after destroy, so any later call passes the same handle to the
        // native code.
        classifyDestroy(hCda);
    }
    /**
     * Set the account information
     * @param value account information
     * @throws ErrnoException
     */
    public void setAccountInfo(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_ACCTINFO, value);
    }
    
    /**
     * Set the collection name associated with the DB2 plan
     * @param value collection name
     * @throws ErrnoException
     */
    public void setCollection(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_COLLECTION, value);
    }
    
    /**
     * Set the connection identifier associated with the DB2 plan
     * @param value collection identifier
     * @throws ErrnoException
     */
    public void setConnection(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_CONNECTION, value);
    }
    
    /**
     * Set the WLM connection token
     * @param value the connection Token 
     * @throws ErrnoException
     */
    void setConnectionToken(int value) throws ErrnoException {
        // use what the work manager connected to
        setClassifyInt(ServerClassification._SERVER_CLASSIFY_CONNTKN, value);
    }
    
    /**
     * Set the correlation identifier associated with the DB2 plan
     * @param value the correlation identifier
     * @throws ErrnoException
     */
    public void setCorrelation(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_CORRELATION, value);
    }
    
    /**
     * Set the LU associated with the DB2 plan
     * @param value the LU 
     * @throws ErrnoException
     */
    public void setLUName(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_LUNAME, value);
    }
    
    /**
     * Set the NetId associated with the DB2 plan
     * @param value the Network ID
     * @throws ErrnoException
     */
    public void setNetworkID(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_NETID, value);
    }
    
    /**
     * Set the DB2  package name associated with the DB2 plan
     * @param value the package name
     * @throws ErrnoException
     */
    public void setPackage(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_PACKAGE, value);
    }
    
    /**
     * Set the Performance group associated with the DB2 plan
     * @param value performance group
     * @throws ErrnoException
     */
    public void setPerformanceGroup(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_PERFORM, value);
    }
    
    /**
     * Set the DB2 plan
     * @param value DB2 plan name
     * @throws ErrnoException
     */
    public void setPlan(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_PLAN, value);
    }
    
    /**
     * Set the procedure name
     * @param value the procedure name
     * @throws ErrnoException
     */
    public void setProcedureName(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_PRCNAME, value);
    }
    
    /**
     * Set the OMVS process name
     * @param value the process name
     * @throws ErrnoException
     */
    public void setProcessName(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_PROCESS_NAME, value);
    }
    /**
     * Set the process priority
     * @param value the priority
     * @throws ErrnoException
     */
    public void setPriority(int value) throws ErrnoException {
        // Priority is one of only two int fields.
        setClassifyInt(ServerClassification._SERVER_CLASSIFY_PRIORITY, value);
    }
    
    /**
     * Set the subsystem scheduling environment
     * @param value the envrionment name
     * @throws ErrnoException
     */
    public void setSchedulingEnvironment(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_SCHEDENV, value);
    }
    
    /**
     * Set the source LU name
     * @param value the lu name
     * @throws ErrnoException
     */
    public void setSourceLU(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_SOURCELU, value);
    }
    
    /**
     * Set the subsystem collection name
     * @param value the subsystem plan name
     * @throws ErrnoException
     */
    public void setSubsystemCollectionName(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_SUBCOLN, value);
    }

    /**
     * Set the subsystem parameter
     * @param value the parameter name
     * @throws ErrnoException
     */
    public void setSubsystemParameter(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_SUBSYSTEM_PARM, value);
    }

    /**
     * Set the transaction class
     * @param value the transaction class
     * @throws ErrnoException
     */
    public void setTransactionClass(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_TRANSACTION_CLASS, value);
    }

    /**
     * Set the workload manger transaction name
     * @param value the transaction name
     * @throws ErrnoException
     */
    public void setTransactionName(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_TRANSACTION_NAME, value);
    }

    /**
     * Set the unix user name
     * @param value The user name
     * @throws ErrnoException
     */
    public void setUserid(String value) throws ErrnoException {
        setClassifyString(ServerClassification._SERVER_CLASSIFY_USERID, value);
    }
    
    /**
     * Set a Cda field
     * @param field Field number
     * @param value the value of the field specified
     * @exception ErrnoException the exception
     */
    public void setClassifyString(int field, String value) throws ErrnoException {
        // The type check runs before the native call. A field below 0 or above 0x17 is not caught
        // here and throws ArrayIndexOutOfBoundsException instead of ErrnoException.
        if (SettingTypes[field] != SettingType._STRING ) {
            throw new ErrnoException("Invalid field type for setClassifyString");
        }
        // Resolves to the private native overload because hCda is a long.
        setClassifyString(hCda,field,value);
    }
    
    /**
     * Set a Cda field
     * @param field Field number
     * @param value the value of the field specified
     * @exception ErrnoException the exception
     */
    public void setClassifyInt(int field, int value) throws ErrnoException {
        // Same range rule as setClassifyString(); only fields 0x10 and 0x11 pass the type check.
        if (SettingTypes[field] != SettingType._INT ) {
            throw new ErrnoException("Invalid field type for setClassifyInt");
        }
        setClassifyInt(hCda,field,value);
    }
    
    /**
     * classifyCreate() returns the handle that every other native method here takes;
     * classifyDestroy() is reached only through destroy().
     */
    private native long classifyCreate() throws ErrnoException;
    private native void classifyReset(long hCda) throws ErrnoException;
    private native void classifyDestroy(long hCda) throws ErrnoException;
    private native void setClassifyString(long hCda, int field, String value) throws ErrnoException;
    private native void setClassifyInt(long hCda, int field, int value) throws ErrnoException;
}
