// Stand-in for the Windows host on Linux: replaces SWT's win32 SHFILEINFO for win/. It belongs on
// the Linux run classpath only, next to the GTK SWT jar, and never on Windows.
package org.eclipse.swt.internal.win32;

/**
 * File info filled by OS.SHGetFileInfo; the stand-in leaves hIcon at 0.
 */
public class SHFILEINFO {
    public long hIcon;
    /**
     * sizeof stays 0 here, unlike SWT, where it holds the native structure size.
     */
    public static int sizeof;
}
