package com.ibm.jzos;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Factory for creating streams, readers and writers backed either by ZFile
 * or by the standard java.io classes.
 */
public class FileFactory {

    /**
     * Hide the constructor
     */
    private FileFactory() {}

    // -----------------------------------------------------------------------
    // Factory methods for creating InputStream and OutputStream instances
    // -----------------------------------------------------------------------
    public static InputStream newInputStream(String filename) throws IOException {
        // The stream is backed either by ZFile or by java.io. Callers should rely only on the
        // declared InputStream type, not on a concrete class.
        return null;
    }

    public static BufferedInputStream newBufferedInputStream(String filename, int bsize) throws IOException {
        return null;
    }

    public static BufferedInputStream newBufferedInputStream(String filename) throws IOException {
        return null;
    }

    public static OutputStream newOutputStream(String filename) throws IOException {
        return null;
    }

    public static BufferedOutputStream newBufferedOutputStream(String filename, int bsize) throws IOException {
        return null;
    }

    public static BufferedOutputStream newBufferedOutputStream(String filename) throws IOException {
        return null;
    }

    // -----------------------------------------------------------------------
    // Factory methods for creating BufferedReader and BufferedWriter instances
    // -----------------------------------------------------------------------
    public static BufferedReader newBufferedReader(String filename, String encoding, int bsize) throws IOException {
        // encoding is a charset name used to decode the file, so it must match the encoding the
        // file was written in.
        return null;
    }

    public static BufferedReader newBufferedReader(String filename, String encoding) throws IOException {
        return null;
    }

    public static BufferedReader newBufferedReader(String filename) throws IOException {
        return null;
    }

    /**
     * encoding is the charset the text is written in, and later readers of the file must use the
     * same charset.
     */
    public static BufferedWriter newBufferedWriter(String filename, String encoding, int bsize) throws IOException {
        return null;
    }

    public static BufferedWriter newBufferedWriter(String filename, String encoding) throws IOException {
        return null;
    }

    public static BufferedWriter newBufferedWriter(String filename) throws IOException {
        return null;
    }

    /**
     * @return the default encoding for the given filename: the default ZFile
     * encoding via #getDefaultZFileEncoding for a z/OS data set name such as
     * //LAB.TEST, otherwise the default Java IO encoding via #getDefaultJavaIoEncoding.
     */
    public static String getDefaultEncoding(String filename) {
        // The encoding follows the kind of name given. A z/OS data set name such as //LAB.TEST
        // gets the ZFile default, and any other name gets the java.io default.
        return null;
    }

    public static String getDefaultZFileEncoding() {
        return null;
    }

    public static String getDefaultJavaIoEncoding() {
        return null;
    }

    // -----------------------------------------------------------------------
    // Private methods for actually making the Readers and Writers
    // -----------------------------------------------------------------------
    private static BufferedReader makeJavaIoReader(String filename, String encoding, int bsize) throws IOException {
        return null;
    }

    private static BufferedWriter makeJavaIoWriter(String filename, String encoding, int bsize) throws IOException {
        return null;
    }

    private static BufferedReader makeZFileReader(String filename, String encoding, int bsize) throws IOException {
        return null;
    }

    private static BufferedWriter makeZFileWriter(String filename, String encoding, int bsize) throws IOException {
        return null;
    }

    private static InputStream makeZFileInputStream(String filename) throws IOException {
        return null;
    }

    private static OutputStream makeZFileOutputStream(String filename) throws IOException {
        return null;
    }

    private static InputStream makeJavaIoInputStream(String filename) throws IOException {
        return null;
    }

    private static OutputStream makeJavaIoOutputStream(String filename) throws IOException {
        return null;
    }
}
