// Stand-in for the Windows host on Linux: replaces SWT's win32 SHFILEINFOA for win/. It belongs on
// the Linux run classpath only, next to the GTK SWT jar, and never on Windows.
package org.eclipse.swt.internal.win32;

/**
 * The ANSI file info.
 */
public class SHFILEINFOA extends SHFILEINFO {
}
