/*
 * Caches the reflected facts about one action method, so each call skips repeated reflection and
 * annotation lookups.
 */
package com.seltetec.srv.service.action;

import java.lang.reflect.Method;

public class MethodData {

    /**
     * Shared empty array used when an annotation is missing, so in and out are never null.
     */
    private static final String[] EMPTY = {};
    public final Method method;
    public final String[] in;
    public final String[] out;
    public final Class[] ptypes;
    public final int pcount;

    public MethodData(Method method) {
        this.method = method;

        // "out" parameters
        final ActionOut aout = method.getAnnotation(ActionOut.class);
        this.out = aout != null ? aout.value() : EMPTY;

        // Java parameter types of the action method
        this.ptypes = method.getParameterTypes();
        // Counts every Java parameter, including the leading ActionData.
        this.pcount = ptypes.length;

        // "in" parameter names
        ActionIn ain = method.getAnnotation(ActionIn.class);
        this.in = ain != null ? ain.value() : EMPTY;
    }
}
