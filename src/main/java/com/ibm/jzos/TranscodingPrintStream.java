package com.ibm.jzos;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * <p>
 * A PrintStream that transcodes the bytes written to it from a source
 * encoding to a target encoding.
 * </p>
 * <p>
 * The print stream does the transcoding of bytes using the supplied encodings.
 * Care should be taken for unmapped characters.
 * </p>
 * 
 * @see java.io.PrintStream
 */
public class TranscodingPrintStream extends PrintStream {

	/**
	 * Each thread gets its own Transcoder, since the charset decoder and encoder inside keep state
	 * between calls and are not safe to share.
	 */
	private ThreadLocal transcoderThreadLocal;
	private boolean active = true;
	private String sourceEncoding;
	private String targetEncoding;
	private byte[] translateTable;
	private byte[] translateBuffer;
	
	public TranscodingPrintStream(OutputStream out, boolean autoFlush, String targetEncoding, boolean enable) throws UnsupportedEncodingException{
		super(out);
	}
	
	public TranscodingPrintStream(OutputStream out, boolean autoFlush, String sourceEncoding, String targetEncoding, boolean enable) throws UnsupportedEncodingException{
		super(out);

	}

	private void initialize() throws UnsupportedEncodingException{

	}

	/**
	 * Writes the specified byte to this stream.
	 */
	@Override
	public void write(int b) {	
	}
	
	/**
	 * @see java.io.FilterOutputStream#write(byte[], int, int)
	 */
    @Override
    public void write(byte[] buf, int off, int len) {
    }
	
	private void transcode(byte[] buf, int off, int len){
	}

	/**
	 * Synchronized on the stream, so the bytes of one call are never interleaved with another
	 * thread's.
	 */
	private synchronized void writeTranslatedBytes(byte[] buf, int off, int len){
	}
	
	public boolean isActive(){
		return true;	
	}

	/**
	 * @return Returns the translateTable.
	 */
	public byte[] getTranslateTable() {
		return null;
	}
	
	@Override
	public void flush(){
	}

	private synchronized Transcoder getTranscoder(){
		return null;
	}
	
	
}
