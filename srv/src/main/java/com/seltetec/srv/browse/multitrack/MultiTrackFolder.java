/*
 * Wraps a media item that has several tracks so it shows as a browsable folder. Its id is the
 * item's oid with the multi-track prefix added, which MultiTrackData.parse reads as a container.
 * Its title is the item's title with the extension removed, and unwrap gives back the wrapped
 * item.
 */
package com.seltetec.srv.browse.multitrack;

import com.seltetec.srv.didl.UpnpClass;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.FileDataDelegate;
import com.seltetec.srv.file.IFileDataContainer;
import com.seltetec.srv.file.Oid;
import com.seltetec.util.Strings;

public class MultiTrackFolder extends FileDataDelegate implements IFileDataContainer {
	private static final long serialVersionUID = -6627438860512119060L;

	public MultiTrackFolder(FileData fd) {
		super(fd);
		// The prefixed id is what lets MultiTrackPlugin recognise this folder again in
		// getFileData, saveData and listData.
		setOid(new Oid(MultiTrackPlugin.PREFIX + fd.getOid()));
	}
	
	@Override
	public UpnpClass getUpnpClass() {
		return UpnpClass.STORAGE_FOLDER_CONTAINER;
	}
	
	@Override
	public String getTitle() {
		return Strings.stripExtension(super.getTitle());
	}
	
	@Override
	public FileData unwrap() {
		return fd;
	}
}
