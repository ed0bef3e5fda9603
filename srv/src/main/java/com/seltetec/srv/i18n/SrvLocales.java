/*
 * Maps the two supported language codes, en and ru, to their locales, with English as the default.
 * Lookups are case sensitive, so get("EN") returns null.
 */
package com.seltetec.srv.i18n;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class SrvLocales {
    private static final Locale EN_LC = Locale.ENGLISH;
    private static final Locale RU_LC = new Locale("ru", "RU");

    public static final String EN = "en";
    public static final String RU = "ru";

    /**
     * Insertion order is kept, so keys() and values() list en before ru. Both return views backed
     * by this static map.
     */
    private static final Map<String, Locale> map = new LinkedHashMap<String, Locale>(4);
    static {
        map.put(EN, EN_LC);
        map.put(RU, RU_LC);
    }

    public static Locale getDefault() { return EN_LC; }

    public static Locale get(String lang) { return map.get(lang); }

    public static boolean contains(String lang) { return map.containsKey(lang); }

    public static Set<String> keys() { return map.keySet(); }

    public static Collection<Locale> values() { return map.values(); }

    /**
     * Matches with Locale.equals, so new Locale("ru") without the RU country is not found here.
     */
    public static boolean contains(Locale l) { return map.containsValue(l); }
}
