package com.seltetec.srv.plugin;

/**
 * Plugin logging level.
 */
public enum PluginLogLevel {
    /**
     * Debug.
     */
    DEBUG,
    /**
     * Info.
     */
    INFO,
    /**
     * Warning.
     */
    WARN,
    /**
     * Error.
     */
    ERROR,
    /**
     * No logs.
     */
    NONE
}
