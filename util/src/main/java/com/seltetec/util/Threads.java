package com.seltetec.util;

import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The Class Threads.
 */
public final class Threads {

    /**
     * Shared by all callers; SecureRandom is safe to use from several threads.
     */
    private static final Random RANDOM = new SecureRandom();

    private Threads() {
    }

    /**
     * Checks if is interrupted.
     *
     * @return true, if is interrupted
     */
    public static boolean isInterrupted() {
        return Thread.currentThread().isInterrupted();
    }

    /**
     * Sleep.
     *
     * @param millis the millis
     * @return true, if successful
     */
    public static boolean sleep(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            // The interrupt status is cleared by the exception and not restored, so callers only
            // learn of it through the false return.
            return false;
        }
    }

    /**
     * Join.
     *
     * @param thread the thread
     * @return true, if successful
     */
    public static boolean join(Thread thread) {
        // A thread that is null or already finished returns false, the same as an interrupted
        // wait.
        if (thread == null || !thread.isAlive()) {
            return false;
        }
        try {
            thread.join();
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Join.
     *
     * @param threads the threads
     */
    public static void join(Thread... threads) {
        for (Thread thread : threads) {
            join(thread);
        }
    }

    /**
     * Join.
     *
     * @param timeout the timeout
     * @param threads the threads
     */
    public static void join(long timeout, Thread... threads) {
        for (Thread thread : threads) {
            if (thread != null && thread.isAlive()) {
                try {
                    thread.join(timeout);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Join.
     *
     * @param group the group
     */
    public static void join(ThreadGroup group) {
        // The active count is only an estimate, so the array is doubled to leave room for threads
        // started meanwhile; enumerate also covers subgroups.
        int count = group.activeCount() * 2;
        if (count == 0) {
            return;
        }
        Thread[] threads = new Thread[count];
        group.enumerate(threads);
        for (Thread thread : threads) {
            if (thread != null && thread.isAlive()) {
                join(thread);
            }
        }
    }

    /**
     * Run random times.
     *
     * @param times     the times
     * @param maxMillis the max millis
     * @param runnable  the runnable
     * @return true, if successful
     */
    public static boolean runRandomTimes(int times, int maxMillis, Runnable runnable) {
        for (int i = 0; i < times; i++) {
            runnable.run();
            // Stops at the first interrupted sleep; the pause after each run lies in
            // 1..maxMillis-1 milliseconds.
            if (!sleep(getRandomInt(maxMillis))) {
                return false;
            }
        }
        return true;
    }

    public static int getRandomInt(int max) {
        int value = 0;
        // Zero is redrawn, so the result is in 1..max-1; max must be at least 2, since with max 1
        // the loop never ends.
        while (value == 0) {
            value = RANDOM.nextInt(max);
        }
        return value;
    }

    /**
     * Await termination.
     *
     * @param svc     the ExecutorService
     * @param timeout the timeout
     * @param unit    the unit
     * @return true, if successful
     */
    public static boolean awaitTermination(ExecutorService svc, long timeout, TimeUnit unit) {
        try {
            return svc.awaitTermination(timeout, unit);
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Interrupt.
     *
     * @param threads the threads
     */
    public static void interrupt(Thread... threads) {
        for (Thread thread : threads) {
            // Threads that are dead or already flagged are skipped, so interrupting twice is
            // harmless.
            if (thread == null || !thread.isAlive() || thread.isInterrupted()) {
                continue;
            }
            thread.interrupt();
        }
    }
}
