package com.ibm.jzos;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class DfSort {

  private static final String DFSORT_CMD = "";

  private static final String loggingLevels = "";

  private List arguments = null;

  /**
   * Process handle used when the sort runs outside this address space.
   */
  private Spawn spawn;

  private int returnCode = 0;

  /**
   * Chooses whether DFSORT runs in this address space or in a child started through spawn.
   */
  private boolean sameAddressSpace = true;

  private List stderrLines;

  private String loggingLevel = null;

  public void addAllocation(String allocation) {}

  /**
   * Adds a control statement for DFSORT.
   * 
   * @param controlStatement - The control statement
   */
  public void addControlStatement(String controlStatement) {}

  /**
   * Sets the record length for the input stream. setInputStreamHasRdws applies when the stream
   * records carry RDWs instead.
   */
  public void setInputStreamRecLen(int len) {}

  public void setInputStreamHasRdws() {}

  public void disableInputStream() {}

  public void setOutputStreamRecLen(int len) {}

  public void setOutputStreamHasRdws() {}

  public void disableOutputStream() {}

  /**
   * The child's stdin, where data for the sort is written.
   */
  public OutputStream getChildStdinStream() {
    return null;
  }

  /**
   * The child's stdout, where sorted data is read.
   */
  public InputStream getChildStdoutStream() {
    return null;
  }

  private String getCommand() {
    return null;
  }

  private String[] getEnvironment() {
    return null;
  }

  private String[] getArguments() {
    return null;
  }

  /**
   * Can throw ErrnoException. getReturnCode and getStderrLines report on the run afterwards.
   */
  public void execute() throws ErrnoException {}

    public int getReturnCode() {
      return -10;
    }

  public List getStderrLines() {
    return null;
  }

  public boolean isSameAddressSpace() {
    return true;
  }

  public void setSameAddressSpace(boolean set) {}

  /**
   * Takes an int, while the loggingLevel field holds a String.
   */
  public void setLoggingLevel(int loggingLevel) {}

}
