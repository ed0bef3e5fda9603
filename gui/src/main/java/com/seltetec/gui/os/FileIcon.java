package com.seltetec.gui.os;

import org.eclipse.swt.graphics.ImageData;

/**
 * Operating system specific file icon accessor interface.
 * Obtains the native icon for any given file type.
 *
 */
public interface FileIcon
{
	/**
	 * Returns SWT ImageData of the native icon for given file extension
	 * @param ext file extension
	 * @param size icon size
	 * @return SWT image
	 */
	public ImageData getImageData(String ext, int size);
}
