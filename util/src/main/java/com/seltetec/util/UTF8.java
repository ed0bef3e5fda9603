package com.seltetec.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * UTF-8 charset and URL/form encoding without checked exceptions.
 */
public final class UTF8 {

    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private UTF8() {
    }

    /**
     * URL-encodes a value as UTF-8 (form style, space becomes '+').
     */
    public static String encode(String s) {
        // The Charset overload declares no checked exception, unlike the overload taking a charset
        // name, so no try block is needed.
        return URLEncoder.encode(s, CHARSET);
    }

    /**
     * Decodes a URL-encoded UTF-8 value.
     */
    public static String decode(String s) {
        return URLDecoder.decode(s, CHARSET);
    }
}
