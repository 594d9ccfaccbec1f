package com.ibm.jzos;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A filtering input stream, which handles only z/OS compressed data. <br/>
 * 
 * <p/>
 * The compressed input stream serves as a wrapper for a dataset to be
 * re-read in its original and uncompressed form. Data should be in compressed
 * format when being read from the stream.<br/>
 * 
 * <p/>
 * To improve performance it is recommended to wrap a zOS compressed input
 * stream inside a {@link java.io.BufferedInputStream} as in ...
 * 
 * <pre>
 * BufferedInputStream bis = new BufferedInputStream(new ZCompressorInputStream(
 * 		compressor, new FileInputStream(&quot;myfile.gz&quot;)));
 * </pre>
 * 
 * <p/>
 * The input stream needs to be closed using the {@link #close()} method in
 * order to release all related system resources.
 * 
 * @see ZCompressor
 */
public class ZCompressorInputStream extends FilterInputStream {
	static final int DEFAULT_BUF_SIZE = 8192;
	
	ZCompressor compressor;
	Buffer cbuf;   // compressed buffer
	Buffer ebuf;   // expanded buffer
	boolean readEOF;
	/**
	 * Kept as long so running totals past Integer.MAX_VALUE bytes do not overflow.
	 */
	long totalSourceBytes;
	long totalExpandedBytes;
	
	// default to this class will release the ZCompressor on close, unless someone explicitly tells us
	// that we should not: releaseZCompressorOnClose(false)
	boolean releaseZCompressorOnClose = true; 
	
	/**
	 * Create a z/OS compressed input stream wrapping the given input stream
	 * using a preinitialized ZCompressor.  Note that you must call close() on the ZCompressorInputStream
	 * for the ZCompressor to be released when the stream is complete. If another
	 * inputStream will be layered on this inputstream then releaseZCompressorOnClose should be set to false on this
	 * stream, and then called true on the outer-most stream. See releaseZCompressorOnClose(...) documentation for more information.
	 *
	 * @param compressor
	 *            the ZCompressor associated with this stream
	 * @param in
	 *            the input stream
	 */
	public ZCompressorInputStream(ZCompressor compressor, InputStream in) {
		this(compressor, in, DEFAULT_BUF_SIZE);
	}
	
	/**
	 * Create a z/OS compressed input stream wrapping the given input stream
	 * using a preinitialized ZCompressor.  Note that you must call close() on the ZCompressorInputStream
	 * for the ZCompressor to be released when the stream is complete. If another
	 * inputStream will be layered on this inputstream then releaseZCompressorOnClose should be set to false on this
	 * stream, and then called true on the outer-most stream.  See releaseZCompressorOnClose(...) documentation for more information.
	 *
	 * @param compressor
	 *            the ZCompressor associated with this stream
	 * @param in
	 *            the input stream
	 * @param buflen
	 *            the length of the input buffer
	 */
	public ZCompressorInputStream(ZCompressor compressor, InputStream in, int buflen) {
		super(in);
		this.compressor = compressor;
		cbuf = new Buffer(buflen);
		ebuf = new Buffer(buflen);
	}

	/**
	 * Set to false to instruction the InputStream to not try and automatically release the ZCompressor on close, 
	 * the application will be responsible for releasing the ZCompressor.  
	 * <br>
	 * Note: If you layer different InputStreams over this ZCompressorInputStream,
	 * you want to call ZCompressorInputStream.close() as soon as the stream in no longer needed.  If this inputstream is
	 * layered by other InputStreams, use this method to ensure the ZCompressor is not released when the underlying InputStream 
	 * is closed.  You may call release() on the ZCompressor to release its resources.
	 * 
     * @param value
     * 			  true (default), instruction the InputStream to release the ZCompressor on release, else NO
     */
     public void releaseZCompressorOnClose(boolean value) {
    	 this.releaseZCompressorOnClose = value;
     }
     
	public long getTotalSourceBytes() {
		return totalSourceBytes;
	}

	public long getTotalExpandedBytes() {
		return totalExpandedBytes;
	}
	   	   
    /**
     * Close this input stream, freeing up the resources held by the
     * compressor, if releaseZCompressorOnClose is set to true, and the underlying InputStream.  If 
     * releaseZCompressorOnClose is false the application is responsible for 
     * releaseing the ZCompressor when done.
     * 
     * @see #releaseZCompressorOnClose(boolean)
     * @see ZCompressor#release()
     * @see InputStream#close()
     */
    @Override
    public void close() throws IOException {
    	if (releaseZCompressorOnClose) {
    		compressor.release();
    	}
    	super.close();
    }
    
	/**
	 * @see java.io.FilterInputStream#read()
	 */
	@Override
    public int read() throws IOException {
		if (ebuf.available() == 0 && !expandMoreData()) {
			return -1;
		}
		return ebuf.buf[ebuf.start++] & 0xFF;
    }
    
    @Override
    public int read(byte[] b) throws IOException {
    	return read(b, 0, b.length);
    }

	/**
	 * Reads up to "readBufLen" bytes of expanded data into the given buffer.
	 *
     * @param readBuf the buffer into which the data is to be
     * 		  read, with at least "readBufLen" bytes starting at offset "readBufOff".
     * @param readBufOff the start offset in readBuf
     * @param readBufLen the maximum number of bytes to read
	 * 
	 * @see java.io.FilterInputStream#read(byte[], int, int)
	 */
	
	@Override
	public int read(byte[] readBuf, int readBufOff, int readBufLen) throws IOException {

		if (ebuf.available() == 0 && !expandMoreData()) {
			return -1;
		}
		return ebuf.get(readBuf, readBufOff, readBufLen);
	}
    
    private boolean expandMoreData() throws IOException {
    	// Expands what cbuf holds into the free end of ebuf, refilling cbuf from the underlying
    	// stream until some bytes come out. False when nothing more can be expanded.
    	ebuf.trim();
    	while (true) {
    		ZCompressor.Result result;
    		try {
    			result = compressor.expand(ebuf.buf, ebuf.end, cbuf.buf, cbuf.start,
    					cbuf.startBitOffset, cbuf.available());
    		} catch (RcException e) {
    			throw new IOException(e);
    		}
    		cbuf.start += result.getSourceBytesUsed();
    		cbuf.startBitOffset = result.getExtraCompressedBitsUsed();
    		ebuf.end += result.getTargetBytesUsed();
    		totalExpandedBytes += result.getTargetBytesUsed();
    		if (result.getTargetBytesUsed() > 0) {
    			return true;
    		}
    		if (readEOF || ebuf.used() == ebuf.buf.length) {
    			return false;
    		}
    		cbuf.trim();
    		int n = cbuf.readMoreFrom(in);
    		readEOF = n < 0;
    		if (n > 0) {
    			totalSourceBytes += n;
    		}
    	}
    }
        
    @Override
    public long skip(long n) throws IOException {
        // Fast path: enough expanded bytes are buffered, so moving the read position is the whole
        // skip. For example, with 100 buffered and n = 40, start moves by 40 and 60 remain.
        if (ebuf.available() >= n) {
            ebuf.start += n;
            return n;
        }
            
        // Otherwise it expands more until at least n bytes are buffered. If the data ends first,
        // nothing is skipped and 0 is returned, even when some bytes were buffered.
        while (ebuf.available() < n) {
        	if (!expandMoreData())
        		return 0;
        }
        // The loop left at least n bytes buffered, and available() is an int. So n fits in an int,
        // and the implicit narrowing in += loses nothing.
        ebuf.start += n;
    	
        return n;
    }
    
    
    /**
     * Worst case, 0, indicating that we don't have a buffered EOF segment yet.
     *
     * @see java.io.FilterInputStream#available()
     */
    @Override
    public int available() throws IOException {
        // Counts only bytes already expanded into ebuf. Compressed data not yet expanded is left
        // out, so 0 does not mean end of stream.
        return ebuf.available();
    }

    
    /**
     * @return false: mark and reset do nothing here
     * @see java.io.InputStream#markSupported()
     */
    @Override
    public boolean markSupported() {
        return false;
    }
    
    /**
     * Marks the current position in this input stream.
     *
     * @param limit 
     *            max number of bytes to read before the mark position gets invalidated
     * 
     * @see java.io.FilterInputStream#markSupported()
     * @see #reset()
     */
    @Override
	public void mark(int limit) {
		// For z/OS Compression, do nothing
	}
    
    /**
     * Repositions this input stream to the position at the time the mark method
     * was last called on this input stream.
     *
     * @see #mark(int)
     */
    @Override
    public void reset() throws IOException {
    }
	
	/**
	 * Internal class for zOS compression buffer 
	 */
	private static class Buffer {
		/**
		 * skip() moves start forward to consume bytes, so start is the read position in buf.
		 */
		public byte[] buf;
		public int start;
		public int end;
		public int startBitOffset;

		public Buffer(int length) {
			buf = new byte[length];
		}
	
		// amount buffer in use
		public int used() {
			return end;
		}
	
		// the number of available bytes to be read from the buffer
		public int available() {
			return end - start;
		}
	
		public int get(byte[] dest, int destOff, int len) {
			int n = Math.min(len, available());
			System.arraycopy(buf, start, dest, destOff, n);
			start += n;
			return n;
		}
	
		public int readMoreFrom(InputStream is) throws IOException {
			int n = is.read(buf, end, buf.length - end);
			if (n > 0) {
				end += n;
			}
			return n;
		}

		public void trim() {
			// Moves the unread bytes to the front; startBitOffset still applies to buf[start].
			System.arraycopy(buf, start, buf, 0, end - start);
			end -= start;
			start = 0;
		}
	}
}
