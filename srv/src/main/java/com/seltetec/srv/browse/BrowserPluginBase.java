/*
 * Base class for browser plugins. It gives subclasses shortcuts to the server singleton, its
 * database, the message bundle and the plugin registry, plus helpers that load a bundled thumbnail
 * image and attach it to a FileData.
 */
package com.seltetec.srv.browse;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.Server;
import com.seltetec.srv.db.Db;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Res;
import com.seltetec.srv.i18n.SrvMsg;
import com.seltetec.util.Streams;

import java.io.InputStream;

public abstract class BrowserPluginBase implements BrowserPlugin {
    
    protected static final SrvMsg msg = Cfg.msg;

    protected final Server srv () {
        return Server.get();
    }

    protected final SrvMsg msg () {
        return Cfg.msg;
    }

    protected final Db db () {
        return Server.get().db();
    }

    protected BrowserPlugins plugins () {
        return BrowserPlugins.get();
    }

    /**
     * Returns null when the resource is not on the class path or reading it throws, so a plugin
     * with a missing image simply gets no thumbnail.
     */
    protected final byte[] getThumb (String classPath) {
        InputStream is = getClass().getResourceAsStream(classPath);
        if (is == null)
            return null;
        try {
            return Streams.getBytes(is, true);
        }
        catch (Exception x) {
            return null;
        }
    }

    /**
     * A null or empty thumbnail leaves fd untouched; otherwise the make-thumb flag is set so
     * MediaBrowser emits a thumbnail resource, using the bytes and the size taken from res.
     */
    protected static void addThumb (FileData fd, byte[] thumb, Res res) {
        if (thumb == null || thumb.length == 0)
            return;
        fd.setMakeThumb(true);
        fd.setThumbData(thumb);
        fd.setThumbWidth(res.width);
        fd.setThumbHeight(res.height);
    }
}
