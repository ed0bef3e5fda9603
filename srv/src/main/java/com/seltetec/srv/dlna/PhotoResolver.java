/*
 * Sorts a photo into a JPEG or PNG size class by pixel dimensions. It is used to pick a transcode
 * target in the first format the renderer's records accept.
 */
package com.seltetec.srv.dlna;

import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Format;
import com.seltetec.srv.file.Res;

/**
 * PhotoResolver
 */
final class PhotoResolver {

	static DlnaProfile resolve(FileData fd) {
		return getPhotoProfile(fd.getFormat(), fd.getWidth(), fd.getHeight());
	} // resolve

	/**
	 * A zero width or height yields null. Both dimensions must fit a class, so a JPEG within
	 * IMAGE_SM width but taller than IMAGE_SM moves on to MED or LRG. PNG has only the TN and LRG
	 * classes, and other formats give null.
	 */
	private static DlnaProfile getPhotoProfile(Format fmt, int w, int h) {
		if (w == 0 || h == 0) {
			return null;
		}
		switch (fmt) {
			case JPEG:
				if (w <= Res.IMAGE_TN.width && h <= Res.IMAGE_TN.height) {
					return DlnaProfile.JPEG_TN;
				} else if (w <= Res.IMAGE_SM.width && h <= Res.IMAGE_SM.height) {
					return DlnaProfile.JPEG_SM;
				} else if (w <= Res.IMAGE_MED.width && h <= Res.IMAGE_MED.height) {
					return DlnaProfile.JPEG_MED;
				} else {
					return DlnaProfile.JPEG_LRG;
				}

			case PNG:
				if (w <= Res.IMAGE_TN.width && h <= Res.IMAGE_TN.height) {
					return DlnaProfile.PNG_TN;
				}
				return DlnaProfile.PNG_LRG;
			default:
				return null;
		}
	} // getPhotoProfile

	/**
	 * JPEG is preferred when the records accept JPEG or any image, and PNG is used only otherwise.
	 * With neither, null makes match reject a photo that needs transcoding.
	 */
	static DlnaProfile resolveTranscode(FileData fd, DlnaRecords drecs) {
		if (drecs.hasMime(MimeType.IMAGE_JPEG)
				|| drecs.hasMime(MimeType.IMAGE_ANY)) {
			return getPhotoProfile(Format.JPEG, fd.getWidth(), fd.getHeight());

		} else if (drecs.hasMime(MimeType.IMAGE_PNG)) {
			return getPhotoProfile(Format.PNG, fd.getWidth(), fd.getHeight());
		} else {
			return null;
		}
	} // resolveTranscode

} // PhotoResolver
