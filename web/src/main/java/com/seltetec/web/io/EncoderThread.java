/*
 * Daemon thread that holds a queue of byte chunks, a one-permit semaphore and a buffer limit
 * alongside its inner stream Out. Out's array writes first check whether this thread is
 * interrupted and throw IOException if so.
 */
package com.seltetec.web.io;

import com.seltetec.util.Streams;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

public class EncoderThread extends Thread {

    private long pos;
    private long len;

    private final Queue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
    private final Semaphore semaphore = new Semaphore(1);
    private final int maxbuf;

    public EncoderThread(int maxbuf) {
        this.maxbuf = maxbuf;
        // Daemon status lets the JVM exit while this thread is still running.
        setDaemon(true);
    }
    
    public class Out extends OutputStream {
        private byte[] chunk = new byte[Streams.BUF_SZ_8K];
        private int index = 0;

        /**
         * Tests the enclosing EncoderThread's interrupt flag, not the flag of whichever thread is
         * calling write.
         */
        private void check() throws IOException {
            if (isInterrupted()) throw new IOException();
        }

        public void write(int b) throws IOException {}
        public void write(byte[] b) throws IOException { check(); }
        public void write(byte[] b, int off, int len) throws IOException { check(); }
    }

}
