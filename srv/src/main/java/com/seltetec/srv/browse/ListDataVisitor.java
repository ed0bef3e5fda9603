/*
 * Callback through which plugins pass each listed FileData.
 */
package com.seltetec.srv.browse;

import com.seltetec.srv.file.FileData;

public interface ListDataVisitor {
    void add (FileData fd) throws Exception;
}
