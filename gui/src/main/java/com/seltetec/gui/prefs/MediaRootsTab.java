/*
 * Preference page with choosers for the video, music and photo root folders, plus a child-count
 * option. On the first run it first seeds each media type that has no roots with the platform's
 * default user folder, taken from OSFactory.MEDIA_PATH.
 */
package com.seltetec.gui.prefs;

import com.seltetec.gui.Gui;
import com.seltetec.gui.os.MediaPath;
import com.seltetec.gui.os.OSFactory;
import com.seltetec.srv.Cfg;

import org.eclipse.swt.widgets.Composite;

public class MediaRootsTab extends BasePrefsTab
{
	public MediaRootsTab(final Composite parent, final int style)
	{
		super(parent, style);
	}

	/**
	 * Must run before the choosers are built, so they show the seeded folders.
	 */
	private void checkConfig()
	{
		if (!Cfg.FIRST_RUN.get()) return;

		final MediaPath mp = OSFactory.MEDIA_PATH;

		// A default is added only when the list is empty and its empty flag is set; a list that
		// already holds roots is left unchanged.
		if (Cfg.PHOTO.size() == 0 && Cfg.PHOTO.empty.get())
			Cfg.PHOTO.addFile(mp.getUserPhotoPath(), "");
		if (Cfg.MUSIC.size() == 0 && Cfg.MUSIC.empty.get())
			Cfg.MUSIC.addFile(mp.getUserMusicPath(), "");
		if (Cfg.VIDEO.size() == 0 && Cfg.VIDEO.empty.get())
			Cfg.VIDEO.addFile(mp.getUserVideoPath(), "");
	}

	@Override
	protected void create()
	{
		checkConfig();
		layout.verticalSpacing = 15;

		final RootFoldersChooser videoChooser = new RootFoldersChooser(this, Cfg.VIDEO, msg.videoRoots(), msg.addVideoRoot());
		videoChooser.setLayoutData(Gui.gdFillHorizontal());

		final RootFoldersChooser musicChooser = new RootFoldersChooser(this, Cfg.MUSIC, msg.musicRoots(), msg.addMusicRoot());
		musicChooser.setLayoutData(Gui.gdFillHorizontal());

		final RootFoldersChooser photoChooser = new RootFoldersChooser(this, Cfg.PHOTO, msg.photoRoots(), msg.addPhotoRoot());
		photoChooser.setLayoutData(Gui.gdFillHorizontal());

		Gui.configCheckBox(this, Cfg.SHOW_CHILD_COUNT, msg.showChildCount());
	}
}
