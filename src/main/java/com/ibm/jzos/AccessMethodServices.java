/*
 * Collects input lines, then passes them joined by newlines to a native call along with an output
 * buffer length and an optional DD name. The printed output is then read back through
 * getOutputLines.
 */
package com.ibm.jzos;

public class AccessMethodServices {

  static {
    ZUtil.touch();
  }

  public static final int MAX_INPUT_LINE_LEN = 255;

  public static final int DEFAULT_OUT_BUF_LEN = 4096;

  private StringBuffer sbInp = new StringBuffer();

  private String dd;

  private String out;

  private int outBufLen = DEFAULT_OUT_BUF_LEN;

  private native int idcams(String inp, int outBufLen, String dd);

  public void addInputLine(String inputLine) throws IllegalArgumentException {
    // A line longer than 255 characters is rejected before anything is appended, so the buffer
    // never holds part of a bad line.
    if (inputLine.length() > MAX_INPUT_LINE_LEN) {
      throw new IllegalArgumentException("Input line longer than " + MAX_INPUT_LINE_LEN + " characters: " + inputLine);
    }
    sbInp.append(inputLine).append('\n');
  }

  public synchronized String getOutputLines() {
    return out;
  }

  public void setOutputDDName(String ddname) {
    dd = ddname;
  }

  public void setOutputBufLen(int length) {
    outBufLen = length;
  }

  /* The native sets out to the printed output and returns the highest condition code */
  public synchronized int execute() {
    return idcams(sbInp.toString(), outBufLen, dd);
  }
}
