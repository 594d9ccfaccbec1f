package com.ibm.jzos;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class ByteUtil {

  /**
   * Returns a newly built array that holds the int value.
   */
  public static byte[] intAsBytes(int value) {
    return null;
  }

  /**
   * Returns a newly built array that holds the long value.
   */
  public static byte[] longAsBytes(long value) {
    return null;
  }

  /**
   * Copies a 32-bit int into bytes
   *
   * @param value int value to be copied into the byte array
   * @param buf   byte array to store new int contents
   * @param i     The offset within the byte array to store the int
   */
  public static void putInt(int value, byte[] buf, int i) {}

  /**
   * Copies a 64-bit long into bytes
   *
   * @param value long value to be copied into the byte array
   * @param buf   byte array to store new long contents
   * @param i     The offset within the byte array to store the long
   */
  public static void putLong(long value, byte[] buf, int i) {}

  /**
   * Copies a value of the given length in bytes into bytes
   *
   * @param value  The value to be copied into the byte buffer
   * @param buf    byte array to store new long contents
   * @param offset The offset within the byte array to store the long
   * @param len    the length of the value as copied in bytes
   */
  public static void putLong(long value, byte[] buf, int offset, int len) {}

  /**
   * Encodes data in codeset into buf at offset. The write is limited to maxLen bytes.
   */
  public static int putString(String data, byte[] buf, int offset, int maxLen, String codeset) {
    return -10;
  }

  /**
   * Converts first 4 bytes of byte buffer to an int value.
   *
   * @see #bytesAsInt(byte[],int,int)
   */
  public static int bytesAsInt(byte[] buf) {
    return -10;
  }

  /**
   * @param buf    A byte array of input data
   * @param offset Integer offset within the array
   * @param len    the length of the value in bytes
   * @return the converted int value
   */
  public static int bytesAsInt(byte[] buf, int offset, int len) {
    // Reads len bytes from buf at offset. offset + len must lie within buf.
    return -10;
  }

  /**
   * Converts first 8 bytes of byte buffer to a long value.
   *
   * @see #bytesAsLong(byte[],int,int)
   */
  public static long bytesAsLong(byte[] buf) {
    return -10;
  }

  /**
   * @param buf    A byte array of input data
   * @param offset Integer offset within the array
   * @param len    the length of the value in bytes
   * @return the converted long value
   */
  public static long bytesAsLong(byte[] buf, int offset, int len) {
    // Reads len bytes from buf at offset. offset + len must lie within buf.
    return -10;
  }

  /**
   * @param data    A byte array of input data
   * @param offset  Integer offset within the array
   * @param len     the length in bytes of the string
   * @param codeset the encoding of the bytes
   * @return the converted string
   */
  public static String bytesAsString(byte[] data, int offset, int len, String codeset) {
    // Decodes len bytes at offset using the given codeset name.
    return null;
  }

  /**
   * signed chooses whether the unpacked value is read as signed or unsigned.
   */
  public static long unpackLong(byte[] data, int offset, int len, boolean signed) {
    return -10;
  }

  public static void dumpHex(String hdr, byte[] buf, OutputStream out) throws IOException {}

  /**
   * Variant that takes a codeset for the character form of the dump.
   */
  public static void dumpHex(String hdr, byte[] buf, OutputStream out, String codeset) throws IOException {}

  public static void dumpHex(String hdr, byte[] buf, Writer out) throws IOException {}

  /**
   * offset and len pick the bytes, and dumpLen is a separate int limit.
   */
  public static void dumpHex(String hdr, byte[] buf, int offset, int len, int dumpLen, Writer out) throws IOException {}

  public static String toHexString(int i, int precision) {
    return null;
  }

  public static String toHexString(byte[] buf) {
    return null;
  }

  /**
   * Hex text for only len bytes starting at startOffset.
   */
  public static String toHexString(byte[] buf, int startOffset, int len) {
    return null;
  }

}
