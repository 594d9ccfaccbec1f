package com.ibm.jzos.wlm;

import com.ibm.jzos.ErrnoException;
import com.ibm.jzos.ZUtil;

import java.util.HashSet;

/**
 * Holds the connection token from connectWorkManager(); the synchronized methods all share this
 * instance's lock.
 */
public class WorkloadManager {
	static { ZUtil.touch(); }
	
	private int connToken;
	/**
	 * ServerClassification overrides neither equals nor hashCode, so this set tracks instances by
	 * identity; it is accessed under the synchronized methods.
	 */
	private HashSet<ServerClassification> serverClassifications = new HashSet<ServerClassification>();
	
	/**
	 * Create and initialize a WorkloadManager that can be used to create Work Units 
	 * @param subSystemType  the 4 character EBCIDIC subsystem type  e.g. RS6K, SERV, USER, HTTP
	 * @param subSystemName the 8 character EBCIDIC subsystem name 
	 * @see com.ibm.jzos.wlm.WorkUnit
	 */
	public WorkloadManager(String subSystemType, String subSystemName) {
		// connToken is written only here; no method changes it afterwards.
		connToken = connectWorkManager(subSystemType, subSystemName);
	}
	
	/**
	 * Disconnect from WLM and free any unused ServerClassifications
	 * Do not use this WorkloadManager instance after disconnect
	 * @throws ErrnoException
	 */
	public synchronized void disconnect() throws ErrnoException {
		for (ServerClassification sc : serverClassifications) {
			sc.destroy();
		}
		serverClassifications.clear();
		disconnectServer(connToken);
	}

	/**
	 * Factory method for creating server classification objects that can be used to create Work Units
	 * A typical usage is to create a server classification at the beginning of the program and reuse
	 * that server classification for all work units.  If you need to change the value of
	 * one of the classifications, call destroy() on the server calssification first,
	 * update the classification values and then call createServerClassification again
	 * to initialize the server classification. 
	 * The balance between worker threading level and changing
	 * classification attributes depends on your workloads approach to classification and 
	 * should be encapsulated in the library.
	 * @return an instance of a ServerClassification object
	 * @throws ErrnoException
	 */
	public synchronized ServerClassification createServerClassification() throws ErrnoException {
		ServerClassification sc = new ServerClassification(connToken);
		serverClassifications.add(sc);
		return sc;
	}
	
	/**
	 * Frees only the ServerClassification instances produced by this WorkLoadManager
	 * @param sc
	 * @throws ErrnoException
	 */
	public synchronized void destroyServerClassification(ServerClassification sc) throws ErrnoException {
		if (serverClassifications.remove(sc)) {
			sc.destroy();
		}
	}
	
	
	/**
	 * @return the connToken
	 */
	public int getConnToken() {
		return connToken;
	}	
	
	private native int connectWorkManager(String subSystemType, String subSystemName) throws ErrnoException; 

	private native void disconnectServer(int connToken) throws ErrnoException;
	
}
