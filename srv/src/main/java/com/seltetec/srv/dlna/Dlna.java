package com.seltetec.srv.dlna;

import com.seltetec.srv.file.Res;

/**
 * Useful constants for Dlna
 */
public final class Dlna {

	// Thumbnails related

	/** Our thumbnail size (160x160). */
	public static final int THUMB_SIZE = 160;
	/** DLNA Profile to use for converting our thumbnails. */
	public static final DlnaProfile THUMB_PROFILE = DlnaProfile.JPEG_TN;
	/** Default <i>dlna-records</i> attribute value for thumbnails. */
	public static final String THUMB_RECORD;

	// UUID related

	/** The size of UUID string. */
	public static final int UUID_SIZE = 32;
	
	// Album art related

	/** Album art size (200x200). */
	public static final Res ALBUM_ART = new Res(200, 200);
	/** Default LPCM sample rate value (44.1 kHz). */
	public static final int DEF_LPCM_SAMPLE_RATE = 44100;

	// Constructors

	private Dlna() {}

	// Static initializations

	static {
		// init Thumbnails related
		THUMB_RECORD = new DlnaRecord(THUMB_PROFILE, DlnaFlags.PHOTO).toString();
	}
}
