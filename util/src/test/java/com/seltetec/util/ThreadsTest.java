/*
 * Checks that a timed Threads.join called with the interrupt flag already set returns and leaves
 * that flag set on the caller.
 */
package com.seltetec.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Threads.join as NetFace.close waits on its reader and writer.
 */
public class ThreadsTest {

    @Test
    public void timedJoinKeepsInterrupt() {
        Thread busy = new Thread(() -> Threads.sleep(60000));
        busy.setDaemon(true);
        busy.start();
        Thread.currentThread().interrupt();
        Threads.join(5000, busy);
        busy.interrupt();
        assertTrue(Thread.interrupted());
    }
}
