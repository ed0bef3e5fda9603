/*
 * Converts between Boolean and its "true"/"false" text, passing null through unchanged in both
 * directions.
 */
package com.seltetec.srv.didl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class BoolAdapter extends XmlAdapter<String, Boolean> {

	private final static String T = "true",
								F = "false";
	
	@Override
	public Boolean unmarshal(String v) throws Exception {
		if(v == null)
			return null;
		// Only the exact string "true" gives TRUE, so "TRUE" or "1" give FALSE.
		return T.equals(v) ? Boolean.TRUE : Boolean.FALSE;
	}

	@Override
	public String marshal(Boolean v) throws Exception {
		if(v == null)
			return null;
		return Boolean.TRUE.equals(v) ? T : F;
	}

}
