package com.seltetec.srv.dlna;

/**
 * Simple container for basic DLNA records (JPEG images, MP3 and LPCM audio
 * and MPEG-PS video ).
 */
public class DlnaBasicRecords {
	// Static Map of DLNA records
	private static final DlnaRecords recs = new DlnaRecords();

	// Static initializations
	static {
		// Only these eight profiles are offered as basic records; each gets default flags from its
		// media class.
		add(
			DlnaProfile.JPEG_TN, DlnaProfile.JPEG_SM, 
			DlnaProfile.JPEG_MED, DlnaProfile.JPEG_LRG,
			DlnaProfile.MP3, DlnaProfile.LPCM,
			DlnaProfile.MPEG_PS_PAL, DlnaProfile.MPEG_PS_NTSC
		);
	}
	// Private methods
	private static void add(DlnaProfile... pary) {
		// A profile listed twice simply overwrites its earlier record.
		for(DlnaProfile p : pary) recs.put(p, new DlnaRecord(p));
	}
	// Public methods
	public static DlnaRecords get() {
		// Returns the shared mutable map itself, not a copy.
		return recs;
	}
}
