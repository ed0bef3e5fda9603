package com.seltetec.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds mutable collections from values.
 */
public final class Maps {

    private Maps() {
    }

    /**
     * Mutable ArrayList of the values.
     */
    @SafeVarargs
    public static <T> List<T> arrayList(T... values) {
        // The Arrays.asList view has a fixed size, so it is copied into an ArrayList that can
        // grow.
        return new ArrayList<T>(Arrays.asList(values));
    }

    /**
     * Mutable HashSet of the values.
     */
    @SafeVarargs
    public static <T> Set<T> hashSet(T... values) {
        // Duplicate values collapse into one element.
        return new HashSet<T>(Arrays.asList(values));
    }

    /**
     * Mutable HashMap from alternating keys and values.
     */
    @SafeVarargs
    public static <T> Map<T, T> hashMap(T... keyValues) {
        Map<T, T> map = new HashMap<T, T>();
        // A trailing key without a value is dropped, and a repeated key keeps its last value.
        // ("a", "1", "b") gives {a=1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
