/*
 * Pairs a changed flag with an optional FileData. UNCHANGED is a shared instance whose flag is
 * false and whose data is null.
 */
package com.seltetec.srv.browse;

import com.seltetec.srv.file.FileData;

public class CustomizeResult {
    public static final CustomizeResult UNCHANGED = new CustomizeResult(false);

    public final boolean changed;
    public final FileData fileData;

    public CustomizeResult (boolean changed) {
        this(changed, null);
    }
    
    public CustomizeResult (boolean changed, FileData fileData) {
        this.changed = changed;
        this.fileData = fileData;
    }
}
