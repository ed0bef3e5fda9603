/*
 * Resolves the user's Pictures, Music and Videos folders once, at construction, through
 * SHGetFolderPath and returns the cached File objects. A folder that cannot be resolved is stored
 * and returned as null.
 */
package com.seltetec.gui.win;

import com.seltetec.gui.os.MediaPath;

import java.io.File;

import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;

public class WinMediaPath implements MediaPath {
	private static final int CSIDL_MYMUSIC = 0x000d;  // My Music folder
	private static final int CSIDL_MYVIDEO = 0x000e;  // My Videos folder
	private static final int CSIDL_MYPICTURES = 0x0027;  // My Pictures folder
	
	private File photo;
	private File music;
	private File video;
	
	public WinMediaPath() {
		photo = get(WinMediaPath.CSIDL_MYPICTURES);
		music = get(WinMediaPath.CSIDL_MYMUSIC);
		video = get(WinMediaPath.CSIDL_MYVIDEO);
	}
	
	public File getUserPhotoPath() {
		return photo;
	}
	
	public File getUserMusicPath() {
		return music;
	}
	
	public File getUserVideoPath() {
		return video;
	}
	
	private File get(int csidl) {
		TCHAR buffer = new TCHAR (0, OS.MAX_PATH);
	
		// A zero result means success; the path is read up to its terminator from a MAX_PATH-sized
		// buffer.
		if (OS.SHGetFolderPath(0, csidl, 0, 0, buffer) == 0) {		
			return new File(buffer.toString(0, buffer.strlen()));
		}
	
		return null;
	}
}
