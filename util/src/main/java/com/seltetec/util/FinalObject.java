package com.seltetec.util;

/**
 * A settable holder for a value shared with anonymous classes and other threads.
 *
 * @param <T> the value type
 */
public final class FinalObject<T> {

    /**
     * Volatile, so a value set on one thread is seen by reads on other threads without locking.
     */
    private volatile T value;

    public FinalObject(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
