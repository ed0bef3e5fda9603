/*
 * Watches a process for early silence. Reads through getInputStream() are counted, and the thread
 * sleeps 5 s and then calls the terminator if nothing has been counted. The check happens once, so
 * silence after the first 5 s is not detected. Counting works only when the caller reads through
 * the returned wrapper rather than the raw stream.
 */
package com.seltetec.srv.util;

import com.seltetec.util.Threads;

import java.io.IOException;
import java.io.InputStream;

/**
 * Thread which execute actions if process is not providing (error) output.
 *
 */
public class ProcWatchThread extends Thread {
    private final Process proc;
    private final InputStreamWrapper streamWrapper;
    private final Runnable terminator;

    /**
     * Volatile because the reading thread updates it and the watch thread checks it.
     */
    private volatile long read = 0L;

    public ProcWatchThread(Process proc, InputStream procInputStream, Runnable terminator) {
        this.proc = proc;
        this.streamWrapper = new InputStreamWrapper(procInputStream);
        this.terminator = terminator;
        this.setDaemon(true);
    }

    @Override
    public void run() {
        // The terminator runs only when Threads.sleep returns true and the count is still zero at
        // that moment.
        if (Threads.sleep(5000L) && read == 0) {
            terminator.run();
        }
    }

    public InputStream getInputStream() {
        return streamWrapper;
    }

    private class InputStreamWrapper extends InputStream {
        private final InputStream is;

        private InputStreamWrapper(InputStream is) {
            this.is = is;
        }

        @Override
        public int read() throws IOException {
            int rv = is.read();
            ProcWatchThread.this.read++;
            return rv;
        }

        @Override
        public int read(byte[] b) throws IOException {
            int total = is.read(b);
            // An end-of-stream read (-1) adds nothing.
            ProcWatchThread.this.read += Math.max(total, 0);
            return total;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int total = is.read(b, off, len);
            ProcWatchThread.this.read += Math.max(total, 0);
            return total;
        }

        /**
         * Skipped bytes are not counted, so skipping alone does not prevent termination.
         */
        @Override
        public long skip(long n) throws IOException {
            return is.skip(n);
        }

        @Override
        public int available() throws IOException {
            return is.available();
        }

        @Override
        public void reset() throws IOException {
            is.reset();
        }

        @Override
        public void mark(int readlimit) {
            is.mark(readlimit);
        }

        @Override
        public boolean markSupported() {
            return is.markSupported();
        }

        @Override
        public void close() throws IOException {
            is.close();
        }
    }
}
