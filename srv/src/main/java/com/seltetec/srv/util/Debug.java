/*
 * Builds one debug log entry per HTTP request, listing its method, URI, remote address and
 * headers.
 */
package com.seltetec.srv.util;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;

/**
 * Debug logging helpers.
 */
public final class Debug {

    /**
     * Logs the request line, the caller's address and every header at debug level.
     */
    public static void debugHeaders(Logger log, HttpServletRequest req) {
        // Returns before any string work when debug is off, so only debug runs pay for the loop.
        if (!log.isDebugEnabled()) return;
        StringBuilder sb = new StringBuilder();
        sb.append(req.getMethod()).append(' ').append(req.getRequestURI()).append(" from ").append(req.getRemoteAddr());
        Enumeration<?> names = req.getHeaderNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement().toString();
            // getHeaders returns every value of a repeated header, so a header sent twice yields
            // two lines.
            Enumeration<?> values = req.getHeaders(name);
            while (values.hasMoreElements()) {
                sb.append("\n  ").append(name).append(": ").append(values.nextElement());
            }
        }
        log.debug(sb.toString());
    }
}
