package com.ibm.jzos;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

public class ByteUtil {

  /**
   * Returns a newly built array that holds the int value.
   */
  public static byte[] intAsBytes(int value) {
    byte[] buf = new byte[4];
    putInt(value, buf, 0);
    return buf;
  }

  /**
   * Returns a newly built array that holds the long value.
   */
  public static byte[] longAsBytes(long value) {
    byte[] buf = new byte[8];
    putLong(value, buf, 0);
    return buf;
  }

  /**
   * Copies a 32-bit int into bytes
   *
   * @param value int value to be copied into the byte array
   * @param buf   byte array to store new int contents
   * @param i     The offset within the byte array to store the int
   */
  public static void putInt(int value, byte[] buf, int i) {
    putLong(value, buf, i, 4);
  }

  /**
   * Copies a 64-bit long into bytes
   *
   * @param value long value to be copied into the byte array
   * @param buf   byte array to store new long contents
   * @param i     The offset within the byte array to store the long
   */
  public static void putLong(long value, byte[] buf, int i) {
    putLong(value, buf, i, 8);
  }

  /**
   * Copies a value of the given length in bytes into bytes
   *
   * @param value  The value to be copied into the byte buffer
   * @param buf    byte array to store new long contents
   * @param offset The offset within the byte array to store the long
   * @param len    the length of the value as copied in bytes
   */
  public static void putLong(long value, byte[] buf, int offset, int len) {
    for (int i = offset + len - 1; i >= offset; i--) {
      buf[i] = (byte) value;
      value >>= 8;
    }
  }

  /**
   * Encodes data in codeset into buf at offset. The write is limited to maxLen bytes.
   */
  public static int putString(String data, byte[] buf, int offset, int maxLen, String codeset) {
    // Returns the number of bytes of data put; the rest of the maxLen bytes get blanks.
    Charset charset = Charset.forName(codeset);
    byte[] bytes = data.getBytes(charset);
    int len = Math.min(bytes.length, maxLen);
    System.arraycopy(bytes, 0, buf, offset, len);
    byte blank = " ".getBytes(charset)[0];
    for (int i = offset + len; i < offset + maxLen; i++) {
      buf[i] = blank;
    }
    return len;
  }

  /**
   * Converts first 4 bytes of byte buffer to an int value.
   *
   * @see #bytesAsInt(byte[],int,int)
   */
  public static int bytesAsInt(byte[] buf) {
    return bytesAsInt(buf, 0, 4);
  }

  /**
   * @param buf    A byte array of input data
   * @param offset Integer offset within the array
   * @param len    the length of the value in bytes
   * @return the converted int value
   */
  public static int bytesAsInt(byte[] buf, int offset, int len) {
    // Reads len bytes from buf at offset. offset + len must lie within buf.
    return (int) bytesAsLong(buf, offset, len);
  }

  /**
   * Converts first 8 bytes of byte buffer to a long value.
   *
   * @see #bytesAsLong(byte[],int,int)
   */
  public static long bytesAsLong(byte[] buf) {
    return bytesAsLong(buf, 0, 8);
  }

  /**
   * @param buf    A byte array of input data
   * @param offset Integer offset within the array
   * @param len    the length of the value in bytes
   * @return the converted long value
   */
  public static long bytesAsLong(byte[] buf, int offset, int len) {
    // Reads len bytes from buf at offset. offset + len must lie within buf.
    long value = 0;
    for (int i = offset; i < offset + len; i++) {
      value = (value << 8) | (buf[i] & 0xFF);
    }
    return value;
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
    return new String(data, offset, len, Charset.forName(codeset));
  }

  /**
   * signed chooses whether the unpacked value is read as signed or unsigned.
   */
  public static long unpackLong(byte[] data, int offset, int len, boolean signed) {
    // Two digits a byte; the last byte holds one digit and the sign nibble (X'B' or X'D' negative).
    long value = 0;
    for (int i = offset; i < offset + len; i++) {
      value = value * 10 + ((data[i] >> 4) & 0x0F);
      if (i < offset + len - 1) {
        value = value * 10 + (data[i] & 0x0F);
      }
    }
    int sign = data[offset + len - 1] & 0x0F;
    return signed && (sign == 0x0B || sign == 0x0D) ? -value : value;
  }

  public static void dumpHex(String hdr, byte[] buf, OutputStream out) throws IOException {
    dumpHex(hdr, buf, out, Charset.defaultCharset().name());
  }

  /**
   * Variant that takes a codeset for the character form of the dump.
   */
  public static void dumpHex(String hdr, byte[] buf, OutputStream out, String codeset) throws IOException {
    Writer writer = new OutputStreamWriter(out);
    dumpHex(hdr, buf, 0, buf.length, buf.length, writer, Charset.forName(codeset));
    writer.flush();
  }

  public static void dumpHex(String hdr, byte[] buf, Writer out) throws IOException {
    dumpHex(hdr, buf, 0, buf.length, buf.length, out);
  }

  /**
   * offset and len pick the bytes, and dumpLen is a separate int limit.
   */
  public static void dumpHex(String hdr, byte[] buf, int offset, int len, int dumpLen, Writer out) throws IOException {
    dumpHex(hdr, buf, offset, len, dumpLen, out, Charset.defaultCharset());
  }

  /**
   * Writes hdr, then a line for each 16 bytes: their offset, their hex in groups of 4 and their
   * characters in charset, '.' for those that do not print. At most dumpLen bytes are dumped.
   */
  private static void dumpHex(String hdr, byte[] buf, int offset, int len, int dumpLen, Writer out, Charset charset)
      throws IOException {
    out.write(hdr + "\n");
    int end = offset + Math.min(len, dumpLen);
    for (int line = offset; line < end; line += 16) {
      StringBuilder hex = new StringBuilder();
      StringBuilder chars = new StringBuilder();
      for (int i = line; i < line + 16; i++) {
        if ((i - line) % 4 == 0) {
          hex.append(' ');
        }
        if (i < end) {
          hex.append(toHexString(buf, i, 1));
          char c = new String(buf, i, 1, charset).charAt(0);
          chars.append(Character.isISOControl(c) || c == '\uFFFD' ? '.' : c);
        } else {
          hex.append("  ");
        }
      }
      out.write(toHexString(line - offset, 8) + " " + hex + "  |" + chars + "|\n");
    }
  }

  public static String toHexString(int i, int precision) {
    StringBuilder hex = new StringBuilder(Integer.toHexString(i).toUpperCase());
    while (hex.length() < precision) {
      hex.insert(0, '0');
    }
    return hex.toString();
  }

  public static String toHexString(byte[] buf) {
    return toHexString(buf, 0, buf.length);
  }

  /**
   * Hex text for only len bytes starting at startOffset.
   */
  public static String toHexString(byte[] buf, int startOffset, int len) {
    StringBuilder hex = new StringBuilder(len * 2);
    for (int i = startOffset; i < startOffset + len; i++) {
      hex.append(toHexString(buf[i] & 0xFF, 2));
    }
    return hex.toString();
  }

}
