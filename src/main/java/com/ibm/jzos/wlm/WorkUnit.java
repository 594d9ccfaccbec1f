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
	 * Assigned by the no-argument constructor. After the other constructors it stays 0 until
	 * join() creates the enclave.
	 */
	private long enclaveToken;
	private ServerClassification serverClassification;
	private byte[] arrivalTime;
	private String functionName;
	private boolean deleted;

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
		// An enclave that continues the work of the current thread.
		this.enclaveToken = continueWorkUnit();
	}
	
	
	/**
	 * Prepare to create a work unit using the specified classification 
	 * @param serverClassification the classification attributes
	 * @param functionName
	 */
	public WorkUnit(ServerClassification serverClassification, String functionName) {
		//we don't create the enclave yet
		this.serverClassification = serverClassification;
		this.functionName = functionName;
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
		this.serverClassification = serverClassification;
		this.arrivalTime = arrivalTime;
		this.functionName = functionName;
	}
	
	/**
	 * Create an enclave, set the TCB to the current thread, 
	 * run the specified runnable then delete the enclave. 
	 *  
	 * @param runnable
	 * @throws ErrnoException
	 */
	public void run(Runnable runnable) throws ErrnoException {
		join();
		try {
			runnable.run();
		} finally {
			leave();
			delete();
		}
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
				WorkUnit.this.run(runnable);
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
		checkNotDeleted();
		if (enclaveToken == 0) {
			enclaveToken = createWorkUnit(serverClassification.hCda, arrivalTime, functionName);
		}
		joinWorkUnit(enclaveToken);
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
		checkNotDeleted();
		deleteWorkUnit(enclaveToken);
		deleted = true;
	}

	/**
	 * Tests if this enclave has been deleted.
	 * 
	 * @return true if this enclave has been deleted, otherwise false
	 */
	public boolean isDeleted() {
		return deleted;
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
		if (deleted) {
			throw new ErrnoException("WorkUnit has been deleted");
		}
	}
	
	
	private native long continueWorkUnit() throws ErrnoException;
	private native void joinWorkUnit(long enclaveToken) throws ErrnoException;
	private native void leaveWorkUnit(long enclaveToken) throws ErrnoException;
	private native void deleteWorkUnit(long enclaveToken) throws ErrnoException;
	private native long createWorkUnit(long hCda, byte[] arrivalTime, String functionName) throws ErrnoException;
}
