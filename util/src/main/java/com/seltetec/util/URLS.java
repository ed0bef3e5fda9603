package com.seltetec.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sun.net.www.protocol.http.HttpURLConnection;

/**
 * The Class URLS.
 */
public final class URLS {

    private static final char Q = '?';
    private static final char AND = '&';
    private static final char EQ = '=';

    /**
     * Both connection and read timeouts are given in whole seconds and converted to milliseconds,
     * 10 s by default.
     */
    private static class TimeoutURLStreamHandler extends URLStreamHandler {
        private int timeout = 10;

        private TimeoutURLStreamHandler() {
            super();
        }

        private TimeoutURLStreamHandler(int timeout) {
            this.timeout = timeout;
        }

        protected URLConnection openConnection(URL u) throws IOException {
            // Builds the JDK's internal HTTP connection class directly, so any URL using this
            // handler is treated as HTTP.
            HttpURLConnection con = new HttpURLConnection(u, null);
            con.setConnectTimeout(timeout * 1000);
            con.setReadTimeout(timeout * 1000);
            return con;
        }

        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            HttpURLConnection con = new HttpURLConnection(u, p);
            con.setConnectTimeout(timeout * 1000);
            con.setReadTimeout(timeout * 1000);
            return con;
        }
    }

    private URLS() {
    }


    /**
     * To uri.
     *
     * @param file the file
     * @return the uri
     */
    public static URI toURI(File file) {
        return file.toURI();
    }


    /**
     * Http with timeout.
     *
     * @param url     the url
     * @param seconds the seconds
     * @return the url
     * @throws MalformedURLException the malformed url exception
     */
    public static URL httpWithTimeout(URL url, int seconds) throws MalformedURLException {
        // Query and path are kept through getFile, but the reference fragment is not carried over.
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile(), new TimeoutURLStreamHandler(
                seconds));
    }

    /**
     * To url.
     *
     * @param file the file
     * @return the url
     */
    public static URL toURL(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Parses the query.
     *
     * @param query the query
     * @return the map
     */
    public static Map<String, String> parseQuery(String query) {
        if (query == null || query.length() == 0) {
            return Collections.emptyMap();
        }
        List<String> parts = Strings.fastSplit(query, '&');
        // Insertion order of keys is kept; a repeated key keeps only its last value.
        Map<String, String> map = new LinkedHashMap<>(parts.size() + 4);
        for (String part : parts) {
            // "a" alone maps to null, while "a=" also maps to null because nothing follows the
            // '='.
            String[] nv = Strings.fastCharSingleSplit(part, '=');
            if (nv[1] != null) {
                nv[1] = UTF8.decode(nv[1]);
            }
            map.put(nv[0], nv[1]);
        }
        return map;
    }


    /**
     * To.
     *
     * @param path  the path
     * @param query the query
     * @return the string
     */
    public static String to(String path, String query) {
        return path + Q + query;
    }

    /**
     * To.
     *
     * @param root  the root
     * @param path  the path
     * @param query the query
     * @return the string
     */
    public static String to(String root, String path, String query) {
        return root + path + Q + query;
    }


    /**
     * Append params.
     *
     * @param path   the path
     * @param params the params
     * @return the string
     */
    public static String appendParams(String path, List params) {
        if (params == null || params.size() == 0) {
            return path;
        }
        // If the path already has a query, parameters are joined with '&' instead of starting a
        // new one.
        boolean hasparams = path.indexOf('?') > -1;

        StringBuilder buf = new StringBuilder(path);

        if (!hasparams) {
            buf.append('?');
        } else {
            buf.append('&');
        }

        // params alternates name, value; pairs with a null value are skipped, and size marks the
        // index of the last name.
        int size = params.size() - 2;
        for (int i = 0; i < size; i += 2) {
            Object pval = params.get(i + 1);
            if (pval != null) {
                buf.append(params.get(i)).append('=').
                        append(UTF8.encode(pval.toString())).append('&');
            }
        }
        Object lastval = params.get(size + 1);
        if (lastval != null) {
            buf.append(params.get(size)).append('=').
                    append(UTF8.encode(lastval.toString()));
        } else {
            // When the last value is null the trailing '&' from the previous pair is removed.
            if (buf.charAt(buf.length() - 1) == '&') {
                buf.deleteCharAt(buf.length() - 1);
            }
        }
        return buf.toString();
    }

    /**
     * Make.
     *
     * @param path   the path
     * @param params the params
     * @return the string
     */
    public static String make(String path, Object... params) {
        if (params == null || params.length == 0) {
            return path;
        }
        StringBuilder buf = new StringBuilder(path);
        buf.append(Q);
        // params alternates name and value; a null value writes the name without '=', and an odd
        // count fails at the final pair.
        int len = params.length - 2;
        for (int i = 0; i < len; i += 2) {
            buf.append(params[i]);
            Object value = params[i + 1];
            if (value != null) {
                buf.append(EQ);
                buf.append(UTF8.encode(value.toString()));
            }
            buf.append(AND);
        }
        buf.append(params[len]);
        Object value = params[len + 1];
        if (value != null) {
            buf.append(EQ);
            buf.append(UTF8.encode(value.toString()));
        }
        return buf.toString();
    }
}
