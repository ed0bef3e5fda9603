/*
 * Runs as a low-priority daemon that scans the shared image cache every five seconds and drops
 * entries whose last use is at least fifteen seconds old. An image last served at time t therefore
 * goes at the first pass after t plus 15 seconds, within about twenty seconds.
 */
package com.seltetec.srv.plugin;

import com.seltetec.util.Threads;

import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ImageCleanerThread extends Thread {

    private static final long INTERVAL = 5 * 1000L;
    private static final long MAX_LIVE = 15 * 1000L;

    private final Logger log = LoggerFactory.getLogger(ImageCleanerThread.class);
    private final Map<String, ImageCacheData> cache;

    ImageCleanerThread(Map<String, ImageCacheData> cache) {
        super("ImageCleanerThread");
        this.cache = cache;
        setDaemon(true); setPriority(MIN_PRIORITY);
    }

    @Override public void run() {
        // The loop ends when Threads.sleep returns false, or when the thread is found interrupted
        // after a pass.
        while (Threads.sleep(INTERVAL)) {
            long now = System.currentTimeMillis();
            Iterator<ImageCacheData> it = cache.values().iterator();
            while (it.hasNext()) {
                ImageCacheData icd = it.next();
                if (now - icd.stamp >= MAX_LIVE) {
                    log.debug("Removing image cache entry");
                    it.remove();
                }
            }
            if (isInterrupted()) break;
        }
    }
}
