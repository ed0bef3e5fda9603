package com.seltetec.util;

/**
 * Cloneable with a public clone that throws no checked exception.
 */
public interface ICloneable extends Cloneable {

    /**
     * A copy of this object.
     */
    Object clone();
}
