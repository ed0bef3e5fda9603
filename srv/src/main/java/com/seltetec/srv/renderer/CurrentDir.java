/*
 * Single-entry cache that keeps one child file collection together with the key of the parent it
 * was stored under.
 */
package com.seltetec.srv.renderer;

import java.io.File;
import java.util.Collection;

public final class CurrentDir {

    private String key;
    private Collection<File> files;

    public Collection<File> get(String parentKey) {
        // Returns null when nothing is stored or the key differs, including a null parentKey.
        return key != null && files != null && key.equals(parentKey) ? files : null;
    }

    public void set(String parentKey, Collection<File> children) {
        key = parentKey;
        files = children;
    }

    public void reset() {
        key = null;
        files = null;
    }

}
