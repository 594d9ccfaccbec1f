package com.ibm.jzos;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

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
	private ThreadLocal<Transcoder> transcoderThreadLocal;
	private boolean active = true;
	private String sourceEncoding;
	private String targetEncoding;
	private byte[] translateTable;
	private byte[] translateBuffer;
	
	public TranscodingPrintStream(OutputStream out, boolean autoFlush, String targetEncoding, boolean enable) throws UnsupportedEncodingException{
		this(out, autoFlush, Charset.defaultCharset().name(), targetEncoding, enable);
	}
	
	public TranscodingPrintStream(OutputStream out, boolean autoFlush, String sourceEncoding, String targetEncoding, boolean enable) throws UnsupportedEncodingException{
		super(out, autoFlush, sourceEncoding);
		this.sourceEncoding = sourceEncoding;
		this.targetEncoding = targetEncoding;
		this.active = enable;
		if (active) {
			initialize();
		}

	}

	private void initialize() throws UnsupportedEncodingException{
		// Where both encodings are single-byte, each source byte maps to one target byte.
		byte[] bytes = new byte[256];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		byte[] table = new String(bytes, sourceEncoding).getBytes(targetEncoding);
		if (Charset.forName(sourceEncoding).newEncoder().maxBytesPerChar() == 1
				&& Charset.forName(targetEncoding).newEncoder().maxBytesPerChar() == 1) {
			translateTable = table;
		} else {
			transcoderThreadLocal = new ThreadLocal<>();
		}

	}

	/**
	 * Writes the specified byte to this stream.
	 */
	@Override
	public void write(int b) {	
		write(new byte[] {(byte) b}, 0, 1);
	}
	
	/**
	 * @see java.io.FilterOutputStream#write(byte[], int, int)
	 */
    @Override
    public void write(byte[] buf, int off, int len) {
        if (active) {
            transcode(buf, off, len);
        } else {
            super.write(buf, off, len);
        }
    }
	
	private void transcode(byte[] buf, int off, int len){
		if (translateTable == null) {
			try {
				getTranscoder().translate(buf, off, len);
			} catch (IOException e) {
				setError();
			}
			return;
		}
		synchronized (this) {
			if (translateBuffer == null || translateBuffer.length < len) {
				translateBuffer = new byte[len];
			}
			for (int i = 0; i < len; i++) {
				translateBuffer[i] = translateTable[buf[off + i] & 0xFF];
			}
			writeTranslatedBytes(translateBuffer, 0, len);
		}
	}

	/**
	 * Synchronized on the stream, so the bytes of one call are never interleaved with another
	 * thread's.
	 */
	private synchronized void writeTranslatedBytes(byte[] buf, int off, int len){
		super.write(buf, off, len);
	}
	
	public boolean isActive(){
		return active;	
	}

	/**
	 * @return Returns the translateTable.
	 */
	public byte[] getTranslateTable() {
		return translateTable;
	}
	
	@Override
	public void flush(){
		super.flush();
	}

	private synchronized Transcoder getTranscoder(){
		// Flushed after each call, so the bytes of a call reach writeTranslatedBytes together.
		Transcoder transcoder = transcoderThreadLocal.get();
		if (transcoder == null) {
			transcoder = new Transcoder(sourceEncoding, targetEncoding, new OutputStream() {
				@Override
				public void write(int b) {
					writeTranslatedBytes(new byte[] {(byte) b}, 0, 1);
				}

				@Override
				public void write(byte[] buf, int off, int len) {
					writeTranslatedBytes(buf, off, len);
				}
			}, 1024, 1024, true);
			transcoderThreadLocal.set(transcoder);
		}
		return transcoder;
	}
	
	
}
