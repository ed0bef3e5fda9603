/*
 * Produces a log-ready section with the application version, a fixed set of system properties and,
 * on Windows, the install directory. It uses the inherited section, nv and endSection helpers.
 */
package com.seltetec.srv.util;

import com.seltetec.srv.Cfg;
import com.seltetec.util.FormattedText;
import com.seltetec.util.Platform;

/**
 * Collect info about host system and generate formatted text for logs.
 *
 */
public class SysInfo extends FormattedText {
    private static final String[] KEYS = {
            "os.name", "os.arch", "os.version",
            "java.vm.name", "java.version", "java.vendor",
            "user.language", "file.encoding"
    };

    public String format() {
        // The section header is written at level 0 and its entries at level 1. The pre-decrement
        // closes the section back at level 0.
        int level = 0;
        this.section(level++, "SysInfo");
        this.nv(level, "selteTec", Cfg.VERSION_STRING);
        for (final String key : KEYS) {
            this.nv(level, key, System.getProperty(key));
        }
        if (Platform.isWin()) {
            this.nv(level, "install.dir", Cfg.APP_DIR);
        }

        this.endSection(--level);
        return sb.toString();
    }
}
