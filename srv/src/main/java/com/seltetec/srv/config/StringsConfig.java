/*
 * Stores a list of strings as a single preference value joined with the '|' character, and splits
 * it back on load. A one-element list is stored bare and an empty list as an empty string, so
 * neither needs a separator.
 */
package com.seltetec.srv.config;

import com.seltetec.util.Maps;
import com.seltetec.util.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

public class StringsConfig extends ConfigValue<List<String>> {

    private static final String DELIM = "|";
    private static final char DELIM_CHAR = '|';

    public StringsConfig(Preferences prefs, String name) {
        super(prefs, name);
    }

    @Override
    protected List<String> load(List<String> def) {
        String strings = prefs.get(name, null);
        // A missing or empty value gives a new empty list; the def argument is not used.
        if (strings == null || strings.length() == 0) {
            return new ArrayList<>();
        }
        // Text with no separator is a single element, so "a" loads as [a].
        if (strings.indexOf(DELIM_CHAR) == -1) {
            return Maps.arrayList(new String[]{strings});
        }
        // Text such as "a|b" splits into [a, b].
        return Strings.fastSplit(strings, DELIM_CHAR, false);
    }

    public int size() {
        return value.size();
    }

    public String get(int index) {
        return value.get(index);
    }

    @Override
    protected void save() {
        switch (value.size()) {
            case 0:
                prefs.put(name, "");
                break;
            case 1:
                prefs.put(name, value.get(0));
                break;
            default:
                // Two or more elements are joined, so [a, b] is stored as "a|b".
                prefs.put(name, Strings.join(value, DELIM));
                break;
        }
    }
}
