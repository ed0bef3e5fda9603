/*
 * Pairs a top-level file with an optional display title; a null or empty alias counts as absent.
 */
package com.seltetec.srv.browse.fs;

import java.io.File;

final class TopFileData {
    final File file;
    final String alias;
    TopFileData(final File file, final String alias) {
        this.file = file;
        this.alias = alias;
    }
    boolean hasAlias() {
        return null != alias && alias.length() > 0;
    }
}
