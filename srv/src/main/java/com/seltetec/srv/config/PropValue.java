/*
 * Abstract base for a named value whose subclasses decide how get produces it.
 */
package com.seltetec.srv.config;

public abstract class PropValue<T> {

    protected final String name;

    protected PropValue(String name) {
        this.name = name;
    }

    public abstract T get();

}
