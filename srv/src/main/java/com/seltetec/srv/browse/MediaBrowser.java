/*
 * Answers browse requests by turning plugin FileData into Didl objects. browseChildren gathers a
 * parent's children from all plugins, updates stale entries, lets plugins replace or drop them,
 * filters them by media class and returns one page. browseMetadata describes a single object. Both
 * build entries with getMediaObject. It makes a Container for directories and containers, or an
 * Item whose resource URL serves a file the renderer can play. It also adds thumbnails and album
 * art from folder.jpg.
 */
package com.seltetec.srv.browse;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.Server;
import com.seltetec.srv.didl.AlbumArt;
import com.seltetec.srv.didl.Container;
import com.seltetec.srv.didl.Didl;
import com.seltetec.srv.didl.Item;
import com.seltetec.srv.didl.MediaClass;
import com.seltetec.srv.didl.MediaObject;
import com.seltetec.srv.didl.Resource;
import com.seltetec.srv.dlna.Dlna;
import com.seltetec.srv.dlna.DlnaResolver;
import com.seltetec.srv.dlna.DlnaResult;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Format;
import com.seltetec.srv.file.IFileDataContainer;
import com.seltetec.srv.file.Oid;
import com.seltetec.srv.file.Res;
import com.seltetec.srv.plugin.PluginManager;
import com.seltetec.srv.renderer.Renderer;
import com.seltetec.srv.service.UpnpFault;
import com.seltetec.srv.util.Time;
import com.seltetec.util.Digester;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MediaBrowser {

    private final Server srv;

    private final PluginManager pluginManager;

    private final BrowserPlugins plugins;

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own UTC formatter; dates are
     * written without a zone suffix.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override protected SimpleDateFormat initialValue () {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            fmt.setTimeZone(Time.UTC);
            return fmt;
        }
    };

    public MediaBrowser (Server srv) {
        this.srv = srv;
        pluginManager = srv.getPlugins();
        plugins = BrowserPlugins.get();
    }

    public String getPluginNames () {
        return plugins.getPluginNames();
    }

    public Didl browseChildren (BrowseRequest req) throws Exception {
        Didl didl = new Didl();
        browse(req, didl);
        return didl;
    }

    public Didl browseMetadata (BrowseRequest req) throws Exception {
        FileData fd = plugins.getFileData(req.oid);
        // An unknown or missing object, or one that getMediaObject rejects, raises the UPnP
        // No_such_object fault; otherwise the result holds exactly one object.
        if (fd == null || !fd.exists())
            throw UpnpFault.No_such_object.getException();
        MediaObject item = getMediaObject(req, fd);
        if (item == null)
            throw UpnpFault.No_such_object.getException();
        Didl didl = new Didl();
        didl.add(item);
        didl.setTotalMatches(1);
        return didl;
    }

    /**
     * Returns null for a missing file, an invalid or formatless file, a request without a
     * renderer, or a file DlnaResolver cannot match to the renderer. Containers only need to
     * exist.
     */
    private MediaObject getMediaObject (BrowseRequest req, FileData fd) throws Exception {
        if (fd == null || !fd.exists())
            return null;
        SimpleDateFormat fmt = getDateFormat();
        // The thumbnail URL is this URL with /t appended.
        String resurl = req.serverAddress + "/file" + "/" + fd.getOid();
        if (fd.isDirectory() || fd instanceof IFileDataContainer) {
            int childCount = plugins.getChildCount(fd);
            String title = fd.getTitle();
            // With SHOW_CHILD_COUNT on, folders other than the top one show the summed plugin
            // count, e.g. a folder titled Music with 12 children becomes "Music  [12]".
            if (Cfg.SHOW_CHILD_COUNT.get() && !fd.getOid().isTop())
                title += "  [" + childCount + "]";
            Container folder = new Container(fd.getOid(), fd.getParent(), title);
            folder.setUpnpClass(fd.getUpnpClass());
            folder.setDate(fmt.format(new Date(fd.lastModified())));
            folder.setChildCount(childCount);
            folder.setSearchable(false);
            folder.setRestricted(true);
            addThumb(req.serverAddress, fd, folder, resurl, req.rdr);
            // A stale container record is saved as it is; files below are refreshed with fillInfo
            // before they are saved.
            if (!fd.isCurrent()) {
                plugins.saveFileData(fd);
            }
            return folder;
        }
        if (!fd.isCurrent()) {
            srv.getPlugins().fillInfo(fd);
            plugins.saveFileData(fd);
        }
        if (!fd.isValid() || fd.getFormat() == Format.NONE)
            return null;
        // Without a renderer no DLNA profile can be matched, so the file is left out.
        if (req.rdr == null)
            return null;
        DlnaResult dlnaResult = DlnaResolver.match(fd, req.rdr);
        if (dlnaResult == null)
            return null;
        Item item = new Item(fd.getUpnpClass(), fd.getOid(), fd.getParent(), fd.getTitle());
        item.setDate(fmt.format(new Date(fd.lastModified())));
        item.setCreator(fd.getAuthor());
        item.setAlbum(fd.getAlbum());
        item.setGenre(fd.getGenre());
        item.setPublisher(fd.getPublisher());
        // Music files take folder.jpg from their own directory as album art, but only when that
        // cover has a profile.
        if (fd.getMediaClass() == MediaClass.MUSIC && fd.getFile() != null) {
            FileData cover = getAlbumArt(fd.getFile().getParentFile());
            if (cover != null && cover.getProfile() != null) {
                AlbumArt art = new AlbumArt(req.serverAddress + "/file" + "/" + cover.getOid() + "/t",
                    Dlna.THUMB_PROFILE.name());
                item.setAlbumArtURI(art);
            }
        }
        // Resolution is reported only for non-music files for which the match supplied one.
        String resolution = (dlnaResult.res != null && !fd.isMusic()) ? dlnaResult.res.toString() : null;
        Resource res = item.addRes(new Resource(resurl, dlnaResult.record.toString(), fd.getSize(), resolution,
            fd.getColorDepth()));
        int channels = fd.getAudioChannels();
        if (channels > 0)
            res.setNrAudioChannels(channels);
        if (dlnaResult.transcode) {   // dlna transcoding
            res.setSize(null);   // size is incorrect for transcoding
        }
        // Duration is in milliseconds and anything up to one second is omitted, e.g. 1000 gets no
        // duration while 90500 is passed on as 90 seconds.
        if (fd.getDuration() > 1000)
            res.setDuration(Time.getDuration(fd.getDuration() / 1000));
        // The resource gets the FileData bit rate divided by 8, e.g. 320000 becomes 40000.
        if (fd.getBitRate() > 0)
            res.setBitrate(fd.getBitRate() / 8);
        int sampleRate = fd.getSampleRate();
        if (sampleRate > 0)
            res.setSampleFrequency(sampleRate);
        addThumb(req.serverAddress, fd, item, resurl, req.rdr);
        return item;
    }

    /**
     * Directories are marked valid and given the directory format for the parent's media class,
     * while files are filled in by the plugin manager. The caller decides whether to save.
     */
    private void setCurrent (FileData parent, FileData fd) {
        if (fd.isDirectory()) {
            fd.setValid(true);
            fd.setFormat(Format.getMediaClassDir(parent.getMediaClass()));
        }
        else {
            srv.getPlugins().fillInfo(fd);
        }
        fd.setCurrent();
    }

    /**
     * Entries that are dropped, invalid, of another media class under a non-root parent, or
     * without a media object are subtracted from total. Example with start=10 and count=5: max is
     * 15, the 11th to 15th accepted entries are added, and the loop stops at the 16th. Entries
     * after that point are not checked, so total still counts them.
     */
    private void browse (BrowseRequest req, Didl didl) throws Exception {
        FileData parent = plugins.getFileData(req.oid);
        if (parent == null)
            throw UpnpFault.No_such_object.getException();
        List<FileData> list = new ArrayList<>();
        plugins.listData(req, parent, new CollectionVisitor(list));
        int total = list.size();
        // Returns with an empty didl and without calling setTotalMatches.
        if (total == 0 || req.start >= total)
            return;
        int max = req.start + req.count;
        int s = 0;
        for (FileData fd : list) {
            boolean save = false;
            if (!fd.isCurrent()) {
                setCurrent(parent, fd);
                save = true;
            }
            if (fd.isValid()) {
                // Plugins, in priority order, may replace the entry or drop it by returning null.
                // A replacement that is not current is updated before the next plugin sees it.
                for (BrowserPlugin plugin : plugins.getPlugins()) {
                    fd = plugin.customize(parent, fd);
                    if (fd == null)
                        break;
                    if (!fd.isCurrent()) {
                        setCurrent(parent, fd);
                        save = true;
                    }
                }
            }
            if (fd == null) {
                --total;
                continue;
            }
            if (save) {
                // Saves the final entry once, which may be a plugin's replacement rather than the
                // listed FileData.
                plugins.saveFileData(fd);
            }
            if (!fd.isValid() || (!parent.getOid().isRoot() && parent.getMediaClass() != fd.getMediaClass())) {
                --total;
                continue;
            }
            MediaObject media = getMediaObject(req, fd);
            if (media == null) {
                --total;
                continue;
            }
            if (s++ < req.start)
                continue;
            if (s > max)
                break;
            didl.add(media);    
        }
        // TotalMatches is 0 whenever the page came out empty, even if total is larger.
        didl.setTotalMatches((didl.size() > 0) ? total : 0);
    }

    /**
     * A file's own thumbnail wins and is added as a 24-bit thumbnail resource; otherwise a music
     * directory uses its folder.jpg as album art, but only if that cover has a thumbnail.
     */
    private void addThumb (String serverAddress, FileData fd, MediaObject md, String resurl, Renderer rdr) throws Exception {
        if (fd.isMakeThumb()) {
            md.addRes(new Resource(resurl + "/t", Dlna.THUMB_RECORD, fd.getThumbSize(), fd.getThumbResolution(), 24));
        }
        else if (fd.isDirectory() && fd.getMediaClass() == MediaClass.MUSIC) {
            FileData cover = getAlbumArt(fd.getFile());
            if (cover == null || !cover.isMakeThumb())
                return;
            AlbumArt art = new AlbumArt(serverAddress + "/file" + "/" + cover.getOid() + "/t",
                Dlna.THUMB_PROFILE.name());
            md.setAlbumArtURI(art);
        }
    }

    private static SimpleDateFormat getDateFormat () {
        return DATE_FORMAT.get();
    }

    /**
     * The cover's oid is the digest of its path. If no plugin knows it, a new FileData is made
     * whose parent oid is the digest of the directory path. A stale cover is filled in, its
     * thumbnail size scaled to Dlna.ALBUM_ART, and then saved. Invalid covers give null.
     */
    private FileData getAlbumArt (File parent) throws Exception {
        if (parent == null || !parent.isDirectory())
            return null;
        File cover = new File(parent, "folder.jpg");
        if (!cover.isFile())
            return null;
        Oid oid = new Oid(Digester.digest(cover.getPath()));
        FileData cd = plugins.getFileData(oid);
        if (cd == null)
            cd = new FileData(oid, new Oid(Digester.digest(parent.getPath())), cover);
        if (!cd.isCurrent()) {
            srv.getPlugins().fillInfo(cd);
            if (cd.isValid() && cd.isMakeThumb()) {
                Res res = cd.getThumbRes();
                if (res.greaterThan(Dlna.ALBUM_ART))
                    res.downScale(Dlna.ALBUM_ART);
                else
                    res.upScale(Dlna.ALBUM_ART);
                cd.setThumbWidth(res.width);
                cd.setThumbHeight(res.height);
            }
            plugins.saveFileData(cd);
        }
        if (!cd.isValid())
            return null;
        return cd;
    }
}
