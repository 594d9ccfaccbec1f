package com.ibm.jzos.wlm;

import com.ibm.jzos.RcException;
import com.ibm.jzos.ZUtil;

/**
 * This class provides a static method that queries capacity attributes of the
 * hosting system.
 */

public class QueryVirtualServer {
    static { ZUtil.touch(); }
    
    /**
     * Package-private, so only classes in this package can create an instance; all access goes
     * through the static query().
     */
    QueryVirtualServer() {} // prevent class instantiation
    
    /**
     * This is the native implementation of the interface to the QUERY VIRTUAL
     * SERVER macro.
     * 
     * A native call is used because there is no Java API for block mode QUERY
     * VIRTUAL SERVER.
     * 
     * @return system capacity metrics returned by the system
     * @throws RcException when there is a system call error
     */
    public static native QueryVirtualServerResult query() throws RcException;
}
