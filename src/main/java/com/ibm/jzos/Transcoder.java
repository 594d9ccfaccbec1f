/*
 * Decodes bytes in a source charset and re-encodes them in a target charset, writing the result to
 * an OutputStream. translate feeds the input through a fixed-size byte buffer into the decoder,
 * passes each decoded chunk to an OutputStreamWriter built on the target encoder, and keeps any
 * leftover bytes for the next call. flush pushes buffered output downstream, and reset also clears
 * the coder state and pending bytes.
 */
package com.ibm.jzos;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.UnsupportedCharsetException;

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
		// The defaults are 1024-byte and 1024-char buffers, with no flush after each translate.
		this(sourceEncoding, targetEncoding, outputStream, 1024, 1024, false);
	}
	
	public Transcoder(String sourceEncoding, String targetEncoding, OutputStream outputStream, int byteBufferSize, int charBufferSize, boolean autoFlush)
		throws UnsupportedCharsetException {
		sourceCharset = Charset.forName(sourceEncoding);
		targetCharset = Charset.forName(targetEncoding);
		decoder = sourceCharset.newDecoder();
		encoder = targetCharset.newEncoder();
		byteBuffer = ByteBuffer.allocate(byteBufferSize);
		charBuffer = CharBuffer.allocate(charBufferSize);
		encodingWriter = new OutputStreamWriter(outputStream, encoder);
		this.autoFlush = autoFlush;
	}

	public void translate(byte[] bytes) throws IOException{
		translate(bytes, 0, bytes.length);
	}
	
	public void translate(byte[] bytes, int offset, int length) throws IOException{
		// Bytes of a character split between calls stay in byteBuffer until the rest arrives;
		// an error drops what is left of the call's input.
		try {
			while (length > 0) {
				// Copies only as much as the byte buffer has room for, so input larger than the
				// buffer is handled in several rounds.
				int n = Math.min(length, byteBuffer.remaining());
				byteBuffer.put(bytes, offset, n);
				offset += n;
				length -= n;
				byteBuffer.flip();
				CoderResult result;
				do {
					// Passing false for end of input leaves a partial character in byteBuffer
					// instead of reporting it as malformed.
					result = decoder.decode(byteBuffer, charBuffer, false);
					charBuffer.flip();
					encodingWriter.append(charBuffer);
					charBuffer.clear();
					if (result.isError()) {
						// Characters decoded before a malformed or unmappable byte have already
						// been written before the exception is thrown.
						result.throwException();
					}
				} while (result.isOverflow());
				byteBuffer.compact();
			}
		} catch (IOException e) {
			// On failure the pending bytes and chars are discarded, so the next call starts clean.
			byteBuffer.clear();
			charBuffer.clear();
			throw e;
		}
		if (autoFlush) {
			flush();
		}
	}
	
	public CharsetDecoder getDecoder(){
		return decoder;
	}
	
	public CharsetEncoder getEncoder(){
		return encoder;
	}
	
	public void flush() throws IOException{
		encodingWriter.flush();
	}
	
	public void reset() throws IOException{
	
		flush();
		// Also clears bytes held back from a split character.
		decoder.reset();
		encoder.reset();
		byteBuffer.clear();
	}
	
	public boolean isAutoFlush(){
		return autoFlush;
	}
	
	public void setAutoFlush(boolean autoFlush){
		this.autoFlush = autoFlush;
	}
	
	public Charset getSourceCharset() {
		return sourceCharset;
	}
	
	public Charset getTargetCharset() {
		return targetCharset;
	}
	
}
