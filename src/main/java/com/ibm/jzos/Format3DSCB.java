/*
 * Maps a 140-byte Format-3 DSCB record onto accessors for raw byte blocks, a four-byte key id and
 * a one-character format id. The static block lays out one shared set of field descriptors,
 * several of which overlap, and each instance passes its own buffer to them. Both getBytes and
 * getByteBuffer return that same array.
 */
package com.ibm.jzos;

import com.ibm.jzos.fields.AssemblerDatatypeFactory;
import com.ibm.jzos.fields.BinaryAsLongField;
import com.ibm.jzos.fields.ByteArrayField;
import com.ibm.jzos.fields.StringField;

public class Format3DSCB implements DSCB {

  protected static AssemblerDatatypeFactory factory;
  static { factory = new AssemblerDatatypeFactory(); }
  /**
   * All three read the offset before any field is placed, so each is 0.
   */
  public final static int F3DSCB = factory.getOffset();
    public final static int IECSDSL3 = factory.getOffset();
  public final static int IECSDSF3 = factory.getOffset();
  protected static ByteArrayField DS3DSCB;
  /**
   * Held as a long because four unsigned bytes can exceed Integer.MAX_VALUE.
   */
  protected static BinaryAsLongField DS3KEYID;
  protected static ByteArrayField DS3EXT1;
  protected static ByteArrayField DS3EXTNT;
  protected static StringField DS3FMTID;
  public final static int DS3IDC = 243;
  protected static ByteArrayField DS3ADEXT;
  protected static ByteArrayField DS3PTRDS;
  static {
    // DS3DSCB spans all 140 bytes. Rewinding to 0 makes every later field a view inside it, so
    // setDS3DSCB replaces them all at once.
    DS3DSCB = factory.createByteArrayField(140);
    factory.setOffset(0);
    DS3KEYID = factory.createBinaryAsLongField(4, false);
    DS3EXT1 = factory.createByteArrayField(10);
    // Rewinds so that DS3EXTNT also starts at 4, making its first 10 bytes DS3EXT1. Its 40 bytes
    // end at 43, which leaves DS3FMTID at 44, DS3ADEXT at 45 to 134 and DS3PTRDS at 135 to 139.
    factory.setOffset(DS3EXT1.getOffset());
    DS3EXTNT = factory.createByteArrayField(40);
    DS3FMTID = factory.createStringField(1);
    DS3ADEXT = factory.createByteArrayField(90);
    DS3PTRDS = factory.createByteArrayField(5);
  }
  public final static int DS3END = factory.getOffset();
  /**
   * The furthest offset the factory reached, 140 here, so the default buffer covers DS3DSCB even
   * though the offset was rewound.
   */
  public final static int _DEFAULT_LEN = factory.getMaximumOffset();
  protected byte[] _byteBuffer;

  /**
   * Returns the byte buffer
   */
  public byte[] getByteBuffer() {
    return _byteBuffer;
  }

  /**
   * create a map to a byte array
   */
  public Format3DSCB() {
    this(new byte[_DEFAULT_LEN]);
  }

  public Format3DSCB(byte[] byteBuffer) {
    _byteBuffer = byteBuffer;
  }

  /**
   * Return the data "as parsed and updated"
   * @return a byte array of the modified data
   */
  @Override
  public byte[] getBytes() {
    return _byteBuffer;
  }

  public byte[] getDS3DSCB() {
    return DS3DSCB.getByteArray(_byteBuffer);
  }

  public void setDS3DSCB(byte[] value) {
    DS3DSCB.putByteArray(value, _byteBuffer);
  }

  public long getDS3KEYID() {
    return DS3KEYID.getLong(_byteBuffer);
  }

  public void setDS3KEYID(long value) {
    DS3KEYID.putLong(value, _byteBuffer);
  }

  public byte[] getDS3EXT1() {
    return DS3EXT1.getByteArray(_byteBuffer);
  }

  public void setDS3EXT1(byte[] value) {
    DS3EXT1.putByteArray(value, _byteBuffer);
  }

  public byte[] getDS3EXTNT() {
    return DS3EXTNT.getByteArray(_byteBuffer);
  }

  public void setDS3EXTNT(byte[] value) {
    DS3EXTNT.putByteArray(value, _byteBuffer);
  }

  public String getDS3FMTID() {
    return DS3FMTID.getString(_byteBuffer);
  }

  public void setDS3FMTID(String value) {
    DS3FMTID.putString(value, _byteBuffer);
  }

  public byte[] getDS3ADEXT() {
    return DS3ADEXT.getByteArray(_byteBuffer);
  }

  public void setDS3ADEXT(byte[] value) {
    DS3ADEXT.putByteArray(value, _byteBuffer);
  }

  public byte[] getDS3PTRDS() {
    return DS3PTRDS.getByteArray(_byteBuffer);
  }

  public void setDS3PTRDS(byte[] value) {
    DS3PTRDS.putByteArray(value, _byteBuffer);
  }

}
