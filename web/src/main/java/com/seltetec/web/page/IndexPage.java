/*
 * Renders the browsing page: the main menu for the root, or the listing of a media folder. As
 * ListDataVisitor, it gets each child through add from BrowserPlugins.listData. Entries not marked
 * current have their metadata refreshed and stored, and each valid entry is printed as a folder
 * box or a thumbnail, with a flush after each so the page fills in as the listing proceeds. Music
 * folders also get play.js and an audio element with an empty player table.
 */
package com.seltetec.web.page;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.browse.BrowseRequest;
import com.seltetec.srv.browse.BrowserPlugins;
import com.seltetec.srv.browse.ListDataVisitor;
import com.seltetec.srv.didl.MediaClass;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Format;
import com.seltetec.srv.file.Res;
import com.seltetec.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class IndexPage extends BasePage implements ListDataVisitor {

    public void build() throws Exception {
        if (!initNode()) {
            printNotFound();
            return;
       }
        startPage();
        if (hasNode())  printNode();
        else            printMainMenu();
        endPage();
    }

    private void printNode() throws Exception {
        // Compared by identity with the CFG_OID constant that initNode passes when it builds the
        // config node.
        if (node.getOid() == CFG_OID) { printConfig(); return; }
        if (node.getMediaClass() == MediaClass.MUSIC) {
            script(rc("/play.js"));
            printMusicPlayer();
        }
        BrowseRequest breq = new BrowseRequest(null, null, node.getOid(), null, 0, 2000, null);
        BrowserPlugins.get().listData(breq, node, this);
        divClearBoth();
    }

    private void printMusicPlayer() throws Exception {
        audio(null, false, "id", "au");
        table("id", "mp", "cellpadding", 0, "cellspacing", 0, "border", 0);
        end();
    }

    /**
     * Entries not yet current are refreshed once: directories are marked valid and given the
     * folder format of the current node's media class, while files get their info filled by the
     * plugins. Then the entry is marked current and saved.
     */
    public void add(FileData fd) throws Exception {
        if (!fd.isCurrent()) {
            if (fd.isDirectory()) {
                fd.setValid(true);
                fd.setFormat(Format.getMediaClassDir(node.getMediaClass()));
            }
            else srv().getPlugins().fillInfo(fd);
            fd.setCurrent();
            BrowserPlugins.get().saveFileData(fd);
        }
        // Invalid entries and entries with no format are not shown.
        if (!fd.isValid() || fd.getFormat() == Format.NONE) return;
        if (fd.isDirectory()) printFolder(fd);
        else printThumb(fd);
        flush();
    }

    private void printFolder(FileData fd) throws Exception {
        String img = null;
        switch (fd.getMediaClass()) {
            case PHOTO: img = "/fphoto128.png"; break;
            case MUSIC: img = "/fmusic128.png"; break;
            case VIDEO: img = "/fvideo128.png"; break;
        }
        // Titles over 64 characters are shortened with "..."; the child count, when enabled, is
        // appended after shortening.
        String title = Strings.max(fd.getTitle(), 64, "...");
        if (Cfg.SHOW_CHILD_COUNT.get()) title += " [" + BrowserPlugins.get().getChildCount(fd) + "]";
        printFolderItem(fd.getOid(), title, img);
    }

    private Res getThumbRes(FileData fd) {
        return fd.isMakeThumb() ? fd.getThumbRes() : DEF_RES;
    }

    /**
     * Generated thumbnails come from "/file/<oid>/t"; otherwise a generic icon for the media class
     * is used, or null for other classes.
     */
    private String getThumbSrc(FileData fd) {
        if (fd.isMakeThumb()) return "/file/" + fd.getOid() + "/t";
        switch (fd.getMediaClass()) {
            case PHOTO: return rc("/iphoto128.png");
            case MUSIC: return rc("/imusic128.png");
            case VIDEO: return rc("/ivideo128.png");
        }
        return null;
    }

    /**
     * Width and height come from rotateWidth and rotateHeight of the thumbnail resolution, and the
     * info icon links to "/" with the "i" parameter set to the oid.
     */
    private void printThumb(FileData fd) throws Exception {
        Res res = getThumbRes(fd);
        printNode(Pages.nodeViewUrl(fd), fd.getTitle(), getThumbSrc(fd),
            res.rotateWidth(), res.rotateHeight(), true, url("/","i", fd.getOid()));
    }

    private void printConfig() throws Exception {
    }

    /**
     * Returns the chain from the top media folder down to node, top first. Parents are looked up
     * until a top media folder is reached or a lookup returns null, and then the list is reversed.
     */
    private List<FileData> getBackPath() throws Exception {
        if (node.getOid().isTopMedia() || node.getOid() == CFG_OID) return Arrays.asList(node);
        List<FileData> nlist = new ArrayList<FileData>();
        nlist.add(node);
        FileData fd = node;
        do {
            fd = BrowserPlugins.get().getFileData(fd.getParent());
            if (fd == null) break;
            nlist.add(fd);
        }
        while (!fd.getOid().isTopMedia());
        Collections.reverse(nlist);
        return nlist;
    }

}
