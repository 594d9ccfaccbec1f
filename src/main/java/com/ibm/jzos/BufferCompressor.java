package com.ibm.jzos;

/**
 * Compresses or expands a whole buffer at a time.
 */
public interface BufferCompressor {

    /**
     * Compresses inlen bytes of input at inoff into output at outoff.
     *
     * @return the number of bytes written to output
     */
    int compressBuffer(byte[] output, int outoff, byte[] input, int inoff, int inlen) throws RcException;

    /**
     * Expands inlen bytes of input at inoff into output at outoff.
     *
     * @return the number of bytes written to output
     */
    int expandBuffer(byte[] output, int outoff, byte[] input, int inoff, int inlen) throws RcException;
}
