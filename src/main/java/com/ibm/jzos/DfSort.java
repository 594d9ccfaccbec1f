/*
 * Builds command-line options for a child dfsort program, starts it through Spawn with an adjusted
 * copy of the environment, and exposes the child's stdin and stdout streams. After waiting, it
 * also exposes the return code and stderr lines. Options pile up in call order. execute must run
 * before the stream getters and getReturnCode, since spawn is null until then.
 */
package com.ibm.jzos;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DfSort {

  private static final String DFSORT_CMD = "dfsort";

  /**
   * setLoggingLevel takes the character at the given index, so 0 gives N, 3 gives W and 6 gives T;
   * an index outside 0 to 6 makes substring throw.
   */
  private static final String loggingLevels = "NFEWIDT";

  /**
   * Options and values alternate here in call order; calling a setter again adds another pair
   * rather than replacing the first.
   */
  private List arguments = new ArrayList();

  private Spawn spawn;

  private int returnCode = 0;

  private boolean sameAddressSpace = true;

  private List stderrLines;

  private String loggingLevel = null;

  public void addAllocation(String allocation) {
    arguments.add("-a");
    arguments.add(allocation);
  }

  /**
   * Adds a control statement for DFSORT.
   * 
   * @param controlStatement - The control statement
   */
  public void addControlStatement(String controlStatement) {
    arguments.add("-c");
    arguments.add(controlStatement);
  }

  public void setInputStreamRecLen(int len) {
    arguments.add("-i");
    arguments.add(String.valueOf(len));
  }

  public void setInputStreamHasRdws() {
    arguments.add("-i");
    arguments.add("rdw");
  }

  public void disableInputStream() {
    arguments.add("-i");
    arguments.add("none");
  }

  public void setOutputStreamRecLen(int len) {
    arguments.add("-o");
    arguments.add(String.valueOf(len));
  }

  public void setOutputStreamHasRdws() {
    arguments.add("-o");
    arguments.add("rdw");
  }

  public void disableOutputStream() {
    arguments.add("-o");
    arguments.add("none");
  }

  public OutputStream getChildStdinStream() {
    return spawn.getChildStdinStream();
  }

  public InputStream getChildStdoutStream() {
    return spawn.getChildStdoutStream();
  }

  private String getCommand() {
    return DFSORT_CMD;
  }

  private String[] getEnvironment() {
    // The caller's environment, with the address space choice and the logging level for the child
    // in place of the caller's own.
    List env = new ArrayList();
    for (Map.Entry<String, String> e : System.getenv().entrySet()) {
      // Because && binds tighter than ||, _BPX_SHAREAS is always dropped, while an inherited
      // DFSORT_LOGGING_LEVEL is dropped only when a level was set and passes through otherwise.
      if (e.getKey().equals("_BPX_SHAREAS") || e.getKey().equals("DFSORT_LOGGING_LEVEL") && loggingLevel != null) {
        continue;
      }
      env.add(e.getKey() + "=" + e.getValue());
    }
    env.add("_BPX_SHAREAS=" + (sameAddressSpace ? "YES" : "NO"));
    if (loggingLevel != null) {
      env.add("DFSORT_LOGGING_LEVEL=" + loggingLevel);
    }
    return (String[]) env.toArray(new String[env.size()]);
  }

  private String[] getArguments() {
    return (String[]) arguments.toArray(new String[arguments.size()]);
  }

  public void execute() throws ErrnoException {
    // Clearing the lines makes getReturnCode wait for this new child instead of reusing the last
    // result.
    stderrLines = null;
    spawn = new Spawn();
    spawn.execute(getCommand(), getArguments(), getEnvironment());
  }

    public int getReturnCode() {
      // Waits for the child once; its stderr lines are complete then.
      if (stderrLines == null) {
        try {
          returnCode = spawn.waitChild();
        } catch (RcException e) {
          // A failed wait is rethrown unchecked and leaves stderrLines null, so a later call waits
          // again.
          throw new RuntimeException(e.getMessage(), e);
        }
        stderrLines = spawn.getStderrLines();
      }
      return returnCode;
    }

  public List getStderrLines() {
    getReturnCode();
    return stderrLines;
  }

  public boolean isSameAddressSpace() {
    return sameAddressSpace;
  }

  public void setSameAddressSpace(boolean set) {
    sameAddressSpace = set;
  }

  public void setLoggingLevel(int loggingLevel) {
    this.loggingLevel = loggingLevels.substring(loggingLevel, loggingLevel + 1);
  }

}
