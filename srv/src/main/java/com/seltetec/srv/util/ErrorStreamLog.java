/*
 * Drains a transcode process's error stream line by line on its own thread. When DEBUG_TRANSCODE
 * is on, it logs the lines the process's acceptLog admits and collapses consecutive duplicates
 * into a repeat count. Lines are still read while logging is off, so the stream keeps being
 * consumed.
 */
package com.seltetec.srv.util;

import com.seltetec.srv.Cfg;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;

final class ErrorStreamLog extends Thread {
    private final TranscodeProcess transcodeProcess;
    private final BufferedReader reader;
    private final Logger log;

    /**
     * last holds the most recently logged line, and count holds how many identical lines followed
     * it without being logged.
     */
    private String last = "";
    private int count;

    /**
     * Create error stream reading thread.
     * @param transcodeProcess transcode process
     * @param errin error stream
     * @param log dedicated transcode log
     */
    protected ErrorStreamLog(TranscodeProcess transcodeProcess, InputStream errin, Logger log) {
        this.transcodeProcess = transcodeProcess;
        this.reader = new BufferedReader(new InputStreamReader(errin));
        this.log = log;
    }

    private boolean isEnabled() {
        return Cfg.DEBUG_TRANSCODE.get();
    }

    private boolean accept(String line) {
        return transcodeProcess.acceptLog(line);
    }

    @Override
    public void run() {
        try {
            String line;
            while (!isInterrupted()) {
                line = reader.readLine();
                if (line == null) break;
                if (!isEnabled()) continue;

                line = line.trim();
                if (line.length() == 0) continue;

                // For example, lines A, A, A, B log "A", then on B log "A (+2)" and "B".
                if (line.equals(last)) {
                    count++;

                } else if (this.accept(line)) {
                    if (count == 0) {
                        log.debug(line);
                    } else {
                        log.debug(last + " (+" + count + ")");
                        log.debug(line);
                    }

                    last = line;
                    count = 0;
                }
            }

        } catch (Exception ex) {

        } finally {
            // Flushes a pending repeat count when the stream ends or reading fails.
            if (count > 0 && isEnabled() && this.accept(last)) {
                log.debug(last + " (+" + count + ")");
            }
        }
    }
}
