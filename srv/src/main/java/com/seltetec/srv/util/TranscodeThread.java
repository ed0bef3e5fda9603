package com.seltetec.srv.util;

import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;

/**
 * Basic single transcode thread.
 */
public abstract class TranscodeThread extends TranscodeProcess {
    private static final int BUF_SIZE = 8 * 1024;
    private static final byte[] END_BYTES = new byte[0];

    /**
     * Fair bounded queue; a full queue blocks the reader, which in turn slows the process.
     */
    private final BlockingQueue<byte[]> queue;
    private ReadThread readThread;

    /**
     *
     * @param path path to transcode executble.
     * @param log log to be used
     * @param queueCapacity capacity of the buffer
     */
    protected TranscodeThread(String path, Logger log, int queueCapacity) {
        super(path, log);
        this.queue = new ArrayBlockingQueue<>(queueCapacity, true);
    }

    @Override
    public void start() throws Exception {
        super.start();

        readThread = new ReadThread(this.getInputStream());
        readThread.start();
    }

    @Override
    public void dispose() {
        //interrupt the reader before its stream is closed
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
        // Interrupting first lets a reader blocked in put() on a full queue stop.
        super.dispose();
    }

    /**
     * Get queue with output data; an empty array marks the end of the stream.
     *
     * @return queue
     */
    public BlockingQueue<byte[]> getQueue() {
        return this.queue;
    }

    private class ReadThread extends Thread {
        private final InputStream is;

        private ReadThread(InputStream is) {
            this.is = is;
            this.setDaemon(true);
            this.setPriority(NORM_PRIORITY + 1);
        }

        @Override
        public void run() {
            final byte[] buf = new byte[BUF_SIZE];
            byte[] dst;
            int len = 0;

            try {
                while (!isInterrupted()) {
                    len = is.read(buf, 0, buf.length);
                    if (len == -1) {
                        // The end-of-stream marker is put only on a clean end; an error or
                        // interrupt ends the thread with no marker.
                        queue.put(END_BYTES);
                        break;

                    } else if (len == 0) {
                        continue;
                    }

                    // A fresh array per chunk because buf is reused on the next read.
                    dst = new byte[len];
                    System.arraycopy(buf, 0, dst, 0, dst.length);
                    queue.put(dst);
                }

            } catch (Exception ex) {

            }
        }
    }
}
