/*
 * Serves the file-system part of the browse tree. A fixed root holds three virtual top folders
 * (photo, music, video), filled from configured root folders. Below them are real directories
 * whose items are keyed by a digest of their path and taken from db() when a record exists. Every
 * public method switches on the Oid type: UUID means a real file, while ROOT, PHOTO, MUSIC and
 * VIDEO map to folders built once in the constructor. Listings drop dot-names and hidden entries,
 * keep directories and names containing a dot, and sort the rest. Each resulting FileData is
 * handed to the visitor while SubCache is cleared and then offered each listed file.
 */
package com.seltetec.srv.browse.fs;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.browse.BrowseRequest;
import com.seltetec.srv.browse.BrowserPluginBase;
import com.seltetec.srv.browse.ListDataVisitor;
import com.seltetec.srv.config.FileAlias;
import com.seltetec.srv.config.RootFolders;
import com.seltetec.srv.didl.UpnpClass;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Format;
import com.seltetec.srv.file.Oid;
import com.seltetec.srv.file.Res;
import com.seltetec.srv.file.SubCache;
import com.seltetec.srv.file.VirtualFolder;
import com.seltetec.util.Digester;
import com.seltetec.util.Priority;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

public final class FileSystemPlugin extends BrowserPluginBase {
    private static final String NAME = "File System";
    private static final String PHOTO_ICON = "top/photo.jpg";
    private static final String MUSIC_ICON = "top/music.jpg";
    private static final String VIDEO_ICON = "top/video.jpg";
    /**
     * Resolution given to the three top-folder icons, 105 by 105.
     */
    private static final Res ICON_RES = new Res(105, 105);
    private final VirtualFolder root;
    private final VirtualFolder photo;
    private final VirtualFolder music;
    private final VirtualFolder video;
    public FileSystemPlugin() {
        // The root hangs under ROOT_PARENT and the three top folders under ROOT, which ties them
        // into one tree.
        root = new VirtualFolder(Oid.ROOT, Oid.ROOT_PARENT, UpnpClass.STORAGE_SYSTEM_CONTAINER);
        root.setTitle(msg.fullName());
        photo = new VirtualFolder(Oid.PHOTO, Oid.ROOT, Format.IMAGE_DIR);
        photo.setTitle(msg.photoRoot());
        music = new VirtualFolder(Oid.MUSIC, Oid.ROOT, Format.AUDIO_DIR);
        music.setTitle(msg.musicRoot());
        video = new VirtualFolder(Oid.VIDEO, Oid.ROOT, Format.VIDEO_DIR);
        video.setTitle(msg.videoRoot());
        addThumb(photo, getThumb(PHOTO_ICON), ICON_RES);
        addThumb(music, getThumb(MUSIC_ICON), ICON_RES);
        addThumb(video, getThumb(VIDEO_ICON), ICON_RES);
    }
    public String getName() {
        return NAME;
    }
    public Priority getPriority() {
        return Priority.LOWEST;
    }
    /**
     * Oid types not handled by the switch fall through to null.
     */
    public FileData getFileData(final Oid oid) throws Exception {
        switch (oid.getType()) {
            case UUID:
                return db().getData(oid.id);
            case ROOT:
                return root;
            case PHOTO:
                return photo;
            case MUSIC:
                return music;
            case VIDEO:
                return video;
        }
        return null;
    }
    /**
     * Virtual folders report success without storing anything, since the constructor rebuilds
     * them; only UUID records go to db().
     */
    public boolean saveData(final FileData fd) throws Exception {
        switch (fd.getOid().getType()) {
            case UUID:
                db().saveData(fd.getOid().id, fd);
                return true;
            case ROOT:
            case PHOTO:
            case MUSIC:
            case VIDEO:
                return true;
        }
        return false;
    }
    public int getChildCount(final FileData fd) throws Exception {
        Oid oid = fd.getOid();
        switch (oid.getType()) {
            case UUID:
                // For a real directory the count comes from countChilds; for the top folders it
                // comes from the same list that listTopData shows.
                return countChilds(fd.getFile());
            case ROOT:
                return getRootList().size();
            case PHOTO:
            case MUSIC:
            case VIDEO:
                return getTopFiles(oid).size();
        }
        return 0;
    }
    /**
     * Starts from the raw entry count and subtracts each skipped one. For example, 5 names
     * including ".DS_Store" and one hidden file give 3; dot-names are subtracted without a hidden
     * check, so none is counted twice.
     */
    private int countChilds(final File parent) {
        if (null == parent || !parent.isDirectory()) {
            return 0;
        }
        String[] names = parent.list();
        if (null == names || 0 == names.length) {
            return 0;
        }
        int total = names.length;
        for (String name: names) {
            if (name.charAt(0) == '.') {
                --total;
                continue;
            }
            File f = new File(parent, name);
            if (f.isHidden()) {
                --total;
            }
        }
        return total;
    }
    /**
     * Only PHOTO, MUSIC and VIDEO are valid; any other Oid throws.
     */
    private RootFolders getRootFolders(final Oid oid) {
        switch (oid.getType()) {
            case PHOTO:
                return Cfg.PHOTO;
            case MUSIC:
                return Cfg.MUSIC;
            case VIDEO:
                return Cfg.VIDEO;
        }
        throw new IllegalArgumentException("Invalid top folder Oid: " + oid);
    }
    private List<TopFileData> getTopFiles(final Oid oid) {
        RootFolders rf = getRootFolders(oid);
        int size = rf.size();
        // A hidden or empty configuration yields an empty list, which also makes the top folder
        // report zero children.
        if (rf.isHide() || 0 == size) {
            return Collections.emptyList();
        }
        // several root folders are shown as they are, unless flattened
        if (!rf.isFlat() && size > 1) {
            // Each configured root becomes one entry carrying its alias, so aliases sort ahead of
            // the others.
            List<TopFileData> tlist = new ArrayList<TopFileData>(size);
            for (int i = 0; i < size; ++i) {
                tlist.add(new TopFileData(rf.files.get(i).getFile(), rf.files.get(i).getAlias()));
            }
            return tlist;
        }
        // With one root, or in flat mode, the children of every root are merged without aliases.
        // For example, roots A{x.mp3} and B{y.mp3} give x.mp3 and y.mp3 side by side; roots that
        // are not directories are passed over.
        List<TopFileData> tlist = new ArrayList<TopFileData>();
        for (FileAlias top: rf.files.get()) {
            if (!top.getFile().isDirectory()) {
                continue;
            }
            File[] files = top.getFile().listFiles();
            if (null == files || 0 == files.length) {
                continue;
            }
            for (File file: files) {
                if (file.isHidden()) {
                    continue;
                }
                // Keeps directories and any name with a dot: "song.mp3" stays, "README" is
                // dropped.
                if (file.isDirectory() || file.getName().lastIndexOf('.') > -1) {
                    tlist.add(new TopFileData(file, null));
                }
            }
        }
        return tlist;
    }
    private List<FileData> getRootList() {
        // The order is video, music, photo, and hidden tops are left out; ROOT child counts use
        // the same list.
        List<FileData> list = new ArrayList<FileData>(3);
        if (!Cfg.VIDEO.isHide()) {
            list.add(video);
        }
        if (!Cfg.MUSIC.isHide()) {
            list.add(music);
        }
        if (!Cfg.PHOTO.isHide()) {
            list.add(photo);
        }
        return list;
    }
    public void listData(final BrowseRequest req, final FileData parent, final ListDataVisitor visitor) throws Exception {
        Oid oid = parent.getOid();
        switch (oid.getType()) {
            case UUID:
                // Real directories sort by name with folders first; other Oid types list nothing.
                listFileData(req, parent, visitor, FileComparators.Name);
                break;
            case ROOT:
                listRoot(req, parent, visitor);
                break;
            case PHOTO:
            case MUSIC:
            case VIDEO:
                listTopData(req, parent, visitor, FileComparators.NameForTopFileData);
                break;
        }
    }
    @Override
    public FileData customize(final FileData parent, final FileData fd) {
        return fd;
    }
    private void listRoot(final BrowseRequest req, final FileData parent, final ListDataVisitor visitor) throws Exception {
        for (FileData fd: getRootList()) {
            visitor.add(fd);
        }
    }
    private void listTopData(final BrowseRequest req, final FileData parent, final ListDataVisitor visitor, final Comparator<TopFileData> cmp) throws Exception {
        List<TopFileData> flist = getTopFiles(parent.getOid());
        Collections.sort(flist, cmp);
        // The cache is reset before the loop so it only receives the files of this listing.
        SubCache.clear();
        for (TopFileData top: flist) {
            // This path digest gives the same id that listFileData and the EyeTV plugin produce,
            // so records are shared between views.
            String uid = Digester.digest(top.file.getPath());
            FileData fd = db().getData(uid);
            if (null == fd) {
                fd = new FileData(new Oid(uid), parent.getOid(), top.file);
            }
            // The alias only overrides the title of the returned FileData; the file itself is
            // unchanged.
            if (top.hasAlias()) {
                fd.setCustomTitle(top.alias);
            }
            SubCache.offer(top.file);
            visitor.add(fd);
        }
    }
    private void listFileData(final BrowseRequest req, final FileData parent, final ListDataVisitor visitor, final Comparator<File> cmp) throws Exception {
        File parentFile = parent.getFile();
        if (null == parent.getFile() || !parentFile.isDirectory()) {
            return;
        }
        // The cache is cleared before the emptiness check, so an empty directory still resets it;
        // a missing or non-directory parent leaves it untouched.
        SubCache.clear();
        String[] names = parentFile.list();
        if (null == names || 0 == names.length) {
            return;
        }
        int size = names.length;
        // The entry count is at least 1 here because of the check above; PriorityQueue rejects an
        // initial capacity below 1.
        PriorityQueue<File> files = new PriorityQueue<File>(size, cmp);
        for (int i=0; i < size; ++i) {
            String name = names[i];
            if (name.charAt(0) == '.') {
                continue;
            }
            File file = new File(parentFile, name);
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory() || name.lastIndexOf('.') > -1) {
                files.add(file);
            }
        }
        // poll returns entries in comparator order, whereas iterating the queue would not.
        for (File file; (file = files.poll()) != null; ) {
            String uid = Digester.digest(file.getPath());
            FileData fd = db().getData(uid);
            if (null == fd) {
                // New records take the listed directory's Oid as their parent.
                fd = new FileData(new Oid(uid), parent.getOid(), file);
            }
            SubCache.offer(file);
            visitor.add(fd);
        }
    }
}
