/*
 * Holds one long preference under a fixed key, read from and written to the given Preferences
 * node.
 */
package com.seltetec.srv.config;

import java.util.prefs.Preferences;

public class LongConfig extends ConfigValue<Long> {

    public LongConfig(Preferences prefs, String name) {
        super(prefs, name);
    }

    public LongConfig(Preferences prefs, String name, Long def) {
        super(prefs, name, def);
    }

    @Override
    protected Long load(Long def) {
        // A null default becomes 0, since getLong takes a primitive long and unboxing null would
        // throw.
        return prefs.getLong(name, def == null ? 0 : def);
    }

    @Override
    protected void save() {
        prefs.putLong(name, value);
    }
}
