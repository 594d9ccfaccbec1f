package com.ibm.jzos.wlm;

import com.ibm.jzos.ErrnoException;
import com.ibm.jzos.ZUtil;

/**
 * Represents a WLM work unit. Uses the specified ServerClassification to
 * specify attributes of the work unit. 
 * @see com.ibm.jzos.wlm.WorkloadManager
 * @see com.ibm.jzos.wlm.ServerClassification
 *
 */
public class WorkUnit {
	/**
	 * Assigned only by the no-argument constructor. After the other constructors it stays 0, and
	 * leave() passes that 0 to the native call.
	 */
	private long enclaveToken;

    static {
    	// Runs once at class initialization, before any constructor reaches a native method of
    	// this class.
    	ZUtil.touch();
    }
	/**
	 * Work Unit default constructor. The work unit is created
	 * immediately.
	 * @throws ErrnoException
	 */
	public WorkUnit() throws ErrnoException {
		// No parent enclave (token 0), no arrival time and an empty function name.
		this.enclaveToken = createWorkUnit(0L, null,"");
	}
	
	
	/**
	 * Prepare to create a work unit using the specified classification 
	 * @param serverClassification the classification attributes
	 * @param functionName
	 */
	public WorkUnit(ServerClassification serverClassification, String functionName) {
		//we don't create the enclave yet
	}
	
	
	/**
	 * Prepare to create a work unit using the specified classification. 
	 * The arrivalTime is an emulation of using the arrivalTime option 
	 * on a DCE or CORBA TPF indicating that the request arrived
	 * at an earlier time. To get this to work, we need to do a corresponding 
	 * transaction end.
	 *  
	 * @param serverClassification the classification attributes
	 * @param arrivalTime null for begin transaction
	 * @param functionName
	 */
	public WorkUnit(ServerClassification serverClassification, byte[] arrivalTime, String functionName) {
		//we don't create the enclave yet
	}
	
	/**
	 * Create an enclave, set the TCB to the current thread, 
	 * run the specified runnable then delete the enclave. 
	 *  
	 * @param runnable
	 * @throws ErrnoException
	 */
	public void run(Runnable runnable) throws ErrnoException {
		
	}
	
	/**
	 * Wrap the runnable so that it will run inside a WLM work unit
	 * 
	 * @param runnable
	 */
	public Runnable wrap(final Runnable runnable) {
		return new Runnable() {
			@Override
			public void run() {
			}
		};
	}

	/**
	 * Create an enclave, set the TCB to the current thread 
	 * and assign to the current enclave 
	 * 
	 * @throws ErrnoException
	 */
	public void join() throws ErrnoException {
	}

	/**
	 * Switch the TCB to it's base state. 
	 * @throws ErrnoException
	 */
	public void leave() throws ErrnoException {
		leaveWorkUnit(enclaveToken);
	}

	/**
	 * Deletes this enclave. The enclave must be in the base state.
	 * @throws ErrnoException
	 */
	public void delete() throws ErrnoException {
	}

	/**
	 * Tests if this enclave has been deleted.
	 * 
	 * @return true if this enclave has been deleted, otherwise false
	 */
	public boolean isDeleted() {
		return true;
	}
	/**
	 * Get the handle for the enclave.
	 *
	 * @return the enclave handle.
	 */
	public long getEnclaveToken() {
		return enclaveToken;
	}
	
	private void checkNotDeleted() {
	}
	
	
	private native long continueWorkUnit() throws ErrnoException;
	private native void joinWorkUnit(long enclaveToken) throws ErrnoException;
	private native void leaveWorkUnit(long enclaveToken) throws ErrnoException;
	private native void deleteWorkUnit(long enclaveToken) throws ErrnoException;
	private native long createWorkUnit(long parentToken, byte[] arrivalTime, String functionName) throws ErrnoException;
}
