// Stand-in for the Windows host on Linux: replaces SWT's win32 OS class for win/. It belongs on the
// Linux run classpath only, next to the GTK SWT jar, and never on Windows.
package org.eclipse.swt.internal.win32;

import java.io.File;

/**
 * The shell calls of win/ without Windows: no file icons, and the user's media folders by name.
 */
public class OS {
    public static final boolean IsUnicode = true;
    public static final int MAX_PATH = 260;
    public static final int SHGFI_ICON = 0x100;
    public static final int SHGFI_USEFILEATTRIBUTES = 0x10;
    public static final int FILE_ATTRIBUTE_NORMAL = 0x80;

    private static final int CSIDL_MYMUSIC = 0x000d;
    private static final int CSIDL_MYVIDEO = 0x000e;
    private static final int CSIDL_MYPICTURES = 0x0027;

    /**
     * Finds no icon: hIcon stays 0.
     */
    public static long SHGetFileInfo(TCHAR pszPath, int dwFileAttributes, SHFILEINFO psfi, int cbFileInfo, int uFlags) {
        return 0;
    }

    /**
     * Writes ~/Pictures, ~/Music or ~/Videos, zero-terminated, into the buffer and returns 0 (S_OK);
     * returns 1 (S_FALSE) for another folder id or when the folder does not exist or does not fit.
     */
    public static final int SHGetFolderPath(long hwndOwner, int nFolder, long hToken, int dwFlags, TCHAR pszPath) {
        String name = nFolder == CSIDL_MYPICTURES ? "Pictures" : nFolder == CSIDL_MYMUSIC ? "Music"
                : nFolder == CSIDL_MYVIDEO ? "Videos" : null;
        if (name == null) {
            return 1;
        }
        File dir = new File(System.getProperty("user.home"), name);
        String path = dir.getPath();
        if (!dir.isDirectory() || path.length() >= pszPath.chars.length) {
            return 1;
        }
        path.getChars(0, path.length(), pszPath.chars, 0);
        pszPath.chars[path.length()] = 0;
        return 0;
    }
}
