/*
 * Holds one integer preference under a fixed key, read from and written to the given Preferences
 * node.
 */
package com.seltetec.srv.config;

import java.util.prefs.Preferences;

public class IntConfig extends ConfigValue<Integer> {

    public IntConfig(Preferences prefs, String name) {
        super(prefs, name);
    }

    public IntConfig(Preferences prefs, String name, Integer def) {
        super(prefs, name, def);
    }

    @Override
    protected Integer load(Integer def) {
        // A null default becomes 0, since getInt takes a primitive int and unboxing null would
        // throw.
        return prefs.getInt(name, def == null ? 0 : def);
    }

    @Override
    protected void save() {
        prefs.putInt(name, value);
    }
}
