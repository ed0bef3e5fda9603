/*
 * Holds the outcome of one match: the chosen profile, its record, an optional target resolution
 * and an optional mime override. Only the transcode flag can change after construction, so later
 * steps such as provider adjustments may still flip it.
 */
package com.seltetec.srv.dlna;

import com.seltetec.srv.file.Res;

/**
 * DlnaResult
 *
 * 
 */

public final class DlnaResult {
	/**
	 * A single instance shared by every caller, so its record and transcode flag are shared state.
	 */
	public static final DlnaResult THUMB_RESULT = new DlnaResult(Dlna.THUMB_PROFILE);

	public final DlnaProfile profile;
	public final DlnaRecord record;
	public final Res res;
	public final String mimeString; // override for profile Mime
	public boolean transcode;

	/**
	 * Builds the record from the profile alone, with no transcode, resolution or mime override.
	 */
	public DlnaResult(DlnaProfile profile) {
		this.profile = profile;
		this.transcode = false;
		this.record = new DlnaRecord(profile);
		this.res = null;
		this.mimeString = null;
	} // DlnaResult

	public DlnaResult(DlnaProfile profile, boolean transcode, DlnaRecord record, Res res) {
		this.profile = profile;
		this.transcode = transcode;
		this.record = record;
		this.res = res;
		this.mimeString = null;
	} // DlnaResult

	public DlnaResult(DlnaProfile profile, boolean transcode, DlnaRecord record, Res res, String mimeString) {
		this.profile = profile;
		this.transcode = transcode;
		this.record = record;
		this.res = res;
		this.mimeString = mimeString;
	} // DlnaResult

	/**
	 * LPCM music returns the extended string with rate and channels. Every other result falls back
	 * to the record's mime, so record must not be null.
	 */
	public String getMimeString() {
		return mimeString != null ? mimeString : record.getMime().getMimeType();
	} // getMimeString

	@Override
	public String toString() {
		return "DlnaResolveResult = " + profile + ", transcode=" + transcode;
	} // toString

} // DlnaResult
