/*
 * Registry that finds BrowserPlugin implementations through ServiceLoader once, when the class is
 * initialised, and sorts them with PriorityComparator.DES. Each operation is passed to the plugins
 * in that order. A lookup returns the first non-null FileData, child counts are summed over all
 * plugins, a save stops at the first plugin that reports success, and a listing lets every plugin
 * add to the same visitor.
 */
package com.seltetec.srv.browse;

import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Oid;
import com.seltetec.util.PriorityComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public final class BrowserPlugins {
    private static final BrowserPlugins INSTANCE = new BrowserPlugins();

    private final List<BrowserPlugin> plugins;

    private BrowserPlugins () {
        plugins = new ArrayList<>(6);
        ServiceLoader<BrowserPlugin> loader = ServiceLoader.load(BrowserPlugin.class);
        for (BrowserPlugin plugin : loader)
            plugins.add(plugin);
        // This order decides which plugin wins in getFileData and saveFileData, and the order in
        // which listed entries reach the visitor.
        Collections.sort(plugins, PriorityComparator.DES);
    }

    public static BrowserPlugins get () {
        return INSTANCE;
    }

    public String getPluginNames () {
        StringBuilder sb = new StringBuilder();
        Iterator<BrowserPlugin> it = plugins.iterator();
        while (it.hasNext()) {
            sb.append(it.next().getName());
            if (it.hasNext())
                sb.append(", ");
        }
        return sb.toString();
    }

    public FileData getFileData (Oid oid) throws Exception {
        for (BrowserPlugin plugin : plugins) {
            FileData fd = plugin.getFileData(oid);
            if (fd != null)
                return fd;
        }
        // Null means no plugin knows the oid; MediaBrowser turns that into a No_such_object fault.
        return null;
    }

    public int getChildCount (FileData fd) throws Exception {
        int count = 0;
        for (BrowserPlugin plugin : plugins)
            count += plugin.getChildCount(fd);
        return count;
    }

    public void saveFileData (FileData fd) throws Exception {
        for (BrowserPlugin plugin : plugins) {
            if (plugin.saveData(fd))
                break;
        }
    }

    public void listData (BrowseRequest req, FileData parent, ListDataVisitor visitor) throws Exception {
        for (BrowserPlugin plugin : plugins)
            plugin.listData(req, parent, visitor);
    }

    /**
     * Returns the internal list itself, not a copy, so any change made through it affects every
     * later call.
     */
    public List<BrowserPlugin> getPlugins () {
        return plugins;
    }
}
