package com.ibm.jzos;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory that vends the threads used by the JVM monitor executors.
 */
final class JvmMonitorDaemonThreadFactory implements ThreadFactory {

  /**
   * {@inheritDoc}
   */
  @Override
  public Thread newThread(Runnable r) {
    // The JVM monitor executors call this each time they need a new thread to run r.
    Thread thread = new Thread(r, "JVM Monitor");
    thread.setDaemon(true);
    return thread;
  }

}
