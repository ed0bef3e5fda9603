package com.seltetec.util;

/**
 * An object with a priority.
 */
public interface HasPriority {

    /**
     * The priority of this object.
     */
    Priority getPriority();
}
