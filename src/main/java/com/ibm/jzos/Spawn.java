/*
 * Starts a child process through the native spawn and exposes its stdin and stdout as streams,
 * while a background thread collects its stderr lines. execute must come first: it creates the
 * three FileDescriptor objects the native call fills in, wraps them and starts the reader.
 * waitChild then blocks until the child exits and decodes its status word, and getStderrLines
 * waits for the reader to finish before returning what it collected.
 */
package com.ibm.jzos;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

class Spawn {
	private FileDescriptor childIn;
	private FileDescriptor childOut;
	private FileDescriptor childErr;
	private InputStream childStdoutStream;
	private InputStream childStderrStream;
	private OutputStream childStdinStream;
	private int childPid;
	private ArrayList stderrLines;
	private Thread stderrThread;
	
	static {
		ZUtil.touch();
	}
	
	public void execute(String path, String[] args, String[] env) throws ErrnoException {
		childIn=new FileDescriptor();
		childOut=new FileDescriptor();
		childErr=new FileDescriptor();

		childPid = this.spawn(path, childIn, childOut, childErr, args, env);
		// available always reports 0 here, so callers cannot use it to tell whether output is
		// pending.
		childStdoutStream = new FileInputStream(childOut) {
			@Override
			public int available() {
				return 0;
			}
		};
		childStderrStream = new FileInputStream(childErr) {
			@Override
			public int available() {
				return 0;
			}
		};
		childStdinStream = new FileOutputStream(childIn);
		readStderr();
	}
	
	public int waitChild() throws RcException {
		int childExitRc, status;
		
		// Wait for child process to terminate
		childExitRc = waitPid(childPid);
		// For example, 0x00000300 passes this check, has a low byte of 0 (no signal) and returns
		// exit code 3; any bit set in the top byte raises RuntimeException instead.
		if((childExitRc>>24) != 0) { // Perform basic sanity checking
		  throw new RuntimeException("Unexpected return_code value from native call ... child wait() returned "
		+" 0x"+Integer.toHexString(childExitRc));
		}
		status = childExitRc & 0xFFFF;
		if ((status&0xFF) != 0) {
			throw new RcException("Child signaled with 0x"+Integer.toHexString(status&0xff));
		}
		return status>>8;
	}
	
	public OutputStream getChildStdinStream() {
		return childStdinStream;
	}
	
	public InputStream getChildStdoutStream() {
		return childStdoutStream;
	}
	
	public List getStderrLines() {
		// The lines are complete once the child has closed its stderr.
		try {
			// Blocks until the child closes stderr; if the wait is interrupted, the flag is
			// restored and the lines gathered so far are returned.
			stderrThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return stderrLines;
	}

	private native int spawn(String path, FileDescriptor childIn, FileDescriptor childOut, FileDescriptor childErr, String[] args, String[] env) throws ErrnoException;
	
	private native int waitPid(int pid) throws RcException;
	
	private void readStderr() {
		stderrLines = new ArrayList();
		stderrThread = new Thread() {
			@Override
			public void run() {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(childStderrStream))) {
					String line;
					while ((line = reader.readLine()) != null) {
						stderrLines.add(line);
					}
				} catch (IOException e) {
					// The stream was closed: the lines read so far are kept.
				}
			}
		};
		// A daemon thread, so a child that keeps stderr open does not keep the JVM running.
		stderrThread.setDaemon(true);
		stderrThread.start();
	}
}
