// Stand-in for the Windows host on Linux: replaces SWT's win32 TCHAR for win/. It belongs on the
// Linux run classpath only, next to the GTK SWT jar, and never on Windows.
package org.eclipse.swt.internal.win32;

/**
 * A zero-terminated UTF-16 buffer; the code page is ignored.
 */
public class TCHAR {
    char[] chars;

    public TCHAR(int codePage, int length) {
        chars = new char[length];
    }

    public TCHAR(int codePage, String string, boolean terminate) {
        chars = (terminate ? string + '\0' : string).toCharArray();
    }

    /**
     * Returns the number of chars before the first zero.
     */
    public int strlen() {
        int i = 0;
        while (i < chars.length && chars[i] != 0) {
            i++;
        }
        return i;
    }

    public String toString(int start, int length) {
        return new String(chars, start, length);
    }
}
