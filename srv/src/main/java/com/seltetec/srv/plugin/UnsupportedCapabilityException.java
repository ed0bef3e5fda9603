package com.seltetec.srv.plugin;

/**
 * Thrown when no plugin can do what was asked, for example transcode to a profile.
 */
public class UnsupportedCapabilityException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message; no cause exception is attached.
     */
    public UnsupportedCapabilityException(String message) {
        super(message);
    }
}
