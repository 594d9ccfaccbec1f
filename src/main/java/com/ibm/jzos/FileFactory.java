/*
 * Opens files as byte streams or as buffered character readers and writers, and picks the back end
 * by name: a name starting with "//" goes to ZFile, and any other name goes to the java.io file
 * streams. Every public factory method applies that same prefix test. The shorter overloads fill
 * in defaults and delegate to the longer ones: a missing encoding comes from getDefaultEncoding,
 * and a missing buffer size comes from DEFAULT_BUFFER_SIZE for readers and writers or from the
 * java.io buffer classes' own default for streams. No state is kept between calls, and each call
 * opens a new file object that the caller must close.
 */
package com.ibm.jzos;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * Factory for creating streams, readers and writers backed either by ZFile
 * or by the standard java.io classes.
 */
public class FileFactory {

    /**
     * Character buffer size for readers and writers when the caller gives none; the stream
     * overloads without a size use the java.io buffer default instead.
     */
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    /**
     * Hide the constructor
     */
    private FileFactory() {}

    // -----------------------------------------------------------------------
    // Factory methods for creating InputStream and OutputStream instances
    // -----------------------------------------------------------------------
    public static InputStream newInputStream(String filename) throws IOException {
        // The test is case-sensitive and needs two slashes, so "//DD:IN" goes to ZFile while
        // "/u/data" and "data.txt" are opened with FileInputStream. A null filename throws
        // NullPointerException here.
        return filename.startsWith("//") ? makeZFileInputStream(filename) : makeJavaIoInputStream(filename);
    }

    public static BufferedInputStream newBufferedInputStream(String filename, int bsize) throws IOException {
        return new BufferedInputStream(newInputStream(filename), bsize);
    }

    public static BufferedInputStream newBufferedInputStream(String filename) throws IOException {
        return new BufferedInputStream(newInputStream(filename));
    }

    public static OutputStream newOutputStream(String filename) throws IOException {
        // The java.io branch uses FileOutputStream, which creates the file or truncates an
        // existing one.
        return filename.startsWith("//") ? makeZFileOutputStream(filename) : makeJavaIoOutputStream(filename);
    }

    public static BufferedOutputStream newBufferedOutputStream(String filename, int bsize) throws IOException {
        return new BufferedOutputStream(newOutputStream(filename), bsize);
    }

    public static BufferedOutputStream newBufferedOutputStream(String filename) throws IOException {
        return new BufferedOutputStream(newOutputStream(filename));
    }

    // -----------------------------------------------------------------------
    // Factory methods for creating BufferedReader and BufferedWriter instances
    // -----------------------------------------------------------------------
    public static BufferedReader newBufferedReader(String filename, String encoding, int bsize) throws IOException {
        // The encoding name is handed to InputStreamReader, which throws
        // UnsupportedEncodingException, a kind of IOException, for a name it does not know.
        return filename.startsWith("//") ? makeZFileReader(filename, encoding, bsize) : makeJavaIoReader(filename, encoding, bsize);
    }

    public static BufferedReader newBufferedReader(String filename, String encoding) throws IOException {
        return newBufferedReader(filename, encoding, DEFAULT_BUFFER_SIZE);
    }

    public static BufferedReader newBufferedReader(String filename) throws IOException {
        // The encoding follows the same prefix rule, so "//LAB.TEST" is read as IBM-1047 and
        // "/tmp/x" with the JVM's default charset.
        return newBufferedReader(filename, getDefaultEncoding(filename));
    }

    public static BufferedWriter newBufferedWriter(String filename, String encoding, int bsize) throws IOException {
        return filename.startsWith("//") ? makeZFileWriter(filename, encoding, bsize) : makeJavaIoWriter(filename, encoding, bsize);
    }

    public static BufferedWriter newBufferedWriter(String filename, String encoding) throws IOException {
        return newBufferedWriter(filename, encoding, DEFAULT_BUFFER_SIZE);
    }

    public static BufferedWriter newBufferedWriter(String filename) throws IOException {
        // Writers follow the same encoding rule as newBufferedReader(filename).
        return newBufferedWriter(filename, getDefaultEncoding(filename));
    }

    /**
     * @return the default encoding for the given filename: the default ZFile
     * encoding via #getDefaultZFileEncoding for a z/OS data set name such as
     * //LAB.TEST, otherwise the default Java IO encoding via #getDefaultJavaIoEncoding.
     */
    public static String getDefaultEncoding(String filename) {
        return filename.startsWith("//") ? getDefaultZFileEncoding() : getDefaultJavaIoEncoding();
    }

    public static String getDefaultZFileEncoding() {
        return "IBM-1047";
    }

    public static String getDefaultJavaIoEncoding() {
        // Follows the JVM's default charset, so the result can differ between JVMs started with
        // different settings.
        return Charset.defaultCharset().name();
    }

    // -----------------------------------------------------------------------
    // Private methods for actually making the Readers and Writers
    // -----------------------------------------------------------------------
    private static BufferedReader makeJavaIoReader(String filename, String encoding, int bsize) throws IOException {
        return new BufferedReader(new InputStreamReader(makeJavaIoInputStream(filename), encoding), bsize);
    }

    private static BufferedWriter makeJavaIoWriter(String filename, String encoding, int bsize) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(makeJavaIoOutputStream(filename), encoding), bsize);
    }

    private static BufferedReader makeZFileReader(String filename, String encoding, int bsize) throws IOException {
        // Readers and writers open the ZFile with mode "r" or "w", while the byte-stream makers
        // below use "rb" and "wb".
        return new BufferedReader(new InputStreamReader(new ZFile(filename, "r").getInputStream(), encoding), bsize);
    }

    private static BufferedWriter makeZFileWriter(String filename, String encoding, int bsize) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(new ZFile(filename, "w").getOutputStream(), encoding), bsize);
    }

    private static InputStream makeZFileInputStream(String filename) throws IOException {
        return new ZFile(filename, "rb").getInputStream();
    }

    private static OutputStream makeZFileOutputStream(String filename) throws IOException {
        return new ZFile(filename, "wb").getOutputStream();
    }

    private static InputStream makeJavaIoInputStream(String filename) throws IOException {
        return new FileInputStream(filename);
    }

    private static OutputStream makeJavaIoOutputStream(String filename) throws IOException {
        return new FileOutputStream(filename);
    }
}
