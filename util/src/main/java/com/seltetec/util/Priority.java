package com.seltetec.util;

/**
 * Priority levels in ascending order, so compareTo grows with the priority.
 */
public enum Priority {
    /**
     * Declaration order sets compareTo, so a new level must be placed by rank, not simply
     * appended.
     */
    LOWEST, LOWER, HIGHER
}
