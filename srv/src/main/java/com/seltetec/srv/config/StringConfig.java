/*
 * Holds a string preference under one key, and isEmpty treats null and whitespace-only text the
 * same.
 */
package com.seltetec.srv.config;

import java.util.prefs.Preferences;

public class StringConfig extends ConfigValue<String> {

    public StringConfig(Preferences prefs, String name) {
        super(prefs, name);
    }

    public StringConfig(Preferences prefs, String name, String def) {
        super(prefs, name, def);
    }

    @Override
    protected String load(String def) {
        // Returns def, which may be null, when the key is absent.
        return prefs.get(name, def);
    }

    @Override
    protected void save() {
        prefs.put(name, value);
    }

    public boolean isEmpty() {
        // For example "  " trims to length 0 and counts as empty, just as null does.
        return get() == null || get().trim().length() == 0;
    }
}
