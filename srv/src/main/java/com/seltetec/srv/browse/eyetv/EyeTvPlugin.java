/*
 * Rewrites browse items rather than contributing its own: lookups return null, child counts are
 * zero and listing adds nothing. All work happens in customize, which receives a parent and a
 * candidate item. A directory whose extension is "eyetv" and that holds exactly one video file is
 * swapped for a FileData of that video. That FileData carries the package's name as title, is
 * marked to always transcode, and uses a sibling .tiff as thumbnail. Scheduling entries and the
 * buffer package make customize return null instead of an item.
 */
package com.seltetec.srv.browse.eyetv;

import com.seltetec.srv.browse.BrowseRequest;
import com.seltetec.srv.browse.BrowserPluginBase;
import com.seltetec.srv.browse.ListDataVisitor;
import com.seltetec.srv.dlna.MimeType;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Oid;
import com.seltetec.util.Digester;
import com.seltetec.util.Maps;
import com.seltetec.util.Priority;
import com.seltetec.util.Strings;

import java.io.File;
import java.util.Set;

public class EyeTvPlugin extends BrowserPluginBase {
    private static final String NAME = "EyeTV";
    private static final String PACKAGE_EXT = "eyetv";
    /**
     * Compared against the extension exactly as Strings.getExtension returns it, with no case
     * folding.
     */
    private static final Set<String> SKIP_EXT = Maps.hashSet("eyetvsched");
    /**
     * Holds a lower-cased full name, matched against the lower-cased directory name.
     */
    private static final Set<String> SKIP_NAMES = Maps.hashSet("live tv buffer.eyetv");
    public EyeTvPlugin() {}
    public String getName() {
        return NAME;
    }
    public FileData getFileData(final Oid oid) throws Exception {
        return null;
    }
    public boolean saveData(final FileData fd) throws Exception {
        return false;
    }
    public int getChildCount(final FileData fd) throws Exception {
        return 0;
    }
    public void listData(final BrowseRequest req, final FileData parent, final ListDataVisitor visitor) throws Exception {
    }

    // replaces an EyeTV package folder by the single video file inside it
    @Override
    public FileData customize(final FileData parent, final FileData fd) throws Exception {
        if (null == fd) {
            return fd;
        }
        File dir = fd.getFile();
        if (null == dir || !dir.isDirectory()) {
            return fd;
        }
        String ext = Strings.getExtension(dir.getName());
        if (null == ext) {
            return fd;
        }
        // The skip test runs before the package test, so "Live TV Buffer.eyetv" yields null even
        // though its extension is the package extension.
        if (SKIP_NAMES.contains(dir.getName().toLowerCase()) || SKIP_EXT.contains(ext)) {
            return null;
        }
        if (!PACKAGE_EXT.equals(ext)) {
            return fd;
        }
        // listFiles gives null if the directory cannot be read; the package is then kept as a
        // folder.
        File[] files = dir.listFiles();
        if (null == files || 0 == files.length) {
            return fd;
        }
        File targetFile = null;
        // Exactly one video is required: a package with a.mpg and b.mpg returns at the second
        // match and stays a folder.
        for (File f : files) {
            MimeType mime = MimeType.findByExtension(Strings.getExtension(f));
            if (null != mime && mime.isVideo()) {
                if (null == targetFile) {
                    targetFile = f;
                } else { // more than one video file in package
                    return fd;
                }
            }
        }
        if (null == targetFile) { // no video
            return fd;
        }
        // The id is the digest of the path, the same scheme FileSystemPlugin uses, so a stored
        // record for this video is reused.
        Oid oid = new Oid(Digester.digest(targetFile.getPath()));
        FileData targetData = plugins().getFileData(oid);
        if (null == targetData) {
            // The new record's parent is the folder that contains the package, not the package
            // itself, so the video appears in place of the package.
            targetData = new FileData(oid, parent.getOid(), targetFile);
        }
        targetData.setCustomTitle(Strings.stripExtension(dir.getName()));
        targetData.setAlwaysTranscode(true);
        // Looks for a thumbnail with the video's base name, e.g. rec.mpg inside the package pairs
        // with rec.tiff next to it.
        File thumbFile = new File(targetFile.getParentFile(), Strings.stripExtension(targetFile.getName()) + ".tiff");
        if (thumbFile.exists()) {
            targetData.setThumbSource(thumbFile);
        }
        return targetData;
    }
    public Priority getPriority() {
        return Priority.HIGHER;
    }
}
