/*
 * Holds a Locale preference stored as its toString text and parsed back with Strings.parseLocale
 * on load.
 */
package com.seltetec.srv.config;

import com.seltetec.util.Strings;

import java.util.Locale;
import java.util.prefs.Preferences;

public class LocaleConfig extends ConfigValue<Locale> {

    public LocaleConfig(Preferences prefs, String name) {
        super(prefs, name);
    }

    public LocaleConfig(Preferences prefs, String name, Locale def) {
        super(prefs, name, def);
    }

    @Override
    protected Locale load(Locale def) {
        // A missing key returns the given default as is, which may be null; only stored text goes
        // through the parser.
        String lc = prefs.get(name, null);
        return lc != null ? Strings.parseLocale(lc) : def;
    }

    @Override
    protected void save() {
        prefs.put(name, value.toString());
    }

}
