package com.ibm.jzos;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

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
      if (defaultFactory == null) {
        defaultFactory = new CompressionFactory(System.getProperty(PROPERTY_COMPRESSION_TYPE, DEFAULT_COMPRESSION_TYPE));
      }
      return defaultFactory;
    }
    
    /**
     * Release the default CompressionFactory instance.
     */
    public static synchronized void releaseDefault() {
      if (defaultFactory != null) {
        defaultFactory.release();
        defaultFactory = null;
      }
    }
    
    /**
     * Obtain a factory instance for the given algorithm and algorithmParms.
     * @param algorithm
     * @param algorithmParms
     * @return the CompressionFactory instance
     */
    public static CompressionFactory getFactory(Algorithm algorithm, String algorithmParms) {
      // The caller owns the returned factory and frees its resources with release().
      return new CompressionFactory(algorithm, algorithmParms);
    }
    
    private CompressionFactory(Algorithm algorithm, String algorithmParms){
      this.algorithm = algorithm;
      this.algorithmParms = algorithmParms == null ? new String[0] : algorithmParms.split(",");
    }
    
    /**
     * Parses a type string such as the PROPERTY_COMPRESSION_TYPE value. It can throw
     * IllegalArgumentException.
     */
    private CompressionFactory(String typeString) throws IllegalArgumentException {
      // "algorithm[,parm...]", for example "zcmpsc,12,/u/me/dict"; valueOf rejects an unknown name.
      this(Algorithm.valueOf(typeString.split(",", 2)[0]),
           typeString.indexOf(',') < 0 ? null : typeString.substring(typeString.indexOf(',') + 1));
    }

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
      return algorithm;
    }
    
    /**
     * Obtain compression algorithm parameters.
     * @return the algorithm parameters
     */
    public String[] getAlgorithmParms() {
      return algorithmParms;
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
      // 512 bytes, the java.util.zip streams' own default buffer size.
      return getCompressingOutputStream(out, 512);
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
      switch (algorithm) {
      case gzip:
        return new GZIPOutputStream(out, size);
      case deflate:
        return new DeflaterOutputStream(out, makeDeflater(), size);
      default:
        return new ZCompressorOutputStream(makeZCompressor(), out, size);
      }
    }
    
    /**
     * Obtain an InputStream that will expand relative to the compression algorithm
     * given in the factory configuration
     * @param in the input stream to read data from
     * @return a new expanding input stream
     * @throws IOException
     */
    public InputStream getExpandingInputStream(InputStream in) throws IOException {
      return getExpandingInputStream(in, algorithm == Algorithm.zcmpsc ? ZCompressorInputStream.DEFAULT_BUF_SIZE : 512);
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
      switch (algorithm) {
      case gzip:
        return new GZIPInputStream(in, size);
      case deflate:
        return new InflaterInputStream(in, makeInflater(), size);
      default:
        // The factory owns its ZCompressor and releases it in release(), not the stream.
        ZCompressorInputStream zin = new ZCompressorInputStream(makeZCompressor(), in, size);
        zin.releaseZCompressorOnClose(false);
        return zin;
      }
    }
    
    /**
     * Obtain a BufferCompressor suitable for compressing/expanding
     * buffers with the compression algorithm and parms.
     * @return a new buffer compressor instance
     * @throws IOException
     */
    public BufferCompressor getBufferCompressor() throws IOException {
      // Each call returns a new buffer compressor.
      switch (algorithm) {
      case gzip:
        return new GZIPBufferCompressor();
      case deflate:
        return new DeflateBufferCompressor();
      default:
        return makeZCompressor();
      }
    }

    /**
     * Release the factory resources.
     *
     * @see #getFactory(Algorithm, String)
     */
    public void release(){
      releaseZCompressor();
    }
    
    /**
     * Release the held ZCompressor instance.
     */
    private synchronized void releaseZCompressor(){
      if (doRelease && zcompressor != null) {
        zcompressor.release();
      }
      zcompressor = null;
    }
    
    /**
     * Provide a new ZCompressor instance or the same one if already obtained
     * @return the ZCompressor instance
     * @throws IOException 
     */
    private synchronized ZCompressor makeZCompressor() throws IOException {
      // zcmpsc parms: the symbol bits and the dictionaries' file name.
      if (zcompressor == null) {
        zcompressor = new ZCompressor(Integer.parseInt(algorithmParms[0]), algorithmParms[1]);
      }
      return zcompressor;
    }
    
   /**
    * A Deflater holds native memory until end() is called on it.
    */
   private Deflater makeDeflater() {
     // deflate parm: the compression level.
     return new Deflater(algorithmParms.length > 0 ? Integer.parseInt(algorithmParms[0]) : Deflater.DEFAULT_COMPRESSION);
   }
   
   /**
    * An Inflater holds native memory until end() is called on it.
    */
   private Inflater makeInflater() {
     return new Inflater();
   }

   /**
    * Static, so both nested compressors can validate their output and input ranges the same way.
    */
   private static void checkArgs(byte[] output, int outoff,
                                 byte[] input, int inoff,
                                 int inlen)
   {
     Objects.checkFromIndexSize(inoff, inlen, input.length);
     Objects.checkFromToIndex(outoff, output.length, output.length);
   }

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
      checkArgs(output, outoff, input, inoff, inlen);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream(0) {
        @Override
        public byte[] toByteArray() {
          return buf;
        }
      };
      try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
        gzip.write(input, inoff, inlen);
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
      System.arraycopy(bytes.toByteArray(), 0, output, outoff, bytes.size());
      return bytes.size();
    }

    @Override
    public int expandBuffer(byte[] output, int outoff,
                            byte[] input, int inoff,
                            int inlen)
    {
      checkArgs(output, outoff, input, inoff, inlen);
      try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(input, inoff, inlen))) {
        int n = gzip.readNBytes(output, outoff, output.length - outoff);
        if (gzip.read() >= 0) {
          throw new IndexOutOfBoundsException("Output buffer too small");
        }
        return n;
      } catch (IOException e) {
        throw new IllegalArgumentException(e);
      }
    }
  }
  
  /**
   * Inner class. It calls the enclosing factory's makeDeflater and makeInflater and keeps one
   * Inflater and one Deflater across calls.
   */
  private class DeflateBufferCompressor implements BufferCompressor {
  
    private Inflater inflater;
    private Deflater deflater;
  
    DeflateBufferCompressor(){
      inflater = makeInflater();
      deflater = makeDeflater();
    }
  
    @Override
    public int compressBuffer(byte[] output, int outoff,
                              byte[] input, int inoff,
                              int inlen)
    {
      checkArgs(output, outoff, input, inoff, inlen);
      deflater.reset();
      deflater.setInput(input, inoff, inlen);
      deflater.finish();
      int n = deflater.deflate(output, outoff, output.length - outoff);
      if (!deflater.finished()) {
        throw new IndexOutOfBoundsException("Output buffer too small");
      }
      return n;
    }
  
    @Override
    public int expandBuffer(byte[] output, int outoff,
                            byte[] input, int inoff,
                            int inlen)
    {
      checkArgs(output, outoff, input, inoff, inlen);
      inflater.reset();
      inflater.setInput(input, inoff, inlen);
      try {
        int n = inflater.inflate(output, outoff, output.length - outoff);
        if (!inflater.finished()) {
          throw new IndexOutOfBoundsException("Output buffer too small");
        }
        return n;
      } catch (DataFormatException e) {
        throw new IllegalArgumentException(e);
      }
    }
  }

  /**
   * Compresses what is written to it through the factory's ZCompressor, a buffer at a time, and
   * writes the bit stream on. The partly filled last byte of a buffer is carried over to the next;
   * close writes it out, padded with zero bits. The factory, not the stream, releases the compressor.
   */
  private static class ZCompressorOutputStream extends FilterOutputStream {

    private final ZCompressor compressor;
    private final byte[] buf;
    private int count;
    // A symbol takes at most 13 bits, so a buffer compresses into fewer than twice its bytes.
    private final byte[] compressed;
    private int extraBits;

    ZCompressorOutputStream(ZCompressor compressor, OutputStream out, int size) {
      super(out);
      this.compressor = compressor;
      buf = new byte[size];
      compressed = new byte[2 * size + 1];
    }

    @Override
    public void write(int b) throws IOException {
      write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
      Objects.checkFromIndexSize(off, len, b.length);
      while (len > 0) {
        int n = Math.min(len, buf.length - count);
        System.arraycopy(b, off, buf, count, n);
        count += n;
        off += n;
        len -= n;
        if (count == buf.length) {
          compressBuffer();
        }
      }
    }

    private void compressBuffer() throws IOException {
      ZCompressor.Result result;
      try {
        result = compressor.compress(compressed, 0, extraBits, buf, 0, count);
      } catch (RcException e) {
        throw new IOException(e);
      }
      out.write(compressed, 0, result.getTargetBytesUsed());
      compressed[0] = compressed[result.getTargetBytesUsed()];
      extraBits = result.getExtraCompressedBitsUsed();
      count = 0;
    }

    @Override
    public void flush() throws IOException {
      compressBuffer();
      out.flush();
    }

    @Override
    public void close() throws IOException {
      compressBuffer();
      if (extraBits > 0) {
        out.write(compressed, 0, 1);
        extraBits = 0;
      }
      super.close();
    }
  }
}
