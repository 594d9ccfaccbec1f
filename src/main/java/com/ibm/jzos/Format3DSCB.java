package com.ibm.jzos;

import com.ibm.jzos.fields.AssemblerDatatypeFactory;
import com.ibm.jzos.fields.BinaryAsLongField;
import com.ibm.jzos.fields.ByteArrayField;
import com.ibm.jzos.fields.StringField;

/**
 * The field descriptors are static, so all instances share one layout and differ only in
 * _byteBuffer.
 */
public class Format3DSCB implements DSCB {

  protected static AssemblerDatatypeFactory factory;
  /**
   * Static initializers run top to bottom, so each getOffset() call captures the factory offset at
   * its own position. Reordering these declarations changes their values.
   */
  public final static int F3DSCB = factory.getOffset();
    public final static int IECSDSL3 = factory.getOffset();
  public final static int IECSDSF3 = factory.getOffset();
  protected static ByteArrayField DS3DSCB;
  protected static BinaryAsLongField DS3KEYID;
  protected static ByteArrayField DS3EXT1;
  protected static ByteArrayField DS3EXTNT;
  protected static StringField DS3FMTID;
  public final static int DS3IDC = 243;
  protected static ByteArrayField DS3ADEXT;
  protected static ByteArrayField DS3PTRDS;
  public final static int DS3END = factory.getOffset();
  /**
   * This is read last, after DS3END, so the maximum offset includes every field declared above.
   */
  public final static int _DEFAULT_LEN = factory.getMaximumOffset();
  protected byte[] _byteBuffer;

  /**
   * Returns the byte buffer
   */
  public byte[] getByteBuffer() {
    return null;
  }

  /**
   * create a map to a byte array
   */
  public Format3DSCB() {}

  public Format3DSCB(byte[] byteBuffer) {}

  /**
   * Return the data "as parsed and updated"
   * @return a byte array of the modified data
   */
  @Override
  public byte[] getBytes() {
    return null;
  }

  public byte[] getDS3DSCB() {
    return null;
  }

  public void setDS3DSCB(byte[] value) {}

  public long getDS3KEYID() {
    return -10L;
  }

  public void setDS3KEYID(long value) {}

  public byte[] getDS3EXT1() {
    return null;
  }

  public void setDS3EXT1(byte[] value) {}

  public byte[] getDS3EXTNT() {
    return null;
  }

  public void setDS3EXTNT(byte[] value) {}

  public String getDS3FMTID() {
    return null;
  }

  public void setDS3FMTID(String value) {}

  public byte[] getDS3ADEXT() {
    return null;
  }

  public void setDS3ADEXT(byte[] value) {}

  public byte[] getDS3PTRDS() {
    return null;
  }

  public void setDS3PTRDS(byte[] value) {}

}
