package com.seltetec.srv.util;

import com.seltetec.srv.config.BoolConfig;

import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;

/**
 * Wrapper for logging an output.
 *
 */
public class LoggerOuputStream extends OutputStream {
    /**
     * Logs written bytes one line at a time, splitting on CR or LF.
     */
    private final Logger log;
    private final StringBuilder buf;
    private final BoolConfig show;

    /**
     * Creates the wrapper which logs the stream on any new-line.
     * @param log Logger object to use
     * @param show configuration variable which indicates whether the stream should be logged or not
     */
    public LoggerOuputStream(Logger log, BoolConfig show) {
        this.log = log;
        this.show = show;
        this.buf = new StringBuilder();
    }

    /* (non-Javadoc)
    * @see java.io.OutputStream#write(int)
    */
    @Override
    public void write(int b) throws IOException {
        if (!show.get()) return;

        // A CRLF pair ends only one line, since an empty buffer is not logged.
        if (b == '\n' || b == '\r') {
            if (buf.length() > 0) {
                log.debug(buf.toString());
                buf.setLength(0);
            }

        } else {
            // Each byte is cast straight to a char, so only single-byte text comes out right.
            buf.append((char) b);
        }
    }

    @Override
    public void write(byte[] b) throws IOException {
        if (!show.get()) return;
        // Both array forms go through write(int) one byte at a time; the early check skips that
        // loop when logging is off.
        super.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (!show.get()) return;
        super.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        // Writes any last unterminated line; the wrapped logger itself is never closed.
        if (buf.length() > 0 && show.get()) {
            log.debug(buf.toString());
            buf.setLength(0);
        }
    }
}
