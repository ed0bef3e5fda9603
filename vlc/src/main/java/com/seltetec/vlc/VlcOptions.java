package com.seltetec.vlc;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named VLC option group written as name{key=value,flag}; keys keep the order of their first
 * add.
 */
class VlcOptions {

	private final String name;
	private final Map<String, Object> options = new LinkedHashMap<String, Object>();

	VlcOptions(String name) {
		this.name = name;
	}

	/**
	 * A null value adds a bare flag; adding a key again replaces its value.
	 */
	public void add(String key, Object value) {
		options.put(key, value);
	}

	public int size() {
		return options.size();
	}

	@Override
	public String toString() {
		// An empty group prints as name{}.
		StringBuilder sb = new StringBuilder(name).append('{');
		Iterator<Map.Entry<String, Object>> it = options.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> e = it.next();
			sb.append(e.getKey());
			if (e.getValue() != null)
				sb.append('=').append(e.getValue());
			// Commas go only between entries, e.g. a=1 and a flag b give name{a=1,b}.
			if (it.hasNext())
				sb.append(',');
		}
		return sb.append('}').toString();
	}

}
