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
   * Size of a Format-1 DSCB in bytes. It is public so callers can size the array they pass to the
   * byte-array constructor.
   */
  public static final int BUF_LEN=140;
  protected byte[] bytes;
  /**
   * The field descriptors below are static, so every instance shares one layout and instances
   * differ only in their bytes array.
   */
  protected static AssemblerDatatypeFactory factory;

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
   * Each DS1FLAG1 mask is a single bit. Test it with (getDS1FLAG1() & mask) != 0.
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
   * In this class DS1SCEXT is a byte array. In Format8DSCB it is an int, so values copied between
   * the two classes need converting.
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
   * DS1DSORG is two bytes here, so these masks are 16-bit. The first byte's bits are shifted left
   * 8: DS1DSGPS is 64 << 8 = 16384 and DS1DSGPO is 2 << 8 = 512. DS1DSGGS and below test the
   * second byte.
   */
  public final static int DS1DSGIS = 32768;
  public final static int DS1DSGPS = 16384;
  public final static int DS1DSGDA = 8192;
  public final static int DS1DSGCX = 4096;
  public final static int DS1DSGPO = 512;
  public final static int DS1DSGU = 256;
  public final static int DS1DSGGS = 128;
  public final static int DS1DSGTX = 64;
  /**
   * DS1ACBM and DS1ORGAM are both 8. They test the same bit and cannot be told apart.
   */
  public final static int DS1ACBM = 8;
  public final static int DS1ORGAM = 8;
  public final static int DS1DSGTR = 4;
  protected static BinaryAsIntField _DS1RECFM;
  public final static int DS1RECFF = 128;
  public final static int DS1RECFV = 64;
  /**
   * DS1RECFU is 192, which is DS1RECFF | DS1RECFV, so it names a two-bit code, not one flag. Check
   * (recfm & DS1RECFU) == DS1RECFU, because a nonzero AND is also true for plain F (128) or V
   * (64).
   */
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
   * Several names share a bit: DS1IND40 and DS1RACDF are both 64, DS1IND10 and DS1SECTY are 16,
   * DS1IND04 and DS1WRSEC are 4. Either name tests the same bit.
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
   * DS1SCALO is a byte array here, while Format8DSCB maps it as a long.
   */
  protected static ByteArrayField _DS1SCALO;
  protected static BinaryAsIntField _DS1SCAL1;
  /**
   * DS1DSPAC and DS1CYL are both 192, which is DS1TRK | DS1AVR. The top two bits form one unit
   * code, so mask with DS1DSPAC and compare. A plain AND with DS1TRK is also nonzero for
   * cylinders.
   */
  public final static int DS1DSPAC = 192;
  public final static int DS1CYL = 192;
  public final static int DS1TRK = 128;
  public final static int DS1AVR = 64;
  /**
   * DS1AVRND is 65, which is DS1AVR (64) plus bit 1. Compare after masking with 65, not as a
   * single-bit test.
   */
  public final static int DS1AVRND = 65;
  public final static int DS1MSGP = 32;
  public final static int DS1EXT = 16;
  public final static int DS1CONTG = 8;
  public final static int DS1MXIG = 4;
  public final static int DS1ALX = 2;
  /**
   * DS1DSABS is 0, so an AND with it is always zero. It can only be checked as (scal1 & DS1DSPAC)
   * == DS1DSABS.
   */
  public final static int DS1DSABS = 0;
  protected static BinaryAsIntField _DS1SCAL3;
  /**
   * Format8DSCB declares DS1LSTAR instead of this DS1STAR.
   */
  protected static BinaryAsIntField _DS1STAR;
  protected static BinaryAsIntField _DS1TRBAL;
  protected static BinaryAsIntField _DS1TTTHI;
  protected static ByteArrayField _DS1EXT1;
  protected static ByteArrayField _DS1EXT2;
  protected static ByteArrayField _DS1EXT3;
  protected static ByteArrayField _DS1PTRDS;
  /**
   * Static initializers run in declaration order, so this reads the factory offset at this point,
   * and moving the line changes the value. Unlike the masks it is not final, so an assignment
   * anywhere changes it for every user.
   */
  public static int DS1END = factory.getOffset();

  /**
   * Build a DSCB of format 1.
   */
  public Format1DSCB() {}

  /**
   * Build a DSCB of format 1.
   */
  public Format1DSCB(byte[] bytes) {}

  /**
   * Returns the current parsed bytes of this DSCB.  If the setter
   * methods have been called then this byte array will reflect those
   * updated values.
   * @return the byte array representing this object
   */
  @Override
  public byte[] getBytes() {
    return null;
  }

  public String getDS1DSNAM() {
    return null;
  }

  /**
   * set the DS1DSNAM field value
   * @param value
   */
  public void setDS1DSNAM(String value) {}

  public String getDS1FMTID() {
    return null;
  }

  /**
   * set the DS1FMTID field value
   * @param value
   */
  public void setDS1FMTID(String value) {}

  public String getDS1DSSN() {
    return null;
  }

  /**
   * set the DS1DSSN field value
   * @param value
   */
  public void setDS1DSSN(String value) {}

  public int getDS1VOLSQ() {
    return -10;
  }

  /**
   * set the DS1VOLSQ field value 
   * @param value
   */
  public void setDS1VOLSQ(int value) {}

  public int getDS1CREDT() {
    return -10;
  }
  public int getDS1CREDT_YY() {
    return -10;
  }

  public int getDS1CREDT_DDDD() {
    return -10;
  }

  /**
   * set the DS1CREDT field value 
   * @param value
   */
  public void setDS1CREDT(int value) {}

  public int getDS1EXPDT() {
    return -10;
  }
  public int getDS1EXPDT_YY() {
    return -10;
  }

  public int getDS1EXPDT_DDDD() {
    return -10;
  }

  /**
   * set the DS1EXPDT field value 
   * @param value
   */
  public void setDS1EXPDT(int value) {}

  public int getDS1NOEPV() {
    return -10;
  }

  /**
   * set the DS1NOEPV field value
   * @param value
   */
  public void setDS1NOEPV(int value) {}

  public int getDS1NOBDB() {
    return -10;
  }

  /**
   * set the DS1NOBDB field value
   * @param value
   */
  public void setDS1NOBDB(int value) {}

  public int getDS1FLAG1() {
    return -10;
  }

  /**
   * set the DS1FLAG1 field value
   * @param value
   */
  public void setDS1FLAG1(int value) {}

  public String getDS1SYSCD() {
    return null;
  }

  /**
   * set the DS1SYSCD field value
   * @param value
   */
  public void setDS1SYSCD(String value) {}

  public int getDS1REFD() {
    return -10;
  }
  public int getDS1REFD_YY() {
    return -10;
  }

  public int getDS1REFD_DDDD() {
    return -10;
  }

  /**
   * set the DS1REFD field value 
   * @param value
   */
  public void setDS1REFD(int value) {}

  public int getDS1SMSFG() {
    return -10;
  }

  /**
   * set the DS1SMSFG field value
   * @param value
   */
  public void setDS1SMSFG(int value) {}

  public byte[] getDS1SCEXT() {
    return null;
  }

  /**
   * set the DS1SCEXT field value
   * @param value
   */
  public void setDS1SCEXT(byte[] value) {}

  public int getDS1SCXTF() {
    return -10;
  }

  /**
   * set the DS1SCXTF field
   * @param value
   */
  public void setDS1SCXTF(int value) {}

  public int getDS1SCXTV() {
    return -10;
  }

  /**
   * set the DS1SCXTV field
   * @param value
   */
  public void setDS1SCXTV(int value) {}

  public int getDS1DSORG() {
    return -10;
  }

  /**
   * set the DS1DSORG field
   * @param value
   */
  public void setDS1DSORG(int value) {}

  public int getDS1RECFM() {
    return -10;
  }

  /**
   * set the DS1RECFM 
   * @param value
   */
  public void setDS1RECFM(int value) {}

  public int getDS1OPTCD() {
    return -10;
  }

  /**
   * set the DS1OPTCD field
   * @param value
   */
  public void setDS1OPTCD(int value) {}

  public int getDS1BLKL() {
    return -10;
  }

  /**
   * set the DS1BLKL field
   * @param value
   */
  public void setDS1BLKL(int value) {}

  public int getDS1LRECL() {
    return -10;
  }

  /**
   * set the DS1LRECL field
   * @param value
   */
  public void setDS1LRECL(int value) {}

  public int getDS1KEYL() {
    return -10;
  }

  /**
   * set the DS1KEYL field
   * @param value
   */
  public void setDS1KEYL(int value) {}

  public int getDS1RKP() {
    return -10;
  }

  /**
   * set the DS1RKP field
   * @param value
   */
  public void setDS1RKP(int value) {}

  public int getDS1DSIND() {
    return -10;
  }

  /**
   * set the DS1DSIND field
   * @param value
   */
  public void setDS1DSIND(int value) {}

  public byte[] getDS1SCALO() {
    return null;
  }

  /**
   * set the DS1SCALO field
   * @param value
   */
  public void setDS1SCALO(byte[] value) {}

  public int getDS1SCAL1() {
    return -10;
  }

  /**
   * set the DS1SCAL1 field
   * @param value
   */
  public void setDS1SCAL1(int value) {}

  public int getDS1SCAL3() {
    return -10;
  }

  /**
   * set the DS1SCAL3 field
   * @param value
   */
  public void setDS1SCAL3(int value) {}

  public int getDS1STAR() {
    return -10;
  }

  /**
   * set the DS1STAR field
   * @param value
   */
  public void setDS1STAR(int value) {}

  public int getDS1TRBAL() {
    return -10;
  }

  /**
   * set the DS1TRBAL field
   * @param value
   */
  public void setDS1TRBAL(int value) {}

  public int getDS1TTTHI() {
    return -10;
  }

  /**
   * set the DS1TTTHI field
   * @param value
   */
  public void setDS1TTTHI(int value) {}

  public byte[] getDS1EXT1() {
    return null;
  }

  /**
   * set the DS1EXT1 field
   * @param value
   */
  public void setDS1EXT1(byte[] value) {}

  public byte[] getDS1EXT2() {
    return null;
  }

  /**
   * set the DS1EXT2 field
   * @param value
   */
  public void setDS1EXT2(byte[] value) {}

  public byte[] getDS1EXT3() {
    return null;
  }

  /**
   * set the DS1EXT3 field
   * @param value
   */
  public void setDS1EXT3(byte[] value) {}

  public byte[] getDS1PTRDS() {
    return null;
  }

  /**
   * set the DS1PTRDS field
   * @param value
   */
  public void setDS1PTRDS(byte[] value) {}

  /**
   * print DSCB details
   * @param writer
   */
  public void printOn(Writer writer) throws IOException {}

  private static String toDateString(int yydddd) {
    return null;
  }

  /**
   * Private, so only members of this class can call it.
   */
  private static String toString(int value, int base, int padToMin) {
    return null;
  }

}
