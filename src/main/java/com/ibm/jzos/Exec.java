package com.ibm.jzos;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is a class that makes it easy to run another OS shell command as a
 * child process. The command can be given as a single string or as an array
 * of strings; environment variables, a working directory and a time out
 * period can also be specified.
 *<p>
 * The stdin of the process is available through {@link #getStdinStream()} and
 * {@link #getStdinWriter()}, its stdout through {@link #readLine()},
 * {@link #getOutputReader()} and {@link #getStdoutStream()}. Lines written to
 * stderr can be captured separately with {@link #setMaxErrorLines(int)} and
 * retrieved with {@link #getErrorLines()}.
 */
public class Exec {

    // Name of the system property that selects the child process input encoding.
    public static final String CHILD_PROCESS_INPUT_ENCODING_PROPERTY = "com.ibm.jzos.Exec.input.encoding";
    /**
     * The command is held either as one string or as an argument array, matching the constructor
     * that was used.
     */
    private String command;
    private String[] cmdargs;
    private String[] envp;
    private File dir;
    private Process process;
    private boolean completed;
    private boolean timedOut;
    private boolean destroyed;
    private BufferedReader stdoutReader;
    private InputStream stdoutStream;
    private BufferedWriter stdinWriter;
    /**
     * The child's stderr has to be read while the child runs. If its pipe fills, the child blocks
     * on writing and may never finish.
     */
    private StdErrConsumer stdErrConsumer;
    private Thread stdErrConsumerThread;
    private ProcessHealthTimerTask healthTimerTask;
    /**
     * A java.util.Timer runs all its tasks on a single background thread, so one slow task delays
     * every later check.
     */
    private Timer healthTimer;

    /**
     * This class is used when capturing stderr separately from standard out and
     * saving the error lines for later retrieval.
     */
    private class StdErrConsumer implements Runnable {

        /**
         * Volatile so that a stop request set on one thread is seen by the thread running this
         * consumer, without locking. It starts as true.
         */
        private volatile boolean stopRequested = true;
        private int maxLines = 0;
        private List errorLines = null;

        @Override
        public void run() {
            // Reads stderr to its end, keeping the first maxLines lines.
            errorLines = new ArrayList();
            BufferedReader reader = new BufferedReader(getEncodedInputStreamReader(process.getErrorStream()));
            try {
                String line;
                while (!stopRequested && (line = reader.readLine()) != null) {
                    updateHealthTimer();
                    if (errorLines.size() < maxLines) {
                        errorLines.add(line);
                    }
                }
            } catch (IOException e) {
                // The child was destroyed and its stderr closed.
            }
        }

        public int getMaxLines() {
            return maxLines;
        }

        public void setMaxLines(int maxLines) {
            this.maxLines = maxLines;
        }

        public boolean isStopRequested() {
            return stopRequested;
        }

        public void setStopRequested(boolean stopRequested) {
            this.stopRequested = stopRequested;
        }

        public List getErrorLines() {
            return errorLines;
        }
    }

    /**
     * This class is used to detect if the running process is "healthy" or not.
     * If the update method is not called periodically within the specified
     * timeout period, then the process timed out and is destroyed.
     */
    private class ProcessHealthTimerTask extends TimerTask {

        /**
         * Volatile because TimerTask.run executes on the Timer's own thread, while update() is
         * called from the caller's thread. run() is not synchronized, so without volatile it might
         * not see the latest time.
         */
        private volatile long lastResponseTime = 0;
        private int timeout = 0;

        void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        synchronized void update() {
            lastResponseTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            if (!process.isAlive()) {
                healthTimer.cancel();
            } else if (System.currentTimeMillis() - lastResponseTime > timeout) {
                timedOut = true;
                destroy();
                healthTimer.cancel();
            }
        }
    }

    /**
     * Create an Exec object based on the provided command string.
     *@param command A string command to be executed.
     */
    public Exec(String command) {
        this(command, null, null);
    }

    /**
     * Create an Exec object based on the provided command string with specific
     * environment variables. Similar to the exec method of the Runtime class.
     *
     *@param command A string command to be executed.
     *@param envp environment variables set up before running the specified
     *               command.
     */
    public Exec(String command, String[] envp) {
        this(command, envp, null);
    }

    /**
     * Create an Exec object based on the provided command string with specific
     * environment variables and working directory. Similar to the exec method
     * of the Runtime class.
     *@param command A string command to be executed.
     *@param envp environment variables set up before running the specified
     *               command.
     *@param dir  working directory
     */
    public Exec(String command, String[] envp, File dir) {
        this.command = command;
        this.envp = envp;
        this.dir = dir;
        stdErrConsumer = new StdErrConsumer();
        healthTimerTask = new ProcessHealthTimerTask();
    }

    /**
     * Create an Exec object based on the provided command array.
     *
     *@param cmdargs An array of command strings.
     */
    public Exec(String[] cmdargs) {
        this(cmdargs, null, null);
    }

    /**
     * Create an Exec object based on the provided command array with specific
     * environment variables. Similar to the exec method of the Runtime class.
     *
     *@param cmdargs An array of command strings.
     *@param envp environment variables set up before running the specified
     *               command.
     */
    public Exec(String[] cmdargs, String[] envp) {
        this(cmdargs, envp, null);
    }

    /**
     * Create an Exec object based on the provided command array with specific
     * environment variables and working directory. Similar to the exec method
     * of the Runtime class.
     *
     *@param cmdargs An array of command strings.
     *@param envp environment variables set up before running the specified
     *               command.
     *@param dir   working directory
     */
    public Exec(String[] cmdargs, String[] envp, File dir) {
        this.cmdargs = cmdargs;
        this.envp = envp;
        this.dir = dir;
        stdErrConsumer = new StdErrConsumer();
        healthTimerTask = new ProcessHealthTimerTask();
    }

    /**
     * Command line entry point.
     */
    public static void main(String[] args) throws IOException {
        // Runs the command named by the arguments, with its stdout and stderr copied to ours, and
        // exits with its return code.
        if (args.length == 0) {
            System.err.println(Messages.getString("Exec.usage")); //$NON-NLS-1$
            System.exit(8);
        }
        Exec exec = new Exec(args);
        exec.setMaxErrorLines(Integer.MAX_VALUE);
        exec.run();
        exec.getStdinStream().close();
        String line;
        while ((line = exec.readLine()) != null) {
            System.out.println(line);
        }
        int rc = exec.getReturnCode();
        for (Object errorLine : exec.getErrorLines()) {
            System.err.println(errorLine);
        }
        System.exit(rc);
    }

    /**
     * Get the encoding used for the child process input.
     * @see #CHILD_PROCESS_INPUT_ENCODING_PROPERTY
     */
    public static String getChildProcessInputEncoding() {
        return System.getProperty(CHILD_PROCESS_INPUT_ENCODING_PROPERTY, Charset.defaultCharset().name());
    }

    /**
     * Return the captured stderr lines.
     */
    public List getErrorLines() {
        // This is a raw List, so elements come back as Object and the caller must cast them.
        return stdErrConsumer.getErrorLines();
    }

    /**
     * Sets the maximum number of lines that will be captured from stderr.
     */
    public void setMaxErrorLines(int maxErrorLines) {
        stdErrConsumer.setMaxLines(maxErrorLines);
    }

    /**
     * Returns the number of error lines in stderr that will be captured.
     */
    public int getMaxErrorLines() {
        return stdErrConsumer.getMaxLines();
    }

    /**
     * Returns the return code of the command.
     */
    public int getReturnCode() {
        // Waits for the child to end and for its stderr to be read.
        try {
            int rc = process.waitFor();
            stdErrConsumerThread.join();
            completed = true;
            return rc;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns an output stream that can be used as the standard input stream of
     * the subprocess.
     */
    public OutputStream getStdinStream() {
        return process.getOutputStream();
    }

    /**
     * Returns an output stream Writer that can be used as standard input stream
     * of the subprocess.
     */
    public BufferedWriter getStdinWriter() {
        // The writer buffers its output. Flush it before writing through getStdinStream, or data
        // reaches the child out of order. The child sees end of input only when stdin is closed.
        if (stdinWriter == null) {
            stdinWriter = getEncodedOutputStreamWriter(process.getOutputStream());
        }
        return stdinWriter;
    }

    /**
     * The timeout period for this task.
     * @param timeout The timeout period after which the task is destroyed.
     *                (milliseconds, set before {@link #run()})
     */
    public void setTimeout(int timeout) {
        healthTimerTask.setTimeout(timeout);
    }

    /**
     * Consume the output of the task.
     *
     * @param buf captures stdout
     */
    public void consumeOutput(StringBuffer buf) throws IOException {
        String line;
        while ((line = readLine()) != null) {
            buf.append(line).append('\n');
        }
    }

    /**
     * Consume the content of the task's stdout.
     *
     * @throws java.io.IOException
     */
    public void consumeOutput() throws IOException {
        while (readLine() != null) {
            // The lines are dropped.
        }
    }

    /**
     * Read the next line of output from the task.
     *
     * @throws java.io.IOException
     */
    public String readLine() throws IOException {
        if (stdoutReader == null) {
            stdoutReader = getOutputReader();
        }
        return stdoutReader.readLine();
    }

    /**
     * Return a buffered reader to the task's output stream.
     */
    public BufferedReader getOutputReader() {
        // Each call wraps the process stdout in a new BufferedReader. Characters already buffered
        // by one reader are not seen by any other reader or by getStdoutStream, so read stdout
        // through only one of them.
        return new BufferedReader(getEncodedInputStreamReader(process.getInputStream())) {

            @Override
            public int read() throws IOException {
                updateHealthTimer();
                return super.read();
            }

            @Override
            public int read(char[] b, int off, int len) throws IOException {
                updateHealthTimer();
                return super.read(b, off, len);
            }

            @Override
            public int read(char[] b) throws IOException {
                updateHealthTimer();
                return super.read(b);
            }

            @Override
            public String readLine() throws IOException {
                updateHealthTimer();
                return super.readLine();
            }
        };
    }

    /**
     * Return an InputStream for the stdout of this process.
     * Note: because Process's out is an InputStream, we return an
     * InputStream here too.
     */
    public InputStream getStdoutStream() {
        // Like getOutputReader, this buffers on its own; bytes pulled into this buffer are not
        // seen by any other reader of stdout.
        return new BufferedInputStream(process.getInputStream()) {

            @Override
            public int available() {
                try {
                    return super.available();
                } catch (IOException e) {
                    return 0;
                }
            }

            @Override
            public int read() throws IOException {
                updateHealthTimer();
                return super.read();
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                updateHealthTimer();
                return super.read(b, off, len);
            }

            @Override
            public int read(byte[] b) throws IOException {
                updateHealthTimer();
                return super.read(b);
            }
        };
    }

    /**
     * Return true if task has been destroyed
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Return true if task has timed out
     */
    public boolean isTimedOut() {
        return timedOut;
    }

    /**
     * Start an Exec().
     *
     * @throws java.io.IOException
     */
    public void run() throws IOException {
        if (command != null) {
            process = Runtime.getRuntime().exec(command, envp, dir);
        } else {
            process = Runtime.getRuntime().exec(cmdargs, envp, dir);
        }
        stdErrConsumer.setStopRequested(false);
        stdErrConsumerThread = new Thread(stdErrConsumer, "Exec stderr");
        stdErrConsumerThread.setDaemon(true);
        stdErrConsumerThread.start();
        updateHealthTimer();
        if (healthTimerTask.timeout > 0) {
            healthTimer = new Timer(true);
            healthTimer.schedule(healthTimerTask, healthTimerTask.timeout, healthTimerTask.timeout / 10 + 1);
        }
    }

    /**
     * This method can be called periodically to prevent the running process
     * from appearing to be hanging.
     */
    public void updateHealthTimer() {
        healthTimerTask.update();
    }

    /**
     * Attempt to end the process.
     */
    private void destroy() {
        if (!completed) {
            stdErrConsumer.setStopRequested(true);
            destroyed = true;
            process.destroy();
        }
    }

    private Reader getEncodedInputStreamReader(InputStream is) {
        return new InputStreamReader(is);
    }

    private BufferedWriter getEncodedOutputStreamWriter(OutputStream os) {
        return new BufferedWriter(new OutputStreamWriter(os, Charset.forName(getChildProcessInputEncoding())));
    }
}
