/*
 * Reads key=value lines into an insertion-ordered map and gives subclasses typed getters over it.
 * The constructor fills the map once. getDuration and getStartTime turn seconds into microseconds.
 * The number getters turn missing, N/A or malformed values into a default, and getMetaData gathers
 * TAG: keys under readable names.
 */
package com.seltetec.ffmpeg;

import com.seltetec.srv.file.Rational;
import com.seltetec.util.Maps;
import com.seltetec.util.Strings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class BaseParser {

	/**
	 * Lowercase tag keys that getMetaData replaces with readable names; keys not listed are kept
	 * as they are.
	 */
	private static final Map<String, String> TAG_MAP = Maps.hashMap( "tit2", "title",
																																	 "tpe1", "artist",
																																	 "talb", "album",
																																	 "tpub", "publisher",
																																	 "tyer", "date",
																																	 "tcon", "genre",
																																	 "trck", "track",
																																	 "tpe2", "band",
																																	 "tsse", "encoder",
																																	 "tlen", "length" );

	private static final String DURATION = "duration";

	private static final String START_TIME = "start_time";

	private static final String N_A = "N/A";

	private static final String TAG = "TAG:";

	/**
	 * A repeated key keeps its first position in the order but takes the last value.
	 */
	protected final Map<String, String> data = new LinkedHashMap<String, String>();

	protected BaseParser(final List<String> lines) {
		parse(lines, data);
	}

	public long getDuration() {
		final double d = getDouble(DURATION);
		// Seconds to microseconds, rounded: "12.5" gives 12500000. A missing or bad value makes
		// getDouble return -1, which becomes 0.
		return d < 0 ? 0 : Math.round(d * 1000.0 * 1000.0);
	}

	public long getStartTime() {
		final double d = getDouble(START_TIME);
		return d < 0 ? 0 : Math.round(d * 1000.0 * 1000.0);
	}

	protected int getInt(final String name) {
		final String val = data.get(name);
		try {
			// Integer.decode also reads hex and octal, so "0x10" gives 16 and "010" gives 8;
			// missing, N/A or bad input gives 0.
			return val != null && !val.equals(N_A) ? Integer.decode(val) : 0;
		} catch (final NumberFormatException e) {
			return 0;
		}
	}

	protected long getLong(final String name) {
		final String val = data.get(name);
		try {
			return val != null && !val.equals(N_A) ? Long.decode(val) : 0;
		} catch (final NumberFormatException e) {
			return 0;
		}
	}

	protected double getDouble(final String name) {
		final String val = data.get(name);
		try {
			return val != null && !val.equals(N_A) ? Double.parseDouble(val) : -1;
		} catch (final NumberFormatException e) {
			return -1;
		}
	}

	protected Rational getRational(final String name) {
		return getRational(name, '/');
	}

	protected Rational getRational(final String name, final char delim) {
		final String val = data.get(name);
		if (val != null && !val.equals(N_A)) {
			final String[] nv = Strings.fastCharSingleSplit(val, delim);
			try {
				// For example "30000/1001" gives 30000 over 1001; any failure, such as a missing
				// second part or a non-number, yields null.
				return new Rational(Integer.parseInt(nv[0]), Integer.parseInt(nv[1]));
			} catch (final Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}

	public Map<String, String> getMetaData() {
		Map<String, String> meta = null;
		for (final String name : data.keySet()) {
			if (name.startsWith(TAG)) {
				if (meta == null) meta = new LinkedHashMap<String, String>();
				// substring(4) drops the TAG: prefix, so "TAG:TIT2" becomes "tit2" and then
				// "title". The map is created lazily, so null is returned when no tag is present.
				meta.put(checkTag(name.substring(4).toLowerCase()), data.get(name));
			}
		}
		return meta;
	}

	private static String checkTag(final String tag) {
		final String name = TAG_MAP.get(tag);
		return name != null ? name : tag;
	}

	private static void parse(final List<String> lines,
			final Map<String, String> data) {
		for (final String line : lines) {
			final String[] nv = Strings.fastCharSingleSplit(line, '=');
			// Lines with an empty value are skipped, so they never overwrite an earlier value for
			// the same key.
			if (!Strings.empty(nv[1])) {
				data.put(nv[0], nv[1]);
			}
		}
	}

}
