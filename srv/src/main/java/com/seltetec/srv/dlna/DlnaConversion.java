package com.seltetec.srv.dlna;

import java.util.HashMap;
import java.util.Map;

/**
 * Transcoding and content conversion indicator. Used by <i>dlna-records</i> 
 * attribute.
 */
public enum DlnaConversion {
	/**
	 * The wire value is the ordinal, so NONE is "0" and TRANSCODED is "1"; reordering these
	 * constants changes what is sent and parsed.
	 */
	NONE, TRANSCODED;

	public static final Map<String, DlnaConversion> MAP = new HashMap<>(4);
	
	// Static initializations
	static {
		// Keys are toString() values ("0", "1"), so DLNA.ORG_CI values parse straight back through
		// this map.
		for(DlnaConversion dc : values()) MAP.put(dc.toString(), dc);
	}
	// Overridden methods
	/**
	 * Returns string representation of this DLNA content conversion
	 * which is the enum ordinal.
	 * @return string representation of this DLNA content conversion.
	 */
	@Override
	public String toString() { return Integer.toString(ordinal()); }
}
