package com.seltetec.srv.dlna;

import java.util.Iterator;

/**
 * Simple container for all supported DLNA records.
 */
public class DlnaAllRecords {
	/** Simple DLNA records list. */
	public final static String RECORDS;
	// Static Map of DLNA records
	private static final DlnaRecords recs = new DlnaRecords();

	// Static initializations
	static {
		// init all non-virtual profiles
		for(DlnaProfile prof : DlnaProfile.values()) {
			// Virtual profiles get no record, so they never show up in RECORDS or in get().
			if(prof.isVirtual()) continue;
			add(prof);
		}
		// init RECORDS
		final StringBuilder sb = new StringBuilder();
		// Iterates in DlnaProfile declaration order (EnumMap), so RECORDS is stable; the comma
		// goes only between records, never trailing.
		for(Iterator<DlnaRecord> iter = recs.values().iterator(); iter.hasNext();) {
			DlnaRecord rec = iter.next();
			sb.append(rec.toString());
			if(iter.hasNext()) sb.append(",");
		}
		RECORDS = sb.toString();
	}
	// Private methods
	private static void add(DlnaProfile p) {
		recs.put(p, new DlnaRecord(p));
	}
	// Public methods
	public static DlnaRecords get() {
		// Returns the shared mutable map itself; a put by a caller changes it for everyone, though
		// RECORDS was already built.
		return recs;
	}
}
