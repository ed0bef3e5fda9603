package com.seltetec.srv.plugin;

/**
 * "Plugin priorities" to define priority
 * of the plugin of the same type.
 */
public enum PluginPriority {
    /**
     * Lowest priority.
     */
    LOWEST,
    /**
     * Low priority.
     */
    LOW,
    /**
     * Normal priority.
     */
    NORMAL,
    /**
     * High priority.
     */
    HIGH,
    /**
     * Highest priority.
     */
    HIGHEST
}
