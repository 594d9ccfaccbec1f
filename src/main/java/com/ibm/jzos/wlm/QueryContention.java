package com.ibm.jzos.wlm;

import com.ibm.jzos.RcException;
import com.ibm.jzos.ZUtil;

/**
 * This class provides a static query() method that lets customers retrieve
 * information regarding a resource contention.
 * 
 */
public class QueryContention {
    static { ZUtil.touch(); }

    /**
     * Return any entry for resource contention or enqueue hold condition. 
     */
    public static final int REQTYPE_ALL                     = 0;
    
    /**
     * Return resource enqueue hold condition.
     */
    public static final int REQTYPE_ENQHOLDS                = 1;
    
    /**
     * Return chronic contentions.
     */
    public static final int REQTYPE_CHRONIC_CONTENTIONS     = 2;
    

    private static boolean isQRYCONTSupported = true;

    /**
     * Shared by every overload that takes no asid, so the same empty array instance goes to the
     * native call each time.
     */
    private static byte[] asidDefault = new byte[0];    // if no asid is passed, return contention for all address space.
    
    QueryContention() {} // prevent class instantiation

    
    /**
     * Queries for the first entry that has any kind of resource contention
     * or enqueue hold condition associated to it.
     * 
     * <p>This method calls # query(REQTYPE_ALL, asidDefault)
     * @return QueryContentionResult object containing one or more contention 
     *         information returned for the resource contention.
     * @throws RcException if an error in encountered while accessing the 
     *         contention information
     * @throws UnsupportedOperationException If ARMWRAP support is not available
     */
    public static QueryContentionResult query() throws RcException, UnsupportedOperationException {
        return query(REQTYPE_ALL, asidDefault);
    }
    
    /**
     * Queries for the first entry that has any kind of resource contention
     * or enqueue hold condition associated to it.
     * 
     * <p>This method calls # query(requestType, asidDefault)
     * 
     * @param requestType The type of contention. For requestType values, please 
     *                    refer to {@link #REQTYPE_ALL}, {@link #REQTYPE_CHRONIC_CONTENTIONS} 
     *                    and {@link #REQTYPE_ENQHOLDS}
     * 
     * @return QueryContentionResult object containing one or more contention 
     *         information returned for the resource contention.
     *         
     * @throws RcException if an error in encountered while accessing the 
     *         contention information
     * @throws UnsupportedOperationException If ARMWRAP support is not available
     */
    public static QueryContentionResult query(int requestType) throws RcException, UnsupportedOperationException {
        return query(requestType, asidDefault);
    }

    /**
     * Queries for the first entry that has any kind of resource contention
     * or enqueue hold condition associated to it.
     * 
     * <p>This method calls the private method queryContention(REQTYPE_ALL, asid)
     * 
     * @param asid Specifies the address space id for which the contention query
     *             should be performed. If an empty byte array is passed, 
     *             contention for the "all address space" is queried.
     * @return QueryContentionResult object containing one or more contention 
     *         information returned for the resource contention.
     *         
     * @throws RcException If an error in encountered while accessing the 
     *         contention information
     * @throws UnsupportedOperationException If ARMWRAP support is not available
     */
    public static QueryContentionResult query(byte[] asid) throws RcException, UnsupportedOperationException {
        // This overload always queries REQTYPE_ALL; to combine a request type with an address
        // space, use query(int, byte[]).
        return queryContention(REQTYPE_ALL, asid);
    }
    
    /**
     * Queries for the first entry that has any kind of resource contention
     * or enqueue hold condition associated to it.
     * 
     * <p>This method takes in a specific request type and calls the private method 
     * queryContention(REQTYPE_*, asid).
     * 
     * @param requestType The type of contention. For requestType values, please 
     *                    refer to {@link #REQTYPE_ALL}, {@link #REQTYPE_CHRONIC_CONTENTIONS} 
     *                    and {@link #REQTYPE_ENQHOLDS}
     *                    
     * @param asid Specifies the address space id for which the contention query
     *             should be performed. If an empty byte array is passed, 
     *             contention for the "all address space" is queried.
     * @return QueryContentionResult object containing one or more contention 
     *         information returned for the resource contention.
     *         
     * @throws RcException If an error in encountered while accessing the 
     *         contention information
     * @throws UnsupportedOperationException If ARMWRAP support is not available
     */
    public static QueryContentionResult query(int requestType, byte[] asid) throws RcException, UnsupportedOperationException {
        // requestType is passed through unchecked, so values other than 0, 1 and 2 reach the
        // native call as given, and so does a null asid.
        return queryContention(requestType, asid);
    }

	/**
	 * This is the native implementation of the interface to the QUERY CONTENTION.
     * A native call is used because there is no Java API for block mode QUERY CONTENTION.
     * 
     * @param requestType    The type of the contention
     * @param asid The address space identifier for which the contention condition 
     *             is reported
     * @return QueryContentionResult object containing one or more contention 
     *         information returned for the resource contentions.
     * @throws RcException If an error in encountered while accessing the 
     *         contention information
     * @throws UnsupportedOperationException If {@link #isQRYCONTSupported}
     *         is false (this occurs if supported is discovered at runtime when the
     *         QUERYCONTENTION API is not available on this system)
	 */
    private static native QueryContentionResult queryContention(int requestType, byte[] asid) throws RcException, UnsupportedOperationException;
}
