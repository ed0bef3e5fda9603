// Stand-in for the Windows host on Linux: replaces SWT's win32 SHFILEINFOW for win/. It belongs on
// the Linux run classpath only, next to the GTK SWT jar, and never on Windows.
package org.eclipse.swt.internal.win32;

/**
 * The Unicode file info.
 */
public class SHFILEINFOW extends SHFILEINFO {
}
