/*
 * Orderings for file listings. Name and NameForTopFileData put directories before files, with
 * case-insensitive names breaking ties. NameForTopFileData first puts entries with an alias ahead
 * of all others and orders those by alias. NewestFirst and OldestFirst reverse the directory rule,
 * putting files first, and order by modification time before falling back to names. main sorts the
 * user's home entries oldest first and prints the visible directories with their dates.
 */
package com.seltetec.srv.browse.fs;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public final class FileComparators {
    /**
     * Aliased entries always precede unaliased ones; two aliases equal ignoring case compare as 0
     * regardless of their files.
     */
    public static final Comparator<TopFileData> NameForTopFileData = new Comparator<TopFileData>() {
        public int compare(final TopFileData a, final TopFileData b) {
            if (a.hasAlias() && !b.hasAlias()) {
                return -1;
            }
            if (!a.hasAlias() && b.hasAlias()) {
                return 1;
            }
            if (a.hasAlias() && b.hasAlias()) {
                return a.alias.compareToIgnoreCase(b.alias);
            }
            // Reached only when neither entry has an alias, so ordering then follows the same
            // rules as Name.
            boolean adir = a.file.isDirectory();
            boolean bdir = b.file.isDirectory();
            if (adir && !bdir) {
                return -1;
            }
            if (bdir && !adir) {
                return 1;
            }
            return a.file.getName().compareToIgnoreCase(b.file.getName());
        }
    };
    /**
     * Null files sort after every non-null file; two nulls are equal.
     */
    public static final Comparator<File> Name = new Comparator<File>() {
        public int compare(final File a, final File b) {
            if (null == a && null == b) {
                return 0;
            }
            if (null == a && null != b) {
                return 1;
            }
            if (null != a && null == b) {
                return -1;
            }
            boolean adir = a.isDirectory();
            boolean bdir = b.isDirectory();
            if (adir && !bdir) {
                return -1;
            }
            if (bdir && !adir) {
                return 1;
            }
            return a.getName().compareToIgnoreCase(b.getName());
        }
    };
    /**
     * Files come before directories here, the reverse of Name, and recent files lead: a file
     * modified at 2000 ms precedes one at 1000 ms.
     */
    public static final Comparator<File> NewestFirst = new Comparator<File>() {
        public int compare(final File a, final File b) {
            boolean adir = a.isDirectory();
            boolean bdir = b.isDirectory();
            if (adir && !bdir) {
                return 1;
            }
            if (bdir && !adir) {
                return -1;
            }
            // Times are compared with > rather than by subtracting, so large millisecond
            // differences cannot overflow an int result.
            long am = a.lastModified();
            long bm = b.lastModified();
            if (am > bm) {
                return -1;
            }
            if (bm > am) {
                return 1;
            }
            return a.getName().compareToIgnoreCase(b.getName());
        }
    };
    /**
     * Same layout as NewestFirst with the time order flipped: the 1000 ms file now precedes the
     * 2000 ms one, files still before directories.
     */
    public static final Comparator<File> OldestFirst = new Comparator<File>() {
        public int compare(final File a, final File b) {
            boolean adir = a.isDirectory();
            boolean bdir = b.isDirectory();
            if (adir && !bdir) {
                return 1;
            }
            if (bdir && !adir) {
                return -1;
            }
            long am = a.lastModified();
            long bm = b.lastModified();
            if (am > bm) {
                return 1;
            }
            if (bm > am) {
                return -1;
            }
            return a.getName().compareToIgnoreCase(b.getName());
        }
    };
    private FileComparators() {}
    /**
     * Sorts every entry first and filters afterwards, printing only non-hidden directories as
     * name, tab, modification date.
     */
    public static void main(final String[] args) {
        File root = new File(System.getProperty("user.home"));
        File[] list = root.listFiles();
        Arrays.sort(list, OldestFirst);
        for (File f : list) {
            if (f.isHidden() || !f.isDirectory()) {
                continue;
            }
            System.out.println(f.getName() + "\t" + new Date(f.lastModified()));
        }
    }
}
