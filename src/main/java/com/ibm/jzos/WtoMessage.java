package com.ibm.jzos;

/**
 * The class representing a Write To Operator (WTO) message.
 */
public class WtoMessage implements WtoConstants 
{
  private String message;
  /**
   * Routing and descriptor codes are kept as arrays, one code per element. The int overloads take
   * a single mask of ORed WTO_ROUTE_* or WTO_DESCR_* constants instead.
   */
  private int[] routcdes;
  private int[] descrs;
  private long flags;  
  private int token;
 /**
   * Represents a WTO message.
   * 
   * @param message
   *            The WTO text to be inserted into the console buffer.
   * @param routcdeBitMask
   *            The WTO routing codes represented by an int bit mask.
   * @param descrBitMask
   *            The WTO descriptor codes to be inserted into the console buffer.
   */
  public WtoMessage(String message, int routcdeBitMask, int descrBitMask) {
    this.message = message;
    setRoutcdes(routcdeBitMask);
    setDescrs(descrBitMask);
  }
  
  /**
   * Constructor that takes only the message and uses default routing and descriptor codes.
   *   
   * @param message
   *          The WTO text to be inserted into the console buffer.
   */
  public WtoMessage(String message) {
    this(message, WTO_ROUTE_2 | WTO_ROUTE_11, WTO_DESCR_7);
  }

  /**
   * Returns the array of WTO descriptor codes to be inserted into the console
   * buffer.
   * 
   * @return An array of int containing the WTO descriptor codes.
   */
  public int[] getDescrs() {
    return descrs;
  }
  
  /**
   * @param descrsBitMask the descriptor codes to associate with this message, a single
   *                      bit mask value containing the OR'd values of the WTO_DESCR_* constants
   */
  public void setDescrs(int  descrsBitMask) {
    this.descrs = bitMaskToArray(descrsBitMask);
  }
  /**
   * @param descrs the descrs to set
   */
  public void setDescrs(int[]  descrs) {
    this.descrs = descrs;
  }

  /**
   * Returns the WTO text to be inserted into the console buffer.
   * 
   * @return The WTO message text to be added to the console buffer.
   */
  public String getMessage() {
    return message;
  }
  /**
   * Returns the routing code(s) for this message
   * @return the routcde
   */
  public int[] getRoutcdes() {
    return routcdes;
  }
  /**
   * @param routcdesBitMask  the set of routcdes to set for this message using a single bit mask of the ORed values of WTO_ROUTE_* constants
   */  
  public void setRoutcdes(int routcdesBitMask) {
    this.routcdes = bitMaskToArray(routcdesBitMask);
  }
  /**
   * @param routcdes the routcdes to set
   */
  public void setRoutcdes(int[] routcdes) {
    this.routcdes = routcdes;
  }
  /**
   * @return the token
   */
  public int getToken() {
    return token;
  }
  /**
   * @param token the token to set
   */
  public void setToken(int token) {
    this.token = token;
  }
  /**
   * Splits a WTO bit mask into an array representation of the codes it contains.
   *   
   * @param wtoBitMask the int bit mask containing the ORed code values
   * @return array containing the WTO codes
   */
  private  int[] bitMaskToArray(int wtoBitMask) 
  {
    int[] codes = new int[Integer.bitCount(wtoBitMask)];
    int n = 0;
    for (int code = 1; code <= Integer.SIZE; code++) {
      if ((wtoBitMask & (1 << (code - 1))) != 0) {
        codes[n++] = code;
      }
    }
    return codes;
  }
/**
 * @return the flags
 */
public long getFlags() {
  return flags;
}
/**
 * @param flags the flags to set
 */
public void setFlags(long flags) {
  this.flags = flags;
}

}
