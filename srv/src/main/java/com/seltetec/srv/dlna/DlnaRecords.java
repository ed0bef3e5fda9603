package com.seltetec.srv.dlna;

import java.util.EnumMap;
import java.util.StringTokenizer;

/**
 * This class is a enum map of DLNA records encapsulated into one 
 * all in one object. It is possible to supply profile <code>enum</code>s
 * in the constructor in order to generate default DLNA records for given
 * profiles. This is to avoid exposing internals of DLNA records with
 * known profile <code>enum</code>s.
 */
public class DlnaRecords extends EnumMap<DlnaProfile, DlnaRecord> {
	/** Convenience empty DlnaRecords object. */
	public static final DlnaRecords EMPTY = new DlnaRecords();

	/**
	 * Separator between records; parse splits on the same character.
	 */
	private static final char CMA = ',';

	private static final long serialVersionUID = 4473423235799737616L;
	
	/** Constructs an empty DLNA records object. */
	public DlnaRecords() { super(DlnaProfile.class); }
	/**
	 * Constructs a DLNA records object with default records for specified
	 * DLNA profiles.
	 * @param profiles the DLNA profiles to supply to the records object.
	 */
	public DlnaRecords(DlnaProfile... profiles) {
		super(DlnaProfile.class);
		// Each profile gets a default record; a repeated profile replaces its earlier entry.
		for(DlnaProfile profile : profiles)
			put(profile, new DlnaRecord(profile));
	}
	// Public methods
	/**
	 * Returns true if this DLNA records object contains a key of a record
	 * matching a photo mime type for any of its subtypes. 
	 * @return true if a known photo DLNA profile record is found.
	 */
	public boolean hasPhoto() {
		// Checks the profile keys' MIME types, not the records' own MIME, which parse may set
		// differently.
		for(DlnaProfile dp : keySet()) if(dp.getMimeType().isPhoto()) return true;
		return false;
	}
	/**
	 * Returns true if there is a record containing given mime type.
	 * @param mime the mime type to search for record containing it.
	 * @return true if there is a record containing given mime type.
	 */
	public boolean hasMime(MimeType mime) {
		// Compared by identity, so this relies on MimeType values being shared instances.
		for(DlnaProfile dp : keySet()) if(dp.getMimeType() == mime) return true;
		return false;
	}
	/**
	 * Returns true if this DLNA records object contains a key of a record
	 * matching a music mime type for any of its subtypes. 
	 * @return true if a known music DLNA profile record is found.
	 */
	public boolean hasMusic() {
		for(DlnaProfile dp : keySet()) if(dp.getMimeType().isMusic()) return true;
		return false;
	}
	/**
	 * Returns true if this DLNA records object contains a key of a record
	 * matching a video mime type for any of its subtypes. 
	 * @return true if a known video DLNA profile record is found.
	 */
	public boolean hasVideo() {
		for(DlnaProfile dp : keySet()) if(dp.getMimeType().isVideo()) return true;
		return false;
	}
	/**
	 * Returns human readable string representation of DLNA records.
	 * @param pretty if the string will be readable.
	 * @return the DLNA records string.
	 */
	public String toString(boolean pretty) {
		final int sz = size();
		if(sz == 0) return "";
		// Starts with about 128 characters per record to limit buffer growth.
		final StringBuilder sb = new StringBuilder(sz * 128);
		int ix = 0;
		for(DlnaRecord rec : values()) {
			// Uses each record's full form: protocol, network, MIME and parameters.
			sb.append(rec.toString());
			// The comma, and the newline when pretty, go only between records.
			if(++ix < sz) {
				sb.append(CMA);
				if(pretty) sb.append("\n");
			}
		}
		return sb.toString();
	}
	// Overridden methods
	
	/**
	 * Returns comma separated string of DLNA records.
	 * @return DLNA records as a comma separated string.
	 */
	@Override
	public String toString() { return toString(false); }
	
	// Static methods
	/**
	 * Parses DLNA records from the comma separated string value.
	 * Returns null if the string is null or empty.
	 * @param value the value to parse.
	 * @return DLNA records object.
	 */
	public static DlnaRecords parse(String value) {
		// Null or empty input gives null, not an empty map; unparsable tokens are skipped, so the
		// result can still be empty.
		if(value == null || value.length() == 0) return null;
		// Splitting on every comma assumes no record contains a comma inside itself.
		final StringTokenizer st = new StringTokenizer(value, ",", false);
		final DlnaRecords rmap = new DlnaRecords();
		while(st.hasMoreTokens())
			DlnaRecord.parse(rmap, st.nextToken());
		return rmap;
	}
}
