package com.ibm.jzos;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class is a implementation of z/OS Compression using "CMPSC" instruction
 * 
 * @see BufferCompressor
 */
public class ZCompressor implements BufferCompressor {
	// A handle to the native compressor created by native method "basicInit".
	private long hCompress;
	
	/**
	 * Create a z/OS Compressor.
	 * 
	 * @param bits
	 *            the number bits in an "out of dictionary symbol", typically 9 or 12 bits.
	 * @param dictionaries
	 *            the dictionaries for this compressor
	 * 
	 * @see #getDictionaryLength(int)
	 */
	public ZCompressor(int bits, byte[] dictionaries) {
	}
	
	/**
	 * Creates a z/OS Compressor.
	 * 
	 * @param bits
	 *            the number of bits in an "out of dictionary symbol", typically 9 or 12 bits.
	 * @param dictionaryStream
	 *            an input stream containing the dictionaries for this compressor
	 */
	public ZCompressor(int bits, InputStream dictionaryStream) throws IOException {
	}

	/**
	 * Creates a z/OS Compressor.
	 * 
	 * @param bits
	 *            the number of bits in an "out of dictionary symbol", typically 9 or 12 bits.
	 * @param dictionaryFilename
	 *            a filename containing the dictionaries for this compressor
	 *
	 * @throws IOException 
	 * 				dictionary file not found or unable to read
	 *              dictionary file size is less than expected
	 */
	public ZCompressor(int bits, String dictionaryFilename) throws IOException {
	}
	
    /**
     * @return the length of a dictionary in bytes.
     *         
     * @param symbolBits
     *            the number of bits in an "out of dictionary symbol", typically 9 or 12 bits.
     */
	public static int getDictionaryLength(int symbolBits) {
		return 0;
	}

	/**
	 * Synchronized, so concurrent calls run one at a time.
	 */
	public synchronized void release() {
	}
	
	/**
	 * The finalizer runs at an unspecified time, if at all, so callers should call release()
	 * themselves rather than rely on it.
	 */
	@Override
	protected void finalize() throws Throwable {
	}
	
    /**
     * compress a buffer of bytes. Also see {@link #compress(byte[], int, int, byte[], int, int)}
     * 
     * @param output 
     *            destination buffer for compressed bytes
     * @param outoff 
     *            destination buffer offset
     * @param input 
     * 			  source buffer containing bytes to be compressed 
     * @param inoff 
     * 			  source buffer offset
     * @param inlen
     *            the length of the buffer to be compressed
     * @return the number of bytes compressed.
     * @throws RcException 
     */
	@Override
	public int compressBuffer(byte[] output, int outoff, byte[] input, int inoff, int inlen) throws RcException {
		return 0;
	}
	
	/**
	 * compress a buffer of bytes.
	 * 
	 * @param output
	 *            destination buffer for compressed bytes
	 * @param outoff
	 *            destination buffer offset
	 * @param outOffExtraBits 
	 *            offset in extra bits into the target buffer
	 * @param input
	 *            source buffer containing bytes to be compressed
	 * @param inoff
	 *            source buffer offset
	 * @param inlen
	 *            the length of the source buffer to be compressed
	 * @return the number source bytes compressed, the number of bytes in the target buffer,
	 *         and the number of extra compressed bits used.
	 * @throws RcException 
	 */
	public Result compress(byte[] output, int outoff, int outOffExtraBits,
			byte[] input, int inoff, int inlen) throws RcException {
		return null;
	}
	
	/**
	 * The result of a compress or expand operation
	 */
	public static class Result {
		/**
		 * Compressed output need not end on a byte boundary. With 9-bit symbols, 3 symbols take 27
		 * bits: 3 full bytes and 3 bits more. The extra bit count is what outOffExtraBits and
		 * inOffExtraBits describe.
		 */
		private int sourceBytesUsed;
		private int targetBytesUsed;
		private int extraCompressedBitsUsed;
		
		/**
		 * All three counts arrive packed in one long.
		 */
		Result(long lengths) {
		}
		
		/**
		 * @return the number of source bytes read or used
		 */
		public int getSourceBytesUsed() {
			return 0;
		}
		
		/**
		 * @return the number of target bytes used
		 */
		public int getTargetBytesUsed() {
			return 0;
		}
		
		/**
		 * @return the number of extra compressed bits used
		 */
		public int getExtraCompressedBitsUsed() {
			return 0;
		}
		
	}

	/**
     * expand a buffer of bytes. Also see {@link #expand(byte[], int, byte[], int, int, int)}
     *
	 * @param output
	 *            destination buffer for expanded bytes
	 * @param outoff
	 *            destination buffer offset
	 * @param input
	 *            source buffer containing bytes to be expanded
	 * @param inoff
	 *            source buffer offset
	 * @param inlen
	 *            The number of bytes to be expanded
     * 
     * @return the number of bytes expanded.
	 * @throws RcException 
	 */
	@Override
	public int expandBuffer(byte[] output, int outoff, byte[] input, int inoff, int inlen) throws RcException {
		return 0;
	}

	/**
	 * expand a buffer of bytes.
	 * 
	 * @param output
	 *            destination buffer for expanded bytes
	 * @param outoff
	 *            destination buffer offset
	 * @param input
	 *            source buffer containing bytes to be expanded
	 * @param inoff
	 *            source buffer offset
	 * @param inOffExtraBits 
	 *            offset in extra bits into the source buffer
	 * @param inlen
	 *            the length of the source buffer to be expanded
	 * @return the number source bytes expanded, the number of bytes in the target buffer,
     *         and the number of extra compressed bits used.
	 * @throws RcException 
	 */
	public Result expand(byte[] output, int outoff, byte[] input, int inoff,
			int inOffExtraBits, int inlen) throws RcException {
		return null;
	}
	
	private void checkArgs(byte[] output, int outoff,
                    byte[] input, int inoff, int inlen) {
	}	
	
	private static byte[] readDictionaries(int bits, String dictionaryFilename) throws IOException {
		return null;
	}

	private static byte[] readDictionaries(int bits, InputStream is) throws IOException {
		return null;
	}
	
	/**
	 * basicInit returns the handle kept in hCompress; basicRelease and invokeCMPSC take it back as
	 * their first argument.
	 */
	private native long basicInit(byte[] dictionaries, int bits);
	private native void basicRelease(long handle);
	/**
	 * One native entry serves both directions, and the expand flag selects which.
	 */
	private native long invokeCMPSC(long handle, boolean expand, byte[] output, int outoff,
			byte[] input, int inoff, int inlen, int extraBits);
	
}
