/*
 * ListDataVisitor that appends each FileData it is given to a caller-supplied collection, keeping
 * the order in which plugins list them.
 */
package com.seltetec.srv.browse;

import com.seltetec.srv.file.FileData;

import java.util.Collection;

public class CollectionVisitor implements ListDataVisitor {
    private final Collection<FileData> target;

    public CollectionVisitor (Collection<FileData> target) {
        this.target = target;
    }

    @Override
    public void add (FileData fd) throws Exception {
        target.add(fd);
    }
}
