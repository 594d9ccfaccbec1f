package com.ibm.jzos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Factory to obtain compressing OutputStreams and expanding InputStreams with a specific compression algorithm.
 * The compression type defaults to "gzip" and can be set with the system property
 * {@link #PROPERTY_COMPRESSION_TYPE}.<p>
 * 
 * Factories can be obtained through {@link #getDefault()} or
 * {@link #getFactory(Algorithm, String)}, and their resources are released with
 * {@link #releaseDefault()} or {@link #release()}.
 * <p>
 *
 * BufferCompressors may be obtained using {@link #getBufferCompressor()}.
 */
public class CompressionFactory {
    /** A System property indicating what type of algorithm to use */
    public final static String PROPERTY_COMPRESSION_TYPE = "com.ibm.jzos.compression.type";
    
    /** Default compression type, currently GZIP */ 
    public final static String DEFAULT_COMPRESSION_TYPE = Algorithm.gzip.toString();

    /** Enumerated compression algorithms */
    public enum Algorithm { zcmpsc, gzip, deflate }
    
    // Static default factory will be lazily evaluated
    private static CompressionFactory defaultFactory = null;
    
    /**
     * Selects zcmpsc, gzip or deflate. Enum names serve as the type strings, for example
     * Algorithm.gzip.toString() is "gzip".
     */
    private Algorithm algorithm;
    private String[] algorithmParms;
    /**
     * One ZCompressor per factory. makeZCompressor returns the same one once it has been obtained,
     * and releaseZCompressor frees it. Both lock the factory.
     */
    private ZCompressor zcompressor;

    /** 
     * Obtain the default instance of the CompressionFactory configured by 
     * the {@link #PROPERTY_COMPRESSION_TYPE} system property or gzip if not set.
     * 
     * @return the CompressionFactory instance
     */
    public static synchronized CompressionFactory getDefault() {
      // Built on first use and kept in defaultFactory. Synchronized on the class, so concurrent
      // first calls and releaseDefault cannot overlap.
      return null;
    }
    
    /**
     * Release the default CompressionFactory instance.
     */
    public static synchronized void releaseDefault() {}
    
    /**
     * Obtain a factory instance for the given algorithm and algorithmParms.
     * @param algorithm
     * @param algorithmParms
     * @return the CompressionFactory instance
     */
    public static CompressionFactory getFactory(Algorithm algorithm, String algorithmParms) {
      // The caller owns the returned factory and frees its resources with release().
      return null;
    }
    
    private CompressionFactory(Algorithm algorithm, String algorithmParms){}
    
    /**
     * Parses a type string such as the PROPERTY_COMPRESSION_TYPE value. It can throw
     * IllegalArgumentException.
     */
    private CompressionFactory(String typeString) throws IllegalArgumentException {}

    /**
     * Indicates that the ZCompressor resource should be released
     * by {@link #releaseZCompressor()}
     */
    private boolean doRelease = true;

    /**
     * Obtain compression algorithm.
     * @return the algorithm
     */
    public Algorithm getAlgorithm() {
      return null;
    }
    
    /**
     * Obtain compression algorithm parameters.
     * @return the algorithm parameters
     */
    public String[] getAlgorithmParms() {
      return null;
    }
    
    /**
     * Obtain an OutputStream that will compress data written to it
     * and write it to the <code>out</code> stream.  The type of
     * compression is determined by the factory settings.
     * 
     * @param out the underlying stream to which data is written.
     * @return a compressing stream
     * @throws IOException 
     */
    public OutputStream getCompressingOutputStream(OutputStream out) 
        throws IOException {
      return null;
    }
   
    /**
     * Obtain an OutputStream that will compress data written to it
     * and write it to the <code>out</code> stream.  The type of
     * compression is determined by the factory settings.
     * 
     * @param out the underlying stream to which data is written.
     * @param size the size of the internal buffer in bytes
     * @return a compressing stream
     * @throws IOException 
     */
    public OutputStream getCompressingOutputStream(OutputStream out, int size)
      throws IOException {
      return null;
    }
    
    /**
     * Obtain an InputStream that will expand relative to the compression algorithm
     * given in the factory configuration
     * @param in the input stream to read data from
     * @return a new expanding input stream
     * @throws IOException
     */
    public InputStream getExpandingInputStream(InputStream in) throws IOException {
      return null;
    }
  
    /**
     * Obtain an InputStream that will expand relative to the compression algorithm
     * given in the factory configuration
     * @param in the input stream to read data from
     * @param size the size of the internal buffer in bytes
     * @return a new expanding input stream
     * @throws IOException
     */
    public InputStream getExpandingInputStream(InputStream in, int size) throws IOException {
      return null;
    }
    
    /**
     * Obtain a BufferCompressor suitable for compressing/expanding
     * buffers with the compression algorithm and parms.
     * @return a new buffer compressor instance
     * @throws IOException
     */
    public BufferCompressor getBufferCompressor() throws IOException {
      // Each call returns a new buffer compressor.
      return null;
    }

    /**
     * Release the factory resources.
     *
     * @see #getFactory(Algorithm, String)
     */
    public void release(){}       
    
    /**
     * Release the held ZCompressor instance.
     */
    private synchronized void releaseZCompressor(){}
    
    /**
     * Provide a new ZCompressor instance or the same one if already obtained
     * @return the ZCompressor instance
     * @throws IOException 
     */
    private synchronized ZCompressor makeZCompressor() throws IOException {
      return null;    	
    }
    
   /**
    * A Deflater holds native memory until end() is called on it.
    */
   private Deflater makeDeflater() {
     return null;
   }
   
   /**
    * An Inflater holds native memory until end() is called on it.
    */
   private Inflater makeInflater() {
     return null;
   }

   /**
    * Static, so both nested compressors can validate their output and input ranges the same way.
    */
   private static void checkArgs(byte[] output, int outoff,
                                 byte[] input, int inoff,
                                 int inlen)
   {}

   /**
    * Static nested class, so it carries no reference to a factory.
    */
   private static class GZIPBufferCompressor implements BufferCompressor {
   
    @Override
    public int compressBuffer(byte[] output, int outoff,
                              byte[] input, int inoff,
                              int inlen)
    {
      // Anonymous subclass that overrides toByteArray, whose standard version returns a copy. With
      // an initial size of 0, the buffer grows from empty.
      new ByteArrayOutputStream(0) {
        @Override
        public byte[] toByteArray() {
          return null;
        }
      };
      return -10;
    }

    @Override
    public int expandBuffer(byte[] output, int outoff,
                            byte[] input, int inoff,
                            int inlen)
    {
      return -10;
    }
  }
  
  /**
   * Inner class. It calls the enclosing factory's makeDeflater and makeInflater and keeps one
   * Inflater and one Deflater across calls.
   */
  private class DeflateBufferCompressor implements BufferCompressor {
  
    private Inflater inflater;
    private Deflater deflater;
  
    DeflateBufferCompressor(){}
  
    @Override
    public int compressBuffer(byte[] output, int outoff,
                              byte[] input, int inoff,
                              int inlen)
    {
      return -10;
    }
  
    @Override
    public int expandBuffer(byte[] output, int outoff,
                            byte[] input, int inoff,
                            int inlen)
    {
      return -10;
    }
  }
}
