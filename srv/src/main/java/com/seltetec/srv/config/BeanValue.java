package com.seltetec.srv.config;

import java.io.Serializable;

/**
 * Base for a serializable value that subclasses copy through a typed clone().
 */
public abstract class BeanValue<T> implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    protected T value;

    public BeanValue() {
    }

    public BeanValue(T value) {
        this.value = value;
    }

    @Override
    public abstract BeanValue<T> clone();
}
