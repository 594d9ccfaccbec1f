package com.ibm.jzos;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Decodes from the source charset and encodes to the target through the buffers below.
 * CharsetDecoder and CharsetEncoder keep state between calls, so one instance should not serve
 * several threads at once.
 */
public class Transcoder {
	private Charset sourceCharset;
	private CharsetDecoder decoder;
	private Charset targetCharset;
	private CharsetEncoder encoder;
	private ByteBuffer byteBuffer;
	private CharBuffer charBuffer;
	private OutputStreamWriter encodingWriter;
	private boolean autoFlush;
	
	public Transcoder(String sourceEncoding, String targetEncoding, OutputStream outputStream)
		throws UnsupportedCharsetException {
		// Defaults are a 1024-byte buffer, a 1024-char buffer and autoFlush off.
		this(sourceEncoding, targetEncoding, outputStream, 1024, 1024, false);
	}
	
	public Transcoder(String sourceEncoding, String targetEncoding, OutputStream outputStream, int byteBufferSize, int charBufferSize, boolean autoFlush)
		throws UnsupportedCharsetException {
	}

	public void translate(byte[] bytes) throws IOException{
	}
	
	public void translate(byte[] bytes, int offset, int length) throws IOException{
	}
	
	public CharsetDecoder getDecoder(){
		return null;
	}
	
	public CharsetEncoder getEncoder(){
		return null;
	}
	
	public void flush() throws IOException{
	}
	
	public void reset() throws IOException{
	
	}
	
	public boolean isAutoFlush(){
		return true;
	}
	
	public void setAutoFlush(boolean autoFlush){
	}
	
	public Charset getSourceCharset() {
		return null;
	}
	
	public Charset getTargetCharset() {
		return null;
	}
	
}
