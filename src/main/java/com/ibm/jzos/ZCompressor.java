package com.ibm.jzos;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * This class is a implementation of z/OS Compression using "CMPSC" instruction
 * 
 * @see BufferCompressor
 */
public class ZCompressor implements BufferCompressor {
	static { ZUtil.touch(); }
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
		hCompress = basicInit(dictionaries, bits);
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
		this(bits, readDictionaries(bits, dictionaryStream));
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
		this(bits, readDictionaries(bits, dictionaryFilename));
	}
	
    /**
     * @return the length of a dictionary in bytes.
     *         
     * @param symbolBits
     *            the number of bits in an "out of dictionary symbol", typically 9 or 12 bits.
     */
	public static int getDictionaryLength(int symbolBits) {
		// 2^symbolBits entries of 8 bytes. The dictionaries are a compression dictionary followed
		// by an expansion dictionary, each this long.
		return 8 << symbolBits;
	}

	/**
	 * Synchronized, so concurrent calls run one at a time.
	 */
	public synchronized void release() {
		if (hCompress != 0) {
			basicRelease(hCompress);
			hCompress = 0;
		}
	}
	
	/**
	 * The finalizer runs at an unspecified time, if at all, so callers should call release()
	 * themselves rather than rely on it.
	 */
	@Override
	protected void finalize() throws Throwable {
		release();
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
		Result result = compress(output, outoff, 0, input, inoff, inlen);
		if (result.getSourceBytesUsed() < inlen) {
			throw new RcException("CMPSC output buffer too small", 1);
		}
		// A last byte partly filled by the final symbol counts as written.
		return result.getTargetBytesUsed() + (result.getExtraCompressedBitsUsed() > 0 ? 1 : 0);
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
		checkArgs(output, outoff, input, inoff, inlen);
		return new Result(invokeCMPSC(hCompress, false, output, outoff, input, inoff, inlen, outOffExtraBits));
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
			// Source bytes in the high word; the low word counts target bits, 8 per byte.
			sourceBytesUsed = (int) (lengths >>> 32);
			targetBytesUsed = (int) lengths >>> 3;
			extraCompressedBitsUsed = (int) lengths & 7;
		}
		
		/**
		 * @return the number of source bytes read or used
		 */
		public int getSourceBytesUsed() {
			return sourceBytesUsed;
		}
		
		/**
		 * @return the number of target bytes used
		 */
		public int getTargetBytesUsed() {
			return targetBytesUsed;
		}
		
		/**
		 * @return the number of extra compressed bits used
		 */
		public int getExtraCompressedBitsUsed() {
			return extraCompressedBitsUsed;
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
		Result result = expand(output, outoff, input, inoff, 0, inlen);
		// Only the padding of the last byte may be left over.
		if (result.getSourceBytesUsed() + (result.getExtraCompressedBitsUsed() > 0 ? 1 : 0) < inlen) {
			throw new RcException("CMPSC output buffer too small", 1);
		}
		return result.getTargetBytesUsed();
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
		checkArgs(output, outoff, input, inoff, inlen);
		return new Result(invokeCMPSC(hCompress, true, output, outoff, input, inoff, inlen, inOffExtraBits));
	}
	
	private void checkArgs(byte[] output, int outoff,
                    byte[] input, int inoff, int inlen) {
		if (hCompress == 0) {
			throw new IllegalStateException("ZCompressor has been released");
		}
		Objects.checkFromIndexSize(inoff, inlen, input.length);
		Objects.checkFromToIndex(outoff, output.length, output.length);
	}	
	
	private static byte[] readDictionaries(int bits, String dictionaryFilename) throws IOException {
		try (InputStream is = new FileInputStream(dictionaryFilename)) {
			return readDictionaries(bits, is);
		}
	}

	private static byte[] readDictionaries(int bits, InputStream is) throws IOException {
		byte[] dictionaries = is.readNBytes(2 * getDictionaryLength(bits));
		if (dictionaries.length < 2 * getDictionaryLength(bits)) {
			throw new IOException("Dictionaries are " + dictionaries.length + " bytes, expected " + 2 * getDictionaryLength(bits));
		}
		return dictionaries;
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
