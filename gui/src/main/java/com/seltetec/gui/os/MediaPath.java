/*
 * Gives the user's default photo, music and video folders as files.
 */
package com.seltetec.gui.os;

import java.io.File;

public interface MediaPath
{
	File getUserPhotoPath();

	File getUserMusicPath();

	File getUserVideoPath();
}
