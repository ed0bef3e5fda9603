/*
 * Classifies a User-Agent header by lower-case substring search.
 */
package com.seltetec.web.page;

public enum UserAgent {

    NONE, SAFARI, IPHONE, IPOD, IPAD, CHROME, MSIE, OPERA, FIREFOX, OTHER;

    private static final String mobile = "mobile";
    private static final String safari = "safari";
    private static final String ipad = "ipad";
    private static final String iphone = "iphone";
    private static final String ipod = "ipod";
    private static final String firefox = "firefox";
    private static final String chrome = "chrome";
    private static final String msie = "msie";
    private static final String opera = "opera";
    
    /**
     * Order matters: Chrome and iOS strings also contain "safari", so those checks come before it.
     * Null or empty input gives OTHER, so find never returns NONE, which BasePage relies on as its
     * not-looked-up marker.
     */
    public static UserAgent find(String ua) {
        if (ua == null || ua.length() == 0) return OTHER;
        ua = ua.toLowerCase();
        if (has(ua, msie)) return MSIE;
        if (has(ua, firefox)) return FIREFOX;
        if (has(ua, chrome)) return CHROME;
        if (has(ua, iphone)) return IPHONE;
        if (has(ua, ipod)) return IPOD;
        if (has(ua, ipad)) return IPAD;
        if (has(ua, safari)) return SAFARI;
        if (has(ua, opera)) return OPERA;
        return OTHER;
    }

    private static boolean has(String src, String val) {
        return src.indexOf(val) > -1;
    }
}
