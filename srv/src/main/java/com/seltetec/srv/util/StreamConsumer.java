/*
 * Daemon thread that reads a stream into a throwaway buffer until end of stream, an error or
 * interruption, discarding everything it reads.
 */
package com.seltetec.srv.util;

import java.io.InputStream;

/**
 * Consume and do nothing.
 *
 */
public class StreamConsumer extends Thread {
    private final InputStream is;

    public StreamConsumer(InputStream is) {
        this.is = is;
        this.setDaemon(true);
    }

    @Override
    public void run() {
        final byte[] buf = new byte[4096];
        try {
            while (!isInterrupted()) {
                // The buffer contents are ignored; only the read itself matters.
                if (is.read(buf, 0, buf.length) == -1) break;
            }

        } catch (Exception ex) {

        }
    }
}
