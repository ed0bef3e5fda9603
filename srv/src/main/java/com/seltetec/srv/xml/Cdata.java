package com.seltetec.srv.xml;

/**
 * Wraps a CDATA String.
 */
public final class Cdata {
    /**
     * Stored exactly as given, with no escaping or check; it may be null.
     */
    public final String value;
    
    /**
     * Wrap the given string as CDATA.
     */
    public Cdata(String value) {
        this.value = value;
    }

    /**
     * Return the wrapped String.
     */
    @Override
    public String toString() {
        return this.value;
    }
}
