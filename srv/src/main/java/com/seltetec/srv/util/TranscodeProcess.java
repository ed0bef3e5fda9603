package com.seltetec.srv.util;

import com.seltetec.util.Platform;
import com.seltetec.util.Strings;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;

/**
 * Basic transcode process.
 */
public abstract class TranscodeProcess {
    protected static final DecimalFormatSymbols DECIMAL_FORMAT_SYMBOLS = new DecimalFormatSymbols(Locale.ENGLISH);
    private static final DecimalFormat FRAME_RATE_FORMAT = new DecimalFormat("0.##", DECIMAL_FORMAT_SYMBOLS);

    private Process proc;
    private InputStream is;
    private InputStream err;

    private final List<String> cmd = new ArrayList<>();
    private final Logger log;
    private ErrorStreamLog errorThread;
    private boolean enableLog = true;

    /**
     * @param path path to transcode executble.
     * @param log log to be used
     */
    protected TranscodeProcess(String path, Logger log) {
        // The constructor fails early when no executable was resolved.
        if (path == null) {
            throw new NullPointerException("Transcode executable not found");
        }

        // The executable path is always the first command-line element.
        this.add(path);
        this.log = log;
    }

    protected void onStart() throws Exception {
    }

    protected void onBuilderCreate(ProcessBuilder builder) {
    }

    public abstract boolean acceptLog(String line);

    /**
     * Start transcode by creating underlying process.
     *
     * @throws Exception
     */
    public void start() throws Exception {
        this.onStart();

        final ProcessBuilder pb = new ProcessBuilder(this.cmd);
        // stderr stays separate, so it can be logged or drained apart from stdout.
        pb.redirectErrorStream(false);
        this.onBuilderCreate(pb);
        this.proc = pb.start();
        close(this.proc.getOutputStream());         //no input is fed to the process
        this.err = this.proc.getErrorStream();
        this.is = this.proc.getInputStream();

        if (this.isEnableLog()) {
            // With logging off, nothing reads stderr here, so the caller must drain
            // getErrorStream() or the process may block.
            errorThread = new ErrorStreamLog(this, this.err, log);
            errorThread.start();
        }
    }

    /**
     * Get InputStream with produced data from underlying process.
     *
     * @return
     */
    public InputStream getInputStream() {
        return is;
    }

    public InputStream getErrorStream() {
        return this.err;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    /**
     * Switch logging of the error stream for this transcode on or off.
     *
     * @param enableLog
     */
    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    /**
     * Safe to call more than once; streams come back as null afterwards.
     */
    public synchronized void dispose() {
        if (this.proc != null) {
            this.proc.destroy();
            try {
                // Waits for the process to exit before its pipes are closed.
                this.proc.waitFor();

            } catch (Exception ex) {

            }

            this.proc = null;
        }

        this.is = close(this.is);
        this.err = close(this.err);

        if (this.errorThread != null) {
            this.errorThread.interrupt();
            this.errorThread = null;
        }
    }

    /**
     * Append command to command line.
     *
     * @param command
     * @return
     */
    public TranscodeProcess add(String command) {
        cmd.add(command);
        return this;
    }

    /**
     * Append command and value to command line, only if value is not null.
     *
     * @param command command to append
     * @param value value to append after the command
     * @return
     */
    public TranscodeProcess add(String command, String value) {
        // A null value drops the option as well as the value.
        if (value != null) {
            cmd.add(command);
            cmd.add(value);
        }
        return this;
    }

    public TranscodeProcess add(String command, int value) {
        cmd.add(command);
        cmd.add(Integer.toString(value));

        return this;
    }

    public TranscodeProcess add(String command, long value) {
        cmd.add(command);
        cmd.add(Long.toString(value));

        return this;
    }

    public TranscodeProcess add(int value) {
        cmd.add(Integer.toString(value));
        return this;
    }

    /**
     * Shared DecimalFormat is guarded by the lock; e.g. 29.970 gives "29.97" and 25.0 gives "25".
     */
    public static synchronized String formatFrameRate(double value) {
        return FRAME_RATE_FORMAT.format(value);
    }

    private static InputStream close(InputStream is) {
        if (is != null) {
            try {
                is.close();

            } catch (Exception ex) {
            }
        }
        return null;
    }

    private static OutputStream close(OutputStream out) {
        if (out != null) {
            try {
                out.close();

            } catch (Exception ex) {
            }
        }
        return null;
    }

    protected static String getBinaryPath(String... parts) {
        String path = Strings.join(parts, File.separator);
        if (Platform.isWin()) {
            // On Windows ".exe" is appended, so parts must leave out the extension.
            path += ".exe";
        }
        return path;
    }
}
