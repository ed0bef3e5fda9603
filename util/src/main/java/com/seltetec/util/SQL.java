package com.seltetec.util;

import java.sql.Connection;

/**
 * Null-safe, quiet closing and rollback of JDBC objects.
 */
public final class SQL {

    private SQL() {
    }

    /**
     * Closes the object ignoring errors; returns null so a variable can be cleared in one step.
     */
    public static <T extends AutoCloseable> T close(T obj) {
        if (obj != null) {
            try {
                // Any exception from close is dropped, runtime ones included, so cleanup never
                // hides the error that led here.
                obj.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Closes each object in order, ignoring nulls and errors.
     */
    public static void close(AutoCloseable... objs) {
        // Each close is attempted even if an earlier one failed. Pass dependents first, for
        // example a result set before its statement.
        for (AutoCloseable obj : objs) {
            close(obj);
        }
    }

    /**
     * Rolls the connection back, ignoring null and errors.
     */
    public static void rollback(Connection con) {
        if (con != null) {
            try {
                // A failed rollback is dropped silently, so the caller's original error is the one
                // that surfaces.
                con.rollback();
            } catch (Exception e) {
            }
        }
    }
}
