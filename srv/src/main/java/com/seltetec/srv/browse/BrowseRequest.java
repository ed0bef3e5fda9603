/*
 * Holds the inputs of one browse call in final fields: the server address used as a URL prefix,
 * the renderer, the target oid, filter and search strings, and the paging window.
 */
package com.seltetec.srv.browse;

import com.seltetec.srv.file.Oid;
import com.seltetec.srv.renderer.Renderer;

public final class BrowseRequest {
    public final String serverAddress;
    public final Renderer rdr;
    public final Oid oid;
    public final String filter;
    /**
     * MediaBrowser skips the first start accepted entries and adds at most count after them.
     */
    public final int start;
    public final int count;
    public final String search;
    
    public BrowseRequest (String serverAddress, Renderer rdr, Oid oid, String filter, int start, int count, String search) {
        this.serverAddress = serverAddress;
        this.rdr = rdr;
        this.oid = oid;
        this.filter = filter;
        this.start = start;
        this.count = count;
        this.search = search;
    }
}
