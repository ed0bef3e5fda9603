package com.seltetec.util;

import java.io.Serializable;

/**
 * The Class Tuple3.
 *
 * @param <V1> the generic type
 * @param <V2> the generic type
 * @param <V3> the generic type
 */
public class Tuple3<V1, V2, V3> implements Serializable {

    /**
     * Serializing works only when the three values themselves are serializable.
     */
    private static final long serialVersionUID = -1055255298506174512L;

    private V1 v1;
    private V2 v2;
    private V3 v3;

    /**
     * Instantiates a new tuple3.
     */
    public Tuple3() {
    }

    /**
     * Instantiates a new tuple3.
     *
     * @param v1 the v 1
     * @param v2 the v 2
     * @param v3 the v 3
     */
    public Tuple3(V1 v1, V2 v2, V3 v3) {
        this.v1 = v1;
        this.v2 = v2;
        this.v3 = v3;
    }

    /**
     * Gets the 1.
     *
     * @return the 1
     */
    public V1 get1() {
        return v1;
    }

    /**
     * Sets the 1.
     *
     * @param v1 the new 1
     */
    public void set1(V1 v1) {
        this.v1 = v1;
    }

    /**
     * Gets the 2.
     *
     * @return the 2
     */
    public V2 get2() {
        return v2;
    }

    /**
     * Sets the 2.
     *
     * @param v2 the new 2
     */
    public void set2(V2 v2) {
        this.v2 = v2;
    }

    /**
     * Gets the 3.
     *
     * @return the 3
     */
    public V3 get3() {
        return v3;
    }

    /**
     * Sets the 3.
     *
     * @param v3 the new 3
     */
    public void set3(V3 v3) {
        this.v3 = v3;
    }
}
