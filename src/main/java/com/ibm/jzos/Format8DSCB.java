/*
 * Maps a 140-byte Format-8 DSCB record onto typed getters and setters, using the same field
 * positions as Format1DSCB, from the name at 0 to 43 through DS1PTRDS at 135 to 139. A static
 * initializer builds one shared set of field descriptors, rewinding the factory where DS1SCEXT and
 * DS1SCALO are also split into smaller subfields. Each instance holds only its byte array, which
 * every accessor passes to a descriptor that reads or writes it in place. As a result, getBytes
 * and getByteBuffer return the record with all setter changes applied. The int constants are masks
 * and values for the flag bytes.
 */
package com.ibm.jzos;

import com.ibm.jzos.fields.AssemblerDatatypeFactory;
import com.ibm.jzos.fields.BinaryAsIntField;
import com.ibm.jzos.fields.BinaryAsLongField;
import com.ibm.jzos.fields.ByteArrayField;
import com.ibm.jzos.fields.StringField;

public class Format8DSCB implements DSCB {

  protected static AssemblerDatatypeFactory factory;
  static { factory = new AssemblerDatatypeFactory(); }
  /**
   * Read before the static block below creates any field, so all three are 0.
   */
  public final static int F8DSCB = factory.getOffset();
  public final static int IECSDSL1 = factory.getOffset();
  public final static int IECSDSF1 = factory.getOffset();
  protected static StringField DS1DSNAM;
  protected static StringField DS1FMTID;
  public final static int DS1IDC = 241;
  public final static int DS8IDC = 248;
  protected static StringField DS1DSSN;
  protected static BinaryAsIntField DS1VOLSQ;
  protected static BinaryAsIntField DS1CREDT;
  protected static BinaryAsIntField DS1EXPDT;
  protected static BinaryAsIntField DS1NOEPV;
  protected static BinaryAsIntField DS1NOBDB;
  protected static BinaryAsIntField DS1FLAG1;
  public final static int DS1COMPR = 128;
  public final static int DS1CPOIT = 64;
  public final static int DS1EXPBY = 32;
  public final static int DS1RECAL = 16;
  public final static int DS1LARGE = 8;
  /**
   * Declared with DS1FLAG1's masks. DS1EATTR (3) selects a two-bit value whose four settings are
   * the DS1EATTR_ constants. Compare (flag1 & DS1EATTR) == DS1EATTR_OPT rather than testing single
   * bits, since a value of 3 contains both 1 and 2.
   */
  public final static int DS1EATTR = 3;
  public final static int DS1EATTR_NS = 0;
  public final static int DS1EATTR_NO = 1;
  public final static int DS1EATTR_OPT = 2;
  public final static int DS1EATTR_REQ = 3;
  protected static StringField DS1SYSCD;
  protected static BinaryAsIntField DS1REFD;
  protected static BinaryAsIntField DS1SMSFG;
  public final static int DS1SMSDS = 128;
  public final static int DS1SMSUC = 64;
  public final static int DS1REBLK = 32;
  public final static int DS1CRSDB = 16;
  public final static int DS1PDSE = 8;
  public final static int DS1STRP = 4;
  public final static int DS1PDSEX = 2;
  public final static int DS1DSAE = 1;
  /**
   * Here the three bytes at 79 to 81 are read as one unsigned int instead of a byte array. The
   * same bytes are also DS1SCXTF (79) and DS1SCXTV (80 to 81).
   */
  protected static BinaryAsIntField DS1SCEXT;
  protected static BinaryAsIntField DS1SCXTF;
  public final static int DS1SCAVB = 128;
  public final static int DS1SCMB = 64;
  public final static int DS1SCKB = 32;
  public final static int DS1SCUB = 16;
  public final static int DS1SCCP1 = 8;
  public final static int DS1SCCP2 = 4;
  protected static BinaryAsIntField DS1SCXTV;
  protected static BinaryAsIntField DS1DSORG;
  /**
   * Per-byte masks for the two-byte DS1DSORG. DS1DSGIS and DS1DSGGS are both 128, so the group
   * before DS1DSGGS belongs to one byte and the rest to the other. Matching the shifted values in
   * Format1DSCB, the first group applies to the high byte, so test it on getDS1DSORG() >> 8 and
   * the second group on the low byte. DS1ACBM and DS1ORGAM name one bit.
   */
  public final static int DS1DSGIS = 128;
  public final static int DS1DSGPS = 64;
  public final static int DS1DSGDA = 32;
  public final static int DS1DSGCX = 16;
  public final static int DS1DSGPO = 2;
  public final static int DS1DSGU = 1;
  public final static int DS1DSGGS = 128;
  public final static int DS1DSGTX = 64;
  public final static int DS1DSGTQ = 32;
  public final static int DS1ACBM = 8;
  public final static int DS1ORGAM = 8;
  public final static int DS1DSGTR = 4;
  protected static BinaryAsIntField DS1RECFM;
  /**
   * DS1RECFU is DS1RECFF | DS1RECFV, so mask with DS1RECFU and compare against each of the three
   * to tell them apart. A single-bit test for DS1RECFF also succeeds when both bits are set.
   */
  public final static int DS1RECFF = 128;
  public final static int DS1RECFV = 64;
  public final static int DS1RECFU = 192;
  public final static int DS1RECFT = 32;
  public final static int DS1RECFB = 16;
  public final static int DS1RECFS = 8;
  public final static int DS1RECFA = 4;
  public final static int DS1RECMC = 2;
  protected static BinaryAsIntField DS1OPTCD;
  public final static int DS1OPTIC = 128;
  public final static int DS1OPTBC = 64;
  protected static BinaryAsIntField DS1BLKL;
  protected static BinaryAsIntField DS1LRECL;
  protected static BinaryAsIntField DS1KEYL;
  protected static BinaryAsIntField DS1RKP;
  protected static BinaryAsIntField DS1DSIND;
  /**
   * Masks for DS1DSIND. The values 64, 16, 4, 2 and 1 each have two names that test the same bit.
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
   * Read as a long because four unsigned bytes can reach 4294967295, beyond Integer.MAX_VALUE. The
   * same bytes, 94 to 97, are also DS1SCAL1 and DS1SCAL3.
   */
  protected static BinaryAsLongField DS1SCALO;
  protected static BinaryAsIntField DS1SCAL1;
  /**
   * DS1DSPAC (192) selects the top two bits of DS1SCAL1, which hold DS1CYL (192), DS1TRK (128),
   * DS1AVR (64) or DS1DSABS (0). Compare (scal1 & DS1DSPAC) with one of them, since a bit test for
   * DS1TRK also matches 192. DS1AVRND is DS1AVR plus the low bit, 65.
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
  protected static BinaryAsIntField DS1SCAL3;
  /**
   * Three bytes at 98 to 100, the position that DS1STAR has in Format1DSCB.
   */
  protected static BinaryAsIntField DS1LSTAR;
  protected static BinaryAsIntField DS1TRBAL;
  protected static BinaryAsIntField DS1TTTHI;
  protected static ByteArrayField DS1EXT1;
  protected static ByteArrayField DS1EXT2;
  protected static ByteArrayField DS1EXT3;
  protected static ByteArrayField DS1PTRDS;
  static {
    // Runs once, in order, and each create call lands at the factory's running offset. Moving,
    // removing or resizing a line shifts every later field and DS1END.
    DS1DSNAM = factory.createStringField(44);
    DS1FMTID = factory.createStringField(1);
    DS1DSSN = factory.createStringField(6);
    DS1VOLSQ = factory.createBinaryAsIntField(2, false);
    DS1CREDT = factory.createBinaryAsIntField(3, false);
    DS1EXPDT = factory.createBinaryAsIntField(3, false);
    DS1NOEPV = factory.createBinaryAsIntField(1, false);
    DS1NOBDB = factory.createBinaryAsIntField(1, false);
    DS1FLAG1 = factory.createBinaryAsIntField(1, false);
    DS1SYSCD = factory.createStringField(13);
    DS1REFD = factory.createBinaryAsIntField(3, false);
    DS1SMSFG = factory.createBinaryAsIntField(1, false);
    DS1SCEXT = factory.createBinaryAsIntField(3, false);
    // Rewinds to 79 so that DS1SCXTF and DS1SCXTV share DS1SCEXT's three bytes. DS1DSORG resumes
    // at 82.
    factory.setOffset(DS1SCEXT.getOffset());
    DS1SCXTF = factory.createBinaryAsIntField(1, false);
    DS1SCXTV = factory.createBinaryAsIntField(2, false);
    DS1DSORG = factory.createBinaryAsIntField(2, false);
    DS1RECFM = factory.createBinaryAsIntField(1, false);
    DS1OPTCD = factory.createBinaryAsIntField(1, false);
    DS1BLKL = factory.createBinaryAsIntField(2, false);
    DS1LRECL = factory.createBinaryAsIntField(2, false);
    DS1KEYL = factory.createBinaryAsIntField(1, false);
    DS1RKP = factory.createBinaryAsIntField(2, false);
    DS1DSIND = factory.createBinaryAsIntField(1, false);
    DS1SCALO = factory.createBinaryAsLongField(4, false);
    // Rewinds to 94 so that DS1SCAL1 and DS1SCAL3 cover DS1SCALO's four bytes. DS1LSTAR resumes at
    // 98.
    factory.setOffset(DS1SCALO.getOffset());
    DS1SCAL1 = factory.createBinaryAsIntField(1, false);
    DS1SCAL3 = factory.createBinaryAsIntField(3, false);
    DS1LSTAR = factory.createBinaryAsIntField(3, false);
    DS1TRBAL = factory.createBinaryAsIntField(2, false);
    DS1TTTHI = factory.createBinaryAsIntField(1, false);
    // Skipping byte 104 places DS1EXT1 at 105. Without the skip, each later field moves down one
    // byte and the record ends at 139.
    factory.setOffset(factory.getOffset() + 1); // reserved byte
    DS1EXT1 = factory.createByteArrayField(10);
    DS1EXT2 = factory.createByteArrayField(10);
    DS1EXT3 = factory.createByteArrayField(10);
    DS1PTRDS = factory.createByteArrayField(5);
  }
  /**
   * Both are read after the static block and both equal 140: DS1END is the final offset and
   * _DEFAULT_LEN the furthest one reached.
   */
  public final static int DS1END = factory.getOffset();
  public final static int _DEFAULT_LEN = factory.getMaximumOffset();

  protected byte[] _byteBuffer;

  /**
   * Returns the byte buffer
   */
  public byte[] getByteBuffer() {
    return _byteBuffer;
  }
  
  /**
   * create a map to a byte buffer
   */
  public Format8DSCB() {
    // A zeroed buffer of _DEFAULT_LEN (140) bytes.
    this(new byte[_DEFAULT_LEN]);
  }

  public Format8DSCB(byte[] byteBuffer) {
    // Keeps the caller's array itself, without copying it or checking its length. The accessors
    // assume at least 140 bytes, so a shorter array fails once a field past its end is touched.
    _byteBuffer = byteBuffer;
  }

  /**
   * Return data "as parsed and updated"
   * @return byte array of the modified data
   */
  @Override
  public byte[] getBytes() {
    // Same array as getByteBuffer, so a caller holding it sees later setter calls.
    return _byteBuffer;
  }

  public String getDS1DSNAM(){
    return DS1DSNAM.getString(_byteBuffer);
  }

  /**
   * change the dataset name
   * @param ds1dsnam
   */
  public void setDS1DSNAM(String ds1dsnam) {
    DS1DSNAM.putString(ds1dsnam, _byteBuffer);
  }

  public String getDS1FMTID() {
    return DS1FMTID.getString(_byteBuffer);
  }

  /**
   * change the format-id
   * @param ds1fmtid
   */
  public void setDS1FMTID(String ds1fmtid) {
    DS1FMTID.putString(ds1fmtid, _byteBuffer);
  }

  public String getDS1DSSN() {
    return DS1DSSN.getString(_byteBuffer);
  }

  /**
   * change the serial number
   * @param ds1dssn
   */
  public void setDS1DSSN(String ds1dssn) {
    DS1DSSN.putString(ds1dssn, _byteBuffer);
  }

  public int getDS1VOLSQ() {
    return DS1VOLSQ.getInt(_byteBuffer);
  }

  /**
   * change the volume sequence number
   * @param ds1volsq
   */
  public void setDS1VOLSQ(int ds1volsq) {
    DS1VOLSQ.putInt(ds1volsq, _byteBuffer);
  }

  public int getDS1CREDT() {
    return DS1CREDT.getInt(_byteBuffer);
  }

  /**
   * change the dataset creation date
   * @param ds1credt
   */
  public void setDS1CREDT(int ds1credt) {
    // Expects the packed form, with the top byte in bits 16 to 23 and the day in the low two
    // bytes. For example, (123 << 16) | 45 = 8060973 stores X'7B002D'.
    DS1CREDT.putInt(ds1credt, _byteBuffer);
  }

  public int getDS1EXPDT() {
    return DS1EXPDT.getInt(_byteBuffer);
  }

  /**
   * change the dataset expiration date
   * @param ds1expdt
   */
  public void setDS1EXPDT(int ds1expdt) {
    // Same three-byte packing as setDS1CREDT.
    DS1EXPDT.putInt(ds1expdt, _byteBuffer);
  }

  public int getDS1NOEPV() {
    return DS1NOEPV.getInt(_byteBuffer);
  }

  /**
   * change the number of extents
   * @param ds1noepv
   */
  public void setDS1NOEPV(int ds1noepv) {
    DS1NOEPV.putInt(ds1noepv, _byteBuffer);
  }

  public int getDS1NOBDB() {
    return DS1NOBDB.getInt(_byteBuffer);
  }

  /**
   * change the DS1NOBDB field
   * @param ds1nobdb
   */
  public void setDS1NOBDB(int ds1nobdb) {
    DS1NOBDB.putInt(ds1nobdb, _byteBuffer);
  }

  public int getDS1FLAG1() {
    return DS1FLAG1.getInt(_byteBuffer);
  }

  /**
   * Change the dataset flag
   * @param ds1flag1
   */
  public void setDS1FLAG1(int ds1flag1) {
    DS1FLAG1.putInt(ds1flag1, _byteBuffer);
  }

  public String getDS1SYSCD() {
    return DS1SYSCD.getString(_byteBuffer);
  }

  /**
   * Change the dataset system code
   * @param ds1syscd
   */
  public void setDS1SYSCD(String ds1syscd) {
    DS1SYSCD.putString(ds1syscd, _byteBuffer);
  }

  public int getDS1REFD() {
    return DS1REFD.getInt(_byteBuffer);
  }

  /**
   * Change the reference date
   * @param ds1refd
   */
  public void setDS1REFD(int ds1refd) {
    // Same packing, stored at bytes 75 to 77.
    DS1REFD.putInt(ds1refd, _byteBuffer);
  }

  public int getDS1SMSFG() {
    return DS1SMSFG.getInt(_byteBuffer);
  }

  /**
   * Change the SMS flags
   * @param ds1smsfg
   */
  public void setDS1SMSFG(int ds1smsfg) {
    DS1SMSFG.putInt(ds1smsfg, _byteBuffer);
  }

  public int getDS1SCEXT() {
    return DS1SCEXT.getInt(_byteBuffer);
  }

  /**
   * Change the DS1SCEXT field
   * @param ds1scext
   */
  public void setDS1SCEXT(int ds1scext) {
    // Writes bytes 79 to 81, which changes what getDS1SCXTF and getDS1SCXTV return.
    DS1SCEXT.putInt(ds1scext, _byteBuffer);
  }

  public int getDS1SCXTF() {
    return DS1SCXTF.getInt(_byteBuffer);
  }

  /**
   * Change the DS1SCXTF field
   * @param ds1scxtf
   */
  public void setDS1SCXTF(int ds1scxtf) {
    DS1SCXTF.putInt(ds1scxtf, _byteBuffer);
  }

  public int getDS1SCXTV() {
    return DS1SCXTV.getInt(_byteBuffer);
  }

  /**
   * Change the Scext Value
   * @param ds1scxtv
   */
  public void setDS1SCXTV(int ds1scxtv) {
    DS1SCXTV.putInt(ds1scxtv, _byteBuffer);
  }

  public int getDS1DSORG() {
    return DS1DSORG.getInt(_byteBuffer);
  }

  /**
   * Change the dataset organization
   * @param ds1dsorg
   */
  public void setDS1DSORG(int ds1dsorg) {
    DS1DSORG.putInt(ds1dsorg, _byteBuffer);
  }

  public int getDS1RECFM() {
    return DS1RECFM.getInt(_byteBuffer);
  }

  /**
   * Change the record format
   * @param ds1recfm
   */
  public void setDS1RECFM(int ds1recfm) {
    DS1RECFM.putInt(ds1recfm, _byteBuffer);
  }

  public int getDS1OPTCD() {
    return DS1OPTCD.getInt(_byteBuffer);
  }

  /**
   * Change the option codes
   * @param ds1optcd
   */
  public void setDS1OPTCD(int ds1optcd) {
    DS1OPTCD.putInt(ds1optcd, _byteBuffer);
  }

  public int getDS1BLKL() {
    return DS1BLKL.getInt(_byteBuffer);
  }

  /**
   * Change the block length
   * @param ds1blkl
   */
  public void setDS1BLKL(int ds1blkl) {
    DS1BLKL.putInt(ds1blkl, _byteBuffer);
  }

  public int getDS1LRECL() {
    return DS1LRECL.getInt(_byteBuffer);
  }

  /**
   * Change the record length
   * @param ds1lrecl
   */
  public void setDS1LRECL(int ds1lrecl) {
    DS1LRECL.putInt(ds1lrecl, _byteBuffer);
  }

  public int getDS1KEYL() {
    return DS1KEYL.getInt(_byteBuffer);
  }

  /**
   * Change the keylen
   * @param ds1keyl
   */
  public void setDS1KEYL(int ds1keyl) {
    DS1KEYL.putInt(ds1keyl, _byteBuffer);
  }

  public int getDS1RKP() {
    return DS1RKP.getInt(_byteBuffer);
  }

  /**
   * Change the Record key position
   * @param ds1rkp
   */
  public void setDS1RKP(int ds1rkp) {
    DS1RKP.putInt(ds1rkp, _byteBuffer);
  }

  public int getDS1DSIND() {
    return DS1DSIND.getInt(_byteBuffer);
  }

  /**
   * Change the indicators
   * @param ds1dsind
   */
  public void setDS1DSIND(int ds1dsind) {
    DS1DSIND.putInt(ds1dsind, _byteBuffer);
  }

  public long getDS1SCALO() {
    return DS1SCALO.getLong(_byteBuffer);
  }

  /**
   * Change the space allocation attributes
   * @param ds1scalo
   */
  public void setDS1SCALO(long ds1scalo) {
    // Writes bytes 94 to 97, which replaces the values behind DS1SCAL1 and DS1SCAL3.
    DS1SCALO.putLong(ds1scalo, _byteBuffer);
  }

  public int getDS1SCAL1() {
    return DS1SCAL1.getInt(_byteBuffer);
  }

  /**
   * Change the DS1SCAL1 field
   * @param ds1scal1
   */
  public void setDS1SCAL1(int ds1scal1) {
    // Byte 94, which is also the first byte of DS1SCALO.
    DS1SCAL1.putInt(ds1scal1, _byteBuffer);
  }

  public int getDS1SCAL3() {
    return DS1SCAL3.getInt(_byteBuffer);
  }

  /**
   * Change the DS1SCAL3 field
   * @param ds1scal3
   */
  public void setDS1SCAL3(int ds1scal3) {
    // Bytes 95 to 97, the last three bytes of DS1SCALO.
    DS1SCAL3.putInt(ds1scal3, _byteBuffer);
  }

  public int getDS1LSTAR() {
    return DS1LSTAR.getInt(_byteBuffer);
  }

  /**
   * Change the DS1LSTAR field
   * @param ds1lstar
   */
  public void setDS1LSTAR(int ds1lstar) {
    DS1LSTAR.putInt(ds1lstar, _byteBuffer);
  }

  public int getDS1TRBAL() {
    return DS1TRBAL.getInt(_byteBuffer);
  }

  /**
   * Change the bytes remaining on last track
   * @param ds1trbal
   */
  public void setDS1TRBAL(int ds1trbal) {
    DS1TRBAL.putInt(ds1trbal, _byteBuffer);
  }

  public int getDS1TTTHI() {
    return DS1TTTHI.getInt(_byteBuffer);
  }

  /**
   * Change the DS1TTTHI field
   * @param ds1ttthi
   */
  public void setDS1TTTHI(int ds1ttthi) {
    DS1TTTHI.putInt(ds1ttthi, _byteBuffer);
  }

  public byte[] getDS1EXT1() {
    return DS1EXT1.getByteArray(_byteBuffer);
  }

  /**
   * change extent #1
   * @param ds1ext1
   */
  public void setDS1EXT1(byte[] ds1ext1) {
    // Ten bytes at 105 to 114; DS1EXT2 and DS1EXT3 follow at 115 and 125.
    DS1EXT1.putByteArray(ds1ext1, _byteBuffer);
  }

  public byte[] getDS1EXT2() {
    return DS1EXT2.getByteArray(_byteBuffer);
  }

  /**
   * change extent #2
   * @param ds1ext2
   */
  public void setDS1EXT2(byte[] ds1ext2) {
    DS1EXT2.putByteArray(ds1ext2, _byteBuffer);
  }

  public byte[] getDS1EXT3() {
    return DS1EXT3.getByteArray(_byteBuffer);
  }

  /**
   * change extent #3
   * @param ds1ext3
   */
  public void setDS1EXT3(byte[] ds1ext3) {
    DS1EXT3.putByteArray(ds1ext3, _byteBuffer);
  }

  public byte[] getDS1PTRDS() {
    return DS1PTRDS.getByteArray(_byteBuffer);
  }

  /**
   * Change the DS1PTRDS field
   * @param ds1ptrds
   */
  public void setDS1PTRDS(byte[] ds1ptrds) {
    // The last five bytes of the record, 135 to 139.
    DS1PTRDS.putByteArray(ds1ptrds, _byteBuffer);
  }

}
