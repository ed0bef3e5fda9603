/*
 * Builds one platform-specific implementation of each OS interface by reflection at class load and
 * shares it as a constant. Each name array holds the Mac class at index 0 and the class for every
 * other platform at index 1.
 */
package com.seltetec.gui.os;

import com.seltetec.util.Classes;
import com.seltetec.util.Platform;

/**
 * Creates different objects depending on current operating system
 *
 */
public final class OSFactory
{
	// Class names
	private static final String[] FILE_ICON_CLS   = {"com.seltetec.gui.mac.MacFileIcon", "com.seltetec.gui.win.WinFileIcon"};
	private static final String[] ENHANCER_CLS    = {"com.seltetec.gui.mac.MacEnhancer", "com.seltetec.gui.win.WinEnhancer"};
	private static final String[] MEDIA_PATH_CLS  = {"com.seltetec.gui.mac.MacMediaPath", "com.seltetec.gui.win.WinMediaPath"};

	/**
	 * These constants must stay below the name arrays, because static initializers run in source
	 * order and create would otherwise read null.
	 */
	public static final FileIcon   FILE_ICON   = create(FILE_ICON_CLS);
	public static final UIEnhancer ENHANCER    = create(ENHANCER_CLS);
	public static final MediaPath  MEDIA_PATH = create(MEDIA_PATH_CLS);

	@SuppressWarnings("unchecked")
	private static <T> T create(final String[] cls)
	{
		return (Platform.isMac() ? (T) Classes.newInstance(cls[0]) : (T) Classes.newInstance(cls[1]));
	}

	private OSFactory() {}
}
