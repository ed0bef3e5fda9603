/*
 * Provides a stateless comparator that orders HasPriority objects by their Priority in reverse.
 */
package com.seltetec.util;

import java.util.Comparator;

/**
 * Orders objects by their priority.
 */
public final class PriorityComparator {

    /**
     * Highest priority first.
     */
    public static final Comparator<HasPriority> DES = new Comparator<HasPriority>() {
        @Override
        public int compare(HasPriority a, HasPriority b) {
            // Swapping a and b reverses the enum's ascending order, so HIGHER sorts first and
            // LOWEST last.
            return b.getPriority().compareTo(a.getPriority());
        }
    };

    private PriorityComparator() {
    }
}
