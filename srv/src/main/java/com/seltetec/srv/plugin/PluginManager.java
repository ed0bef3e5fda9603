/*
 * Finds every MediaPlugin through ServiceLoader, hands each one this manager, and copies the
 * plugins into one list per capability interface, sorted from highest to lowest priority. Each
 * public operation walks the matching list and stops at the first plugin that reports success, so
 * a lower priority plugin is used only after those ahead of it return false or, where caught,
 * throw. Photo transcoding goes through an in-memory cache of finished images, shared with the
 * cleaner thread the constructor starts. The thumbnail size that thumb plugins read from FileData
 * is set here only by fillInfo.
 */
package com.seltetec.srv.plugin;

import com.seltetec.srv.didl.MediaClass;
import com.seltetec.srv.dlna.Dlna;
import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.dlna.DlnaResolver;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Format;
import com.seltetec.srv.file.FormatResolver;
import com.seltetec.srv.file.Res;
import com.seltetec.srv.file.SubCache;
import com.seltetec.util.Imaging;
import com.seltetec.util.Streams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jetty.io.EofException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plugin manager.
 */
public class PluginManager {

    private final Logger log = LoggerFactory.getLogger(PluginManager.class);

    /**
     * Every discovered plugin, in ServiceLoader order. dispose and getPluginVersions use this
     * list, not the sorted ones.
     */
    private final List<MediaPlugin> plugins = new ArrayList<MediaPlugin>();
    /**
     * Filled once in the constructor. A plugin that implements several capability interfaces
     * appears in each matching list.
     */
    private final List<InfoPlugin> infoPlugins;
    private final List<ThumbPlugin> thumbPlugins;
    private final List<RotatePlugin> rotatePlugins;
    private final List<ImagePlugin> imagePlugins;
    private final List<TranscodePlugin> tcodePlugins;

    /**
     * Keyed by object id, client address, target profile and size, so the same photo is cached
     * per renderer and per form.
     */
    private final Map<String, ImageCacheData> imageCache =
        new ConcurrentHashMap<String, ImageCacheData>();

    /**
     * Construct the manager. Arrange plugins due
     * to their priorities.
     */
    public PluginManager() {
        // Find all plugins
        ServiceLoader<MediaPlugin> loader = ServiceLoader.load(MediaPlugin.class);
        // The manager is set before the plugin is stored, so it is in place before any call is
        // routed to the plugin.
        for (MediaPlugin plugin : loader) {
            plugin.setPluginManager(this);
            plugins.add(plugin);
        }
        // The full plugin count is an upper bound for each capability list.
        int sz = plugins.size();
        infoPlugins = new ArrayList<InfoPlugin>(sz);
        thumbPlugins = new ArrayList<ThumbPlugin>(sz);
        rotatePlugins = new ArrayList<RotatePlugin>(sz);
        tcodePlugins = new ArrayList<TranscodePlugin>(sz);
        imagePlugins = new ArrayList<ImagePlugin>(sz);
        // Arrange plugins due to the priority
        arrangePlugins(InfoPlugin.class, infoPlugins, "getInfoPriority");
        arrangePlugins(ThumbPlugin.class, thumbPlugins, "getThumbPriority");
        arrangePlugins(RotatePlugin.class, rotatePlugins, "getRotatePriority");
        arrangePlugins(TranscodePlugin.class, tcodePlugins, "getTranscodePriority");
        arrangePlugins(ImagePlugin.class, imagePlugins, "getImagePriority");
        // Start daemon thread, checks and cleans image cache
        new ImageCleanerThread(imageCache).start();
    }

    /**
     * Dispose all plugins.
     */
    public void dispose() {
        // A failure is logged and the loop goes on, so every plugin still gets its dispose call.
        for (MediaPlugin plugin : plugins) {
            try {
                plugin.dispose();
            }
            catch (Exception e) {
                log.error("Plugin dispose: " + plugin.getClass().getName(), e);
            }
        }
    }

    /**
     * Arrange plugins implementing given interface by their priority.
     * @param pluginClass plugin interface
     * @param target target list in terms of that priority the plugins to arrange
     * @param priorityMethodName method name used to get plugin priority
     */
    private <T extends MediaPlugin> void arrangePlugins(Class<T> pluginClass,
                                                        List<T> target,
                                                        String priorityMethodName) {
        // PluginComparator subtracts ordinals, so HIGHEST sorts first. Collections.sort is stable,
        // so plugins of equal priority keep their ServiceLoader order.
        for (MediaPlugin plugin : plugins) {
            // All plugins of calling interface
            if (pluginClass.isInstance(plugin)) {
                target.add(pluginClass.cast(plugin));
            }
        }
        // Sort by certain priority
        Collections.sort(target, new PluginComparator(priorityMethodName));
    }

    /**
     * Get the list of plugin versions.
     * @return comma-separated plugin versions
     */
    public String getPluginVersions() {
        // Joins versions with ", ": versions a and b give "a, b", one plugin gives its version
        // alone, and no plugins give "".
        StringBuilder sb = new StringBuilder();
        Iterator<MediaPlugin> it = plugins.iterator();
        while (it.hasNext()) {
            sb.append(it.next().getVersionInfo());
            if (it.hasNext()) sb.append(", ");
        }
        return sb.toString();
    }

    /**
     * Resets the data, then asks each info plugin in turn. The first that returns true marks the
     * data valid and sets the thumbnail size if a thumbnail is wanted. It then resolves format and
     * DLNA profile, customizes subtitles for video only, and marks the data current. An exception
     * anywhere in that sequence, including in the resolvers, moves on to the next plugin. If none
     * succeeds, the result is false and the data stays reset.
     */
    public boolean fillInfo(FileData data) {
        data.reset();
        for (InfoPlugin plugin : infoPlugins) {
            try {
                if (!plugin.fillInfo(data)) {
                    continue;
                }
                data.setValid(true);
                if (data.isMakeThumb()) fillThumb(data);
                FormatResolver.resolveFormat(data);
                DlnaResolver.resolveProfile(data);
                if (data.getMediaClass() == MediaClass.VIDEO) {
                    SubCache.customize(data);
                }
                data.setCurrent();
                return true;
            }
            catch (Exception e) {
                log.debug("fillInfo", e);
            }
        }
        return false;
    }

    /**
     * Each failure path clears the make-thumb flag, so later calls return false at once. If
     * rotation is needed and fails, the thumbnail counts as failed and no other thumb plugin is
     * tried. A thumb plugin that throws is skipped.
     */
    public boolean makeThumb(FileData data) {
        if (!data.isMakeThumb()) return false;
        for (ThumbPlugin plugin : thumbPlugins) {
            try {
                if (!plugin.makeThumb(data, Format.JPEG)) {
                    continue;
                }
                if (data.isRotate() && !rotateThumb(data, Format.JPEG)) {
                    data.setMakeThumb(false);
                    return false;
                }
                return true;
            }
            catch (Exception e) {
                log.debug("makeThumb", e);
            }
        }
        data.setMakeThumb(false);
        return false;
    }

    /**
     * Photos go to the cached image path. For other media, exceptions from transcode plugins are
     * not caught here and reach the caller.
     */
    public void transcode(FileData data, DlnaProfile target,
                          TranscodeParams params,
                          OutputStream os) throws Exception {
        if (data.getMediaClass() == MediaClass.PHOTO) {
            transcodeImage(data, target, params, os);
            return;
        }
        for (TranscodePlugin plugin : tcodePlugins) {
            if (plugin.transcode(data, target, params, os)) {
                return;
            }
        }
        throw new UnsupportedCapabilityException("No transcoder found for profile: " + target);
    }

    private void transcodeImage(FileData fd, DlnaProfile target,
                                TranscodeParams params,
                                OutputStream dstOut)
        throws Exception {
        // The target profile and size are part of the key; the address is "" when there is no
        // renderer.
        String key = fd.getOid() + params.getRemoteAddress() + target + params.res;
        // A hit refreshes the entry's stamp, so the cleaner keeps it for at least another fifteen
        // seconds.
        ImageCacheData icd = imageCache.get(key);
        // Check cache
        if (icd != null) {
            log.debug("Image cache hit for: {}", fd.getFile());
            icd.refresh();
            Streams.copy(new ByteArrayInputStream(icd.bytes), dstOut, false);
            return;
        }
        // Create new byte array with initial capacity 32K
        ByteArrayOutputStream out = new ByteArrayOutputStream(32768);
        // Try given rotation plugins first
        if (fd.getProfile() != null && fd.getProfile() == target
            && fd.isRotate() && !params.isResize(fd.getResolution())) {
            // This path runs only when the source is already in the target profile, needs
            // rotation, and needs no resize. isResize is false when params.res is null or equals
            // the source resolution. A rotate plugin can then write the target directly from the
            // source file.
            for (RotatePlugin plugin : rotatePlugins) {
                // A fresh stream and an empty buffer for each plugin, because a failed attempt may
                // have used up the previous stream and left part of its output.
                InputStream is = Streams.wrapBuffered(fd.getFile());
                out.reset();
                try {
                    // Input and output formats are both the source format, because no conversion
                    // is wanted on this path.
                    if (plugin.rotate(fd.getResolution(), fd.getFormat(), is,
                                      fd.getOrientation(), fd.getFormat(), out)) {
                        log.debug("ROTATED: {}", fd.getFile());
                        byte[] bytes = out.toByteArray();
                        imageCache.put(key, new ImageCacheData(bytes));
                        Streams.copy(new ByteArrayInputStream(bytes), dstOut, false);
                        return;
                    }
                }
                finally {
                    // Closed before an exception from a rotate plugin propagates, since this loop
                    // catches nothing.
                    Streams.close(is);
                }
            }
        }
        // Drops partial output left by rotate plugins that all returned false.
        out.reset();
        for (TranscodePlugin plugin : tcodePlugins) {
            // The first transcoder that succeeds fills the buffer. If the image needs rotation,
            // its output is rotated in the format derived from the target profile. If rotation
            // fails, the unrotated bytes are kept.
            if (plugin.transcode(fd, target, params, out)) {
                log.debug("TRANSCODED: {}", fd.getFile());
                byte[] bytes = out.toByteArray();
                if (fd.isRotate()) {
                    out.reset();
                    Format rotateFormat = FormatResolver.fromDlnaProfile(target);
                    if (rotate(fd.getResolution(), rotateFormat, new ByteArrayInputStream(bytes),
                               fd.getOrientation(), rotateFormat, out))
                        bytes = out.toByteArray();
                }
                // Cached under the same key so a repeat request within the cache lifetime skips
                // transcoding.
                imageCache.put(key, new ImageCacheData(bytes));
                Streams.copy(new ByteArrayInputStream(bytes), dstOut, false);
                return;
            }
        }
        throw new UnsupportedCapabilityException("No transcoder found for profile: " + target);
    }

    /**
     * Uses the thumbnail dimensions set by fillThumb. Each plugin writes to a fresh buffer, and
     * only a successful result replaces the thumbnail bytes.
     */
    private boolean rotateThumb(FileData data, Format thumbFormat) {
        final Res thumbRes = new Res(data.getThumbWidth(), data.getThumbHeight());
        for (RotatePlugin plugin : rotatePlugins) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (plugin.rotate(thumbRes, thumbFormat,
                                  new ByteArrayInputStream(data.getThumbData()),
                                  data.getOrientation(), thumbFormat, out)) {
                    data.setThumbData(out.toByteArray());
                    return true;
                }
            }
            catch (Exception e) {
                log.debug("rotateThumb", e);
            }
        }
        return false;
    }

    /**
     * An EofException from a plugin or from writing to outputStream counts as success, returning
     * true without trying further plugins. Other exceptions are logged and the next plugin is
     * tried.
     */
    public boolean rotate(Res inputRes, Format inputFormat, InputStream inputStream,
                          int orientation,
                          Format outputFormat, OutputStream outputStream)
        throws Exception {
        // Every plugin reads the whole input afresh and writes to a buffer of its own, which goes
        // to the output only when that plugin succeeds.
        byte[] input = Streams.getBytes(inputStream, false);
        for (RotatePlugin plugin : rotatePlugins) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (plugin.rotate(inputRes, inputFormat, new ByteArrayInputStream(input),
                                  orientation,
                                  outputFormat, out)) {
                    out.writeTo(outputStream);
                    return true;
                }
            }
            catch (EofException e) {
                // Everything is OK here
                return true;
            }
            catch (Exception e) {
                log.debug("rotate", e);
            }
        }
        return false;
    }

    /**
     * Without a source resolution no thumbnail can be sized, so the make-thumb flag is turned off.
     * Otherwise the size comes from Imaging.getScaledSize against Dlna.THUMB_SIZE.
     */
    private static void fillThumb(FileData data) {
        final Res res = data.getResolution();
        if (res == null) {
            data.setMakeThumb(false);
            return;
        }
        final int[] wh = Imaging.getScaledSize(res.width, res.height, Dlna.THUMB_SIZE);
        data.setThumbWidth(wh[0]);
        data.setThumbHeight(wh[1]);
    }

    /**
     * Merges format descriptors by name into a TreeMap, so the result is sorted by name. Plugins
     * returning null or an empty collection are skipped. For a duplicate name the flags are ORed:
     * mp3 decode-only from one plugin and encode-only from another gives decode and encode. The
     * merge writes into the FormatInfo object the first plugin returned.
     */
    public Collection<FormatInfo> getFormatInfo() {
        Map<String, FormatInfo> map = new TreeMap<String, FormatInfo>();
        for (TranscodePlugin plugin : tcodePlugins) {
            Collection<FormatInfo> infos = plugin.getFormatInfo();
            if (infos == null || infos.size() == 0) continue;
            for (FormatInfo info : infos) {
                FormatInfo fi = map.get(info.name);
                if (fi == null) {
                    map.put(info.name, info);
                }
                else {
                    fi.decode |= info.decode;
                    fi.encode |= info.encode;
                }
            }
        }
        return map.values();
    }
}
