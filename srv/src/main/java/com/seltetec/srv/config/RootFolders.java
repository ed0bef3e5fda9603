/*
 * Groups the settings for one list of root folders: a list of file aliases plus three flags, each
 * kept under the given name with its own suffix. Every list edit changes the list returned by
 * files.get and then passes that same list back to files.set. Adding a file also clears the empty
 * flag.
 */
package com.seltetec.srv.config;

import java.io.File;
import java.util.prefs.Preferences;

public final class RootFolders {

    public final FilesConfig files;
    public final BoolConfig hide;
    public final BoolConfig flat;
    public final BoolConfig empty;

    public RootFolders(Preferences prefs, String name) {
        // With name "video" the keys are "videoFiles", "videoHide", "videoFlat" and "videoEmpty".
        files = new FilesConfig(prefs, name + "Files");
        hide = new BoolConfig(prefs, name + "Hide", false);
        flat = new BoolConfig(prefs, name + "Flat", false);
        empty = new BoolConfig(prefs, name + "Empty", true);
    }

    public boolean hasFiles() {
        return files.size() > 0;
    }

    public int size() {
        return files.size();
    }

    public void addFile(File file, String alias) {
        if (file != null) {
            // Cleared before the add; removing files later never sets it back to true.
            empty.set(false);
            files.get().add(new FileAlias(file, alias));
            save();
        }
    }

    public void removeFile(int index) {
        files.get().remove(index);
        save();
    }

    public void setAlias(int index, String value) {
        files.get(index).setAlias(value);
        save();
    }

    /**
     * Hands the edited list back to files.set; every list-changing method ends with this step.
     */
    private void save() {
        files.set(files.get());
    }

    public boolean isHide() {
        return hide.get();
    }

    public boolean isFlat() {
        return flat.get();
    }
}
