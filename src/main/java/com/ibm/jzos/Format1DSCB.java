/*
 * Maps a 140-byte Format-1 DSCB record onto typed getters and setters, and prints it in readable
 * form. A static initializer builds one shared set of field descriptors with an
 * AssemblerDatatypeFactory. It lays the fields end to end, and rewinds the offset where a group of
 * bytes is also exposed as smaller subfields. Each instance owns only a byte array, and every
 * accessor hands that array to a static descriptor that reads or writes the bytes in place, so
 * getBytes reflects every setter call made so far. The int constants are bit masks for the one-
 * and two-byte flag fields, and printOn renders each field through the getters.
 */
package com.ibm.jzos;

import com.ibm.jzos.fields.AssemblerDatatypeFactory;
import com.ibm.jzos.fields.BinaryAsIntField;
import com.ibm.jzos.fields.ByteArrayField;
import com.ibm.jzos.fields.StringField;

import java.io.IOException;
import java.io.Writer;

/**
 *   Format-1 DSCB
 */

public class Format1DSCB implements DSCB {

  /**
   * Record length in bytes. It matches DS1END, the offset where the static layout ends, since the
   * last field, DS1PTRDS, covers bytes 135 to 139.
   */
  public static final int BUF_LEN=140;
  /**
   * The record being mapped. It is the array passed to the constructor, not a copy, so writes made
   * through the setters and writes made by anyone else holding the array are seen by both.
   */
  protected byte[] bytes;
  /**
   * Used only while the class initializes. Each create call places a field at the current offset
   * and moves the offset past it, and the final offset becomes DS1END.
   */
  protected static AssemblerDatatypeFactory factory;

  /**
   * Field descriptors are static and shared by every instance; each call receives the instance's
   * buffer. The name occupies bytes 0 to 43, the format id byte 44 and DS1DSSN bytes 45 to 50.
   */
  protected static StringField _DS1DSNAM;
  protected static StringField _DS1FMTID;
  protected static StringField _DS1DSSN;
  protected static BinaryAsIntField _DS1VOLSQ;
  protected static BinaryAsIntField _DS1CREDT;
  protected static BinaryAsIntField _DS1EXPDT;
  protected static BinaryAsIntField _DS1NOEPV;
  protected static BinaryAsIntField _DS1NOBDB;
  protected static BinaryAsIntField _DS1FLAG1;
  /**
   * Single-bit masks for the DS1FLAG1 byte at offset 61, tested as (getDS1FLAG1() & DS1LARGE) !=
   * 0.
   */
  public final static int DS1COMPR = 128;
  public final static int DS1CPOIT = 64;
  public final static int DS1EXPBY = 32;
  public final static int DS1RECAL = 16;
  public final static int DS1LARGE = 8;
  protected static StringField _DS1SYSCD;
  protected static BinaryAsIntField _DS1REFD;
  protected static BinaryAsIntField _DS1SMSFG;
  public final static int DS1SMSDS = 128;
  public final static int DS1SMSUC = 64;
  public final static int DS1REBLK = 32;
  public final static int DS1CRSDB = 16;
  public final static int DS1PDSE = 8;
  public final static int DS1STRP = 4;
  public final static int DS1PDSEX = 2;
  public final static int DS1DSAE = 1;
  /**
   * Three bytes at 79 to 81, exposed raw here and again as DS1SCXTF (79) and DS1SCXTV (80 to 81),
   * because the static block rewinds the offset after creating this field.
   */
  protected static ByteArrayField _DS1SCEXT;
  protected static BinaryAsIntField _DS1SCXTF;
  public final static int DS1SCAVB = 128;
  public final static int DS1SCMB = 64;
  public final static int DS1SCKB = 32;
  public final static int DS1SCUB = 16;
  public final static int DS1SCCP1 = 8;
  public final static int DS1SCCP2 = 4;
  protected static BinaryAsIntField _DS1SCXTV;
  protected static BinaryAsIntField _DS1DSORG;
  /**
   * Masks for the two-byte DS1DSORG. Those for the first byte are already shifted eight bits
   * (32768 is X'8000', 512 is X'0200'), so every mask here tests getDS1DSORG() directly. DS1ACBM
   * and DS1ORGAM are two names for one bit.
   */
  public final static int DS1DSGIS = 32768;
  public final static int DS1DSGPS = 16384;
  public final static int DS1DSGDA = 8192;
  public final static int DS1DSGCX = 4096;
  public final static int DS1DSGPO = 512;
  public final static int DS1DSGU = 256;
  public final static int DS1DSGGS = 128;
  public final static int DS1DSGTX = 64;
  public final static int DS1ACBM = 8;
  public final static int DS1ORGAM = 8;
  public final static int DS1DSGTR = 4;
  protected static BinaryAsIntField _DS1RECFM;
  /**
   * DS1RECFU is DS1RECFF | DS1RECFV (128 + 64), so (recfm & DS1RECFF) != 0 also holds when both
   * bits are set. Compare (recfm & DS1RECFU) against DS1RECFF, DS1RECFV or DS1RECFU to tell the
   * three apart.
   */
  public final static int DS1RECFF = 128;
  public final static int DS1RECFV = 64;
  public final static int DS1RECFU = 192;
  public final static int DS1RECFT = 32;
  public final static int DS1RECFB = 16;
  public final static int DS1RECFS = 8;
  public final static int DS1RECFA = 4;
  public final static int DS1RECMC = 2;
  protected static BinaryAsIntField _DS1OPTCD;
  public final static int DS1OPTIC = 128;
  public final static int DS1OPTBC = 64;
  protected static BinaryAsIntField _DS1BLKL;
  protected static BinaryAsIntField _DS1LRECL;
  protected static BinaryAsIntField _DS1KEYL;
  protected static BinaryAsIntField _DS1RKP;
  protected static BinaryAsIntField _DS1DSIND;
  /**
   * Masks for DS1DSIND at offset 93. The values 64, 16, 4, 2 and 1 each have two names, and either
   * name of a pair tests the same bit.
   */
  public final static int DS1IND80 = 128;
  public final static int DS1IND40 = 64;
  public final static int DS1RACDF = 64;
  public final static int DS1IND20 = 32;
  public final static int DS1IND10 = 16;
  public final static int DS1SECTY = 16;
  public final static int DS1IND08 = 8;
  public final static int DS1IND04 = 4;
  public final static int DS1WRSEC = 4;
  public final static int DS1IND02 = 2;
  public final static int DS1DSCHA = 2;
  public final static int DS1IND01 = 1;
  public final static int DS1CHKPT = 1;
  /**
   * Four bytes at 94 to 97, exposed raw and, after the rewind in the static block, as DS1SCAL1
   * (94) and DS1SCAL3 (95 to 97).
   */
  protected static ByteArrayField _DS1SCALO;
  protected static BinaryAsIntField _DS1SCAL1;
  /**
   * DS1DSPAC (192) covers the top two bits of DS1SCAL1, whose values are DS1CYL (192), DS1TRK
   * (128), DS1AVR (64) and DS1DSABS (0). Test them as (scal1 & DS1DSPAC) == DS1TRK, because a
   * single-bit test cannot tell 192 from 128. DS1AVRND is 65, which is DS1AVR plus the low bit.
   */
  public final static int DS1DSPAC = 192;
  public final static int DS1CYL = 192;
  public final static int DS1TRK = 128;
  public final static int DS1AVR = 64;
  public final static int DS1AVRND = 65;
  public final static int DS1MSGP = 32;
  public final static int DS1EXT = 16;
  public final static int DS1CONTG = 8;
  public final static int DS1MXIG = 4;
  public final static int DS1ALX = 2;
  public final static int DS1DSABS = 0;
  protected static BinaryAsIntField _DS1SCAL3;
  protected static BinaryAsIntField _DS1STAR;
  protected static BinaryAsIntField _DS1TRBAL;
  protected static BinaryAsIntField _DS1TTTHI;
  /**
   * Three 10-byte blocks start at 105, 115 and 125, followed by DS1PTRDS as the last five bytes,
   * 135 to 139.
   */
  protected static ByteArrayField _DS1EXT1;
  protected static ByteArrayField _DS1EXT2;
  protected static ByteArrayField _DS1EXT3;
  protected static ByteArrayField _DS1PTRDS;
  static {
    // Runs once, top to bottom, and each create call lands at the factory's running offset.
    // Inserting, removing or resizing a line shifts every later field and changes DS1END.
    factory = new AssemblerDatatypeFactory();
    _DS1DSNAM = factory.createStringField(44);
    _DS1FMTID = factory.createStringField(1);
    _DS1DSSN = factory.createStringField(6);
    _DS1VOLSQ = factory.createBinaryAsIntField(2, false);
    _DS1CREDT = factory.createBinaryAsIntField(3, false);
    _DS1EXPDT = factory.createBinaryAsIntField(3, false);
    _DS1NOEPV = factory.createBinaryAsIntField(1, false);
    _DS1NOBDB = factory.createBinaryAsIntField(1, false);
    _DS1FLAG1 = factory.createBinaryAsIntField(1, false);
    _DS1SYSCD = factory.createStringField(13);
    _DS1REFD = factory.createBinaryAsIntField(3, false);
    _DS1SMSFG = factory.createBinaryAsIntField(1, false);
    _DS1SCEXT = factory.createByteArrayField(3);
    // Rewinds to DS1SCEXT's start so that the next two fields (1 + 2 bytes) fill those same three
    // bytes. DS1DSORG then resumes at 82, just past them.
    factory.setOffset(_DS1SCEXT.getOffset());
    _DS1SCXTF = factory.createBinaryAsIntField(1, false);
    _DS1SCXTV = factory.createBinaryAsIntField(2, false);
    _DS1DSORG = factory.createBinaryAsIntField(2, false);
    _DS1RECFM = factory.createBinaryAsIntField(1, false);
    _DS1OPTCD = factory.createBinaryAsIntField(1, false);
    _DS1BLKL = factory.createBinaryAsIntField(2, false);
    _DS1LRECL = factory.createBinaryAsIntField(2, false);
    _DS1KEYL = factory.createBinaryAsIntField(1, false);
    _DS1RKP = factory.createBinaryAsIntField(2, false);
    _DS1DSIND = factory.createBinaryAsIntField(1, false);
    _DS1SCALO = factory.createByteArrayField(4);
    // Rewinds to DS1SCALO's start so that DS1SCAL1 (1 byte) and DS1SCAL3 (3 bytes) cover its four
    // bytes. DS1STAR then starts at 98.
    factory.setOffset(_DS1SCALO.getOffset());
    _DS1SCAL1 = factory.createBinaryAsIntField(1, false);
    _DS1SCAL3 = factory.createBinaryAsIntField(3, false);
    _DS1STAR = factory.createBinaryAsIntField(3, false);
    _DS1TRBAL = factory.createBinaryAsIntField(2, false);
    _DS1TTTHI = factory.createBinaryAsIntField(1, false);
    // Without this skip, every later field would move down one byte and DS1END would become 139
    // instead of 140.
    factory.setOffset(factory.getOffset() + 1); // reserved byte
    _DS1EXT1 = factory.createByteArrayField(10);
    _DS1EXT2 = factory.createByteArrayField(10);
    _DS1EXT3 = factory.createByteArrayField(10);
    _DS1PTRDS = factory.createByteArrayField(5);
  }
  /**
   * Assigned after the static block, because static initializers run in textual order, so it
   * captures the final offset, 140.
   */
  public static int DS1END = factory.getOffset();

  /**
   * Build a DSCB of format 1.
   */
  public Format1DSCB() {
    this(new byte[BUF_LEN]);
  }

  /**
   * Build a DSCB of format 1.
   */
  public Format1DSCB(byte[] bytes) {
    // Keeps the caller's array as it is, with no length check. Every accessor expects the array to
    // reach DS1END (140 bytes), so a shorter array fails only when a field past its end is
    // touched.
    this.bytes = bytes;
  }

  /**
   * Returns the current parsed bytes of this DSCB.  If the setter
   * methods have been called then this byte array will reflect those
   * updated values.
   * @return the byte array representing this object
   */
  @Override
  public byte[] getBytes() {
    // Returns the same array the setters write, so a caller holding it also sees later changes.
    return bytes;
  }

  public String getDS1DSNAM() {
    return _DS1DSNAM.getString(bytes);
  }

  /**
   * set the DS1DSNAM field value
   * @param value
   */
  public void setDS1DSNAM(String value) {
    _DS1DSNAM.putString(value, bytes);
  }

  public String getDS1FMTID() {
    return _DS1FMTID.getString(bytes);
  }

  /**
   * set the DS1FMTID field value
   * @param value
   */
  public void setDS1FMTID(String value) {
    _DS1FMTID.putString(value, bytes);
  }

  public String getDS1DSSN() {
    return _DS1DSSN.getString(bytes);
  }

  /**
   * set the DS1DSSN field value
   * @param value
   */
  public void setDS1DSSN(String value) {
    _DS1DSSN.putString(value, bytes);
  }

  public int getDS1VOLSQ() {
    return _DS1VOLSQ.getInt(bytes);
  }

  /**
   * set the DS1VOLSQ field value 
   * @param value
   */
  public void setDS1VOLSQ(int value) {
    _DS1VOLSQ.putInt(value, bytes);
  }

  public int getDS1CREDT() {
    return _DS1CREDT.getInt(bytes);
  }
  public int getDS1CREDT_YY() {
    // The date is three unsigned bytes read into one int, so shifting right by 16 keeps only the
    // top byte. Bytes X'7B002D' give 0x7B002D and 123 here.
    return getDS1CREDT() >> 16;
  }

  public int getDS1CREDT_DDDD() {
    // Keeps the low two bytes: X'7B002D' gives 0x2D, which is 45.
    return getDS1CREDT() & 0xFFFF;
  }

  /**
   * set the DS1CREDT field value 
   * @param value
   */
  public void setDS1CREDT(int value) {
    // Takes the packed three-byte form, not separate parts: (123 << 16) | 45 = 8060973 stores
    // X'7B002D'.
    _DS1CREDT.putInt(value, bytes);
  }

  public int getDS1EXPDT() {
    return _DS1EXPDT.getInt(bytes);
  }
  public int getDS1EXPDT_YY() {
    // Same top-byte split as getDS1CREDT_YY, applied to the expiration date.
    return getDS1EXPDT() >> 16;
  }

  public int getDS1EXPDT_DDDD() {
    return getDS1EXPDT() & 0xFFFF;
  }

  /**
   * set the DS1EXPDT field value 
   * @param value
   */
  public void setDS1EXPDT(int value) {
    _DS1EXPDT.putInt(value, bytes);
  }

  public int getDS1NOEPV() {
    return _DS1NOEPV.getInt(bytes);
  }

  /**
   * set the DS1NOEPV field value
   * @param value
   */
  public void setDS1NOEPV(int value) {
    _DS1NOEPV.putInt(value, bytes);
  }

  public int getDS1NOBDB() {
    return _DS1NOBDB.getInt(bytes);
  }

  /**
   * set the DS1NOBDB field value
   * @param value
   */
  public void setDS1NOBDB(int value) {
    _DS1NOBDB.putInt(value, bytes);
  }

  public int getDS1FLAG1() {
    return _DS1FLAG1.getInt(bytes);
  }

  /**
   * set the DS1FLAG1 field value
   * @param value
   */
  public void setDS1FLAG1(int value) {
    _DS1FLAG1.putInt(value, bytes);
  }

  public String getDS1SYSCD() {
    return _DS1SYSCD.getString(bytes);
  }

  /**
   * set the DS1SYSCD field value
   * @param value
   */
  public void setDS1SYSCD(String value) {
    _DS1SYSCD.putString(value, bytes);
  }

  public int getDS1REFD() {
    return _DS1REFD.getInt(bytes);
  }
  public int getDS1REFD_YY() {
    return getDS1REFD() >> 16;
  }

  public int getDS1REFD_DDDD() {
    return getDS1REFD() & 0xFFFF;
  }

  /**
   * set the DS1REFD field value 
   * @param value
   */
  public void setDS1REFD(int value) {
    _DS1REFD.putInt(value, bytes);
  }

  public int getDS1SMSFG() {
    return _DS1SMSFG.getInt(bytes);
  }

  /**
   * set the DS1SMSFG field value
   * @param value
   */
  public void setDS1SMSFG(int value) {
    _DS1SMSFG.putInt(value, bytes);
  }

  public byte[] getDS1SCEXT() {
    return _DS1SCEXT.getByteArray(bytes);
  }

  /**
   * set the DS1SCEXT field value
   * @param value
   */
  public void setDS1SCEXT(byte[] value) {
    // Writes bytes 79 to 81, which changes what getDS1SCXTF and getDS1SCXTV return.
    _DS1SCEXT.putByteArray(value, bytes);
  }

  public int getDS1SCXTF() {
    return _DS1SCXTF.getInt(bytes);
  }

  /**
   * set the DS1SCXTF field
   * @param value
   */
  public void setDS1SCXTF(int value) {
    _DS1SCXTF.putInt(value, bytes);
  }

  public int getDS1SCXTV() {
    return _DS1SCXTV.getInt(bytes);
  }

  /**
   * set the DS1SCXTV field
   * @param value
   */
  public void setDS1SCXTV(int value) {
    _DS1SCXTV.putInt(value, bytes);
  }

  public int getDS1DSORG() {
    return _DS1DSORG.getInt(bytes);
  }

  /**
   * set the DS1DSORG field
   * @param value
   */
  public void setDS1DSORG(int value) {
    _DS1DSORG.putInt(value, bytes);
  }

  public int getDS1RECFM() {
    return _DS1RECFM.getInt(bytes);
  }

  /**
   * set the DS1RECFM 
   * @param value
   */
  public void setDS1RECFM(int value) {
    _DS1RECFM.putInt(value, bytes);
  }

  public int getDS1OPTCD() {
    return _DS1OPTCD.getInt(bytes);
  }

  /**
   * set the DS1OPTCD field
   * @param value
   */
  public void setDS1OPTCD(int value) {
    _DS1OPTCD.putInt(value, bytes);
  }

  public int getDS1BLKL() {
    return _DS1BLKL.getInt(bytes);
  }

  /**
   * set the DS1BLKL field
   * @param value
   */
  public void setDS1BLKL(int value) {
    _DS1BLKL.putInt(value, bytes);
  }

  public int getDS1LRECL() {
    return _DS1LRECL.getInt(bytes);
  }

  /**
   * set the DS1LRECL field
   * @param value
   */
  public void setDS1LRECL(int value) {
    _DS1LRECL.putInt(value, bytes);
  }

  public int getDS1KEYL() {
    return _DS1KEYL.getInt(bytes);
  }

  /**
   * set the DS1KEYL field
   * @param value
   */
  public void setDS1KEYL(int value) {
    _DS1KEYL.putInt(value, bytes);
  }

  public int getDS1RKP() {
    return _DS1RKP.getInt(bytes);
  }

  /**
   * set the DS1RKP field
   * @param value
   */
  public void setDS1RKP(int value) {
    _DS1RKP.putInt(value, bytes);
  }

  public int getDS1DSIND() {
    return _DS1DSIND.getInt(bytes);
  }

  /**
   * set the DS1DSIND field
   * @param value
   */
  public void setDS1DSIND(int value) {
    _DS1DSIND.putInt(value, bytes);
  }

  public byte[] getDS1SCALO() {
    return _DS1SCALO.getByteArray(bytes);
  }

  /**
   * set the DS1SCALO field
   * @param value
   */
  public void setDS1SCALO(byte[] value) {
    // Writes bytes 94 to 97, which replaces the values behind DS1SCAL1 and DS1SCAL3.
    _DS1SCALO.putByteArray(value, bytes);
  }

  public int getDS1SCAL1() {
    return _DS1SCAL1.getInt(bytes);
  }

  /**
   * set the DS1SCAL1 field
   * @param value
   */
  public void setDS1SCAL1(int value) {
    _DS1SCAL1.putInt(value, bytes);
  }

  public int getDS1SCAL3() {
    return _DS1SCAL3.getInt(bytes);
  }

  /**
   * set the DS1SCAL3 field
   * @param value
   */
  public void setDS1SCAL3(int value) {
    _DS1SCAL3.putInt(value, bytes);
  }

  public int getDS1STAR() {
    return _DS1STAR.getInt(bytes);
  }

  /**
   * set the DS1STAR field
   * @param value
   */
  public void setDS1STAR(int value) {
    _DS1STAR.putInt(value, bytes);
  }

  public int getDS1TRBAL() {
    return _DS1TRBAL.getInt(bytes);
  }

  /**
   * set the DS1TRBAL field
   * @param value
   */
  public void setDS1TRBAL(int value) {
    _DS1TRBAL.putInt(value, bytes);
  }

  public int getDS1TTTHI() {
    return _DS1TTTHI.getInt(bytes);
  }

  /**
   * set the DS1TTTHI field
   * @param value
   */
  public void setDS1TTTHI(int value) {
    _DS1TTTHI.putInt(value, bytes);
  }

  public byte[] getDS1EXT1() {
    return _DS1EXT1.getByteArray(bytes);
  }

  /**
   * set the DS1EXT1 field
   * @param value
   */
  public void setDS1EXT1(byte[] value) {
    _DS1EXT1.putByteArray(value, bytes);
  }

  public byte[] getDS1EXT2() {
    return _DS1EXT2.getByteArray(bytes);
  }

  /**
   * set the DS1EXT2 field
   * @param value
   */
  public void setDS1EXT2(byte[] value) {
    _DS1EXT2.putByteArray(value, bytes);
  }

  public byte[] getDS1EXT3() {
    return _DS1EXT3.getByteArray(bytes);
  }

  /**
   * set the DS1EXT3 field
   * @param value
   */
  public void setDS1EXT3(byte[] value) {
    _DS1EXT3.putByteArray(value, bytes);
  }

  public byte[] getDS1PTRDS() {
    return _DS1PTRDS.getByteArray(bytes);
  }

  /**
   * set the DS1PTRDS field
   * @param value
   */
  public void setDS1PTRDS(byte[] value) {
    _DS1PTRDS.putByteArray(value, bytes);
  }

  /**
   * print DSCB details
   * @param writer
   */
  public void printOn(Writer writer) throws IOException {
    // Writes seven newline-ended lines. Every value is read through the getters, so the output
    // shows the buffer's current bytes. The writer is neither flushed nor closed here.
    writer.write("Format-1 DSCB " + getDS1DSNAM() + "\n");
    writer.write("  DS1FMTID=" + getDS1FMTID() + " DS1DSSN=" + getDS1DSSN() + " DS1VOLSQ=" + getDS1VOLSQ()
        + " DS1SYSCD=" + getDS1SYSCD() + "\n");
    writer.write("  DS1CREDT=" + toDateString(getDS1CREDT()) + " DS1EXPDT=" + toDateString(getDS1EXPDT())
        + " DS1REFD=" + toDateString(getDS1REFD()) + "\n");
    // Flag bytes print as two hex digits inside X'..'. DS1DSORG below uses four digits because it
    // has two bytes, and DS1STAR uses six for its three bytes.
    writer.write("  DS1NOEPV=" + getDS1NOEPV() + " DS1NOBDB=" + getDS1NOBDB() + " DS1FLAG1=X'"
        + toString(getDS1FLAG1(), 16, 2) + "' DS1SMSFG=X'" + toString(getDS1SMSFG(), 16, 2) + "' DS1SCXTF=X'"
        + toString(getDS1SCXTF(), 16, 2) + "' DS1SCXTV=" + getDS1SCXTV() + "\n");
    writer.write("  DS1DSORG=X'" + toString(getDS1DSORG(), 16, 4) + "' DS1RECFM=X'" + toString(getDS1RECFM(), 16, 2)
        + "' DS1OPTCD=X'" + toString(getDS1OPTCD(), 16, 2) + "' DS1BLKL=" + getDS1BLKL() + " DS1LRECL="
        + getDS1LRECL() + " DS1KEYL=" + getDS1KEYL() + " DS1RKP=" + getDS1RKP() + "\n");
    writer.write("  DS1DSIND=X'" + toString(getDS1DSIND(), 16, 2) + "' DS1SCAL1=X'" + toString(getDS1SCAL1(), 16, 2)
        + "' DS1SCAL3=" + getDS1SCAL3() + " DS1STAR=X'" + toString(getDS1STAR(), 16, 6) + "' DS1TRBAL="
        + getDS1TRBAL() + " DS1TTTHI=" + getDS1TTTHI() + "\n");
    writer.write("  DS1EXT1=" + ByteUtil.toHexString(getDS1EXT1()) + " DS1EXT2=" + ByteUtil.toHexString(getDS1EXT2())
        + " DS1EXT3=" + ByteUtil.toHexString(getDS1EXT3()) + " DS1PTRDS=" + ByteUtil.toHexString(getDS1PTRDS())
        + "\n");
  }

  /**
   * For a value whose top byte is 100 and whose low bytes are 5, this returns 1900 + 100, a dot,
   * then 005. A day part above 999 keeps all its digits, because the padding never truncates.
   */
  private static String toDateString(int yydddd) {
    // Y (years since 1900) and DD (the day of the year) in binary, as yyyy.ddd
    return (1900 + (yydddd >> 16)) + "." + toString(yydddd & 0xFFFF, 10, 3);
  }

  private static String toString(int value, int base, int padToMin) {
    StringBuilder sb = new StringBuilder(Integer.toString(value, base).toUpperCase());
    // Pads on the left with zeros up to padToMin but never cuts. For example, 10 in base 16 with
    // width 2 gives 0A, while 4095 gives FFF.
    while (sb.length() < padToMin) {
      sb.insert(0, '0');
    }
    return sb.toString();
  }

}
