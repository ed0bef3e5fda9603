/*
 * Looks up the shell icon Windows associates with a file path and returns it as SWT ImageData.
 * SHGetFileInfo fills an ANSI or Unicode info struct depending on the platform. With
 * SHGFI_USEFILEATTRIBUTES the file does not have to exist, so the icon is chosen from the path as
 * a normal file.
 */
package com.seltetec.gui.win;

import com.seltetec.gui.os.FileIcon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.SHFILEINFO;
import org.eclipse.swt.internal.win32.SHFILEINFOA;
import org.eclipse.swt.internal.win32.SHFILEINFOW;
import org.eclipse.swt.internal.win32.TCHAR;

public class WinFileIcon implements FileIcon {
	private static final int SHGFI_LARGEICON = 0x0000;
	private static final int SHGFI_SHELLICONSIZE = 0x0004;
	
	public ImageData getImageData(String filePath, int imageSize) {
		SHFILEINFO fileInfo = OS.IsUnicode ? new SHFILEINFOW () : new SHFILEINFOA ();
		
		int	flags = OS.SHGFI_ICON | WinFileIcon.SHGFI_LARGEICON | OS.SHGFI_USEFILEATTRIBUTES | WinFileIcon.SHGFI_SHELLICONSIZE;
		
		TCHAR pszPath = new TCHAR(0, filePath, true);
		
		OS.SHGetFileInfo(pszPath, OS.FILE_ATTRIBUTE_NORMAL, fileInfo, SHFILEINFO.sizeof, flags);

		// A zero handle means no icon was found, so null is returned.
		if (fileInfo.hIcon != 0) {
			// The handle is wrapped in a temporary Image only to copy out its pixel data, then
			// disposed.
			Image image = Image.win32_new(null, SWT.ICON, fileInfo.hIcon);
			ImageData imageData = image.getImageData();
			image.dispose();
			
			return imageData;
		}
		
		return null;
	}
	
}
