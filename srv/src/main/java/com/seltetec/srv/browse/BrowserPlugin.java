package com.seltetec.srv.browse;

import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Oid;
import com.seltetec.util.HasPriority;

/**
 * A source of media entries; all registered plugins are consulted in priority order.
 */
public interface BrowserPlugin extends HasPriority {
    
    String getName ();

    FileData getFileData (Oid oid) throws Exception;

    int getChildCount (FileData parent) throws Exception;

    boolean saveData (FileData fd) throws Exception;

    void listData (BrowseRequest req, FileData parent, ListDataVisitor visitor) throws Exception;
    
    // returning null indicates that fd should not be included in list.
    // otherwise the returned filedata is what should be included in the list.
    FileData customize (FileData parent, FileData fd) throws Exception;
}
