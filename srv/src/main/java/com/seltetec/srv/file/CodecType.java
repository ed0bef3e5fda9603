/*
 * Enumerates kinds of codec stream, each with a numeric id, and maps between the constants,
 * display labels, constant names and ids.
 */
package com.seltetec.srv.file;

public enum CodecType {
	CODEC_TYPE_UNKNOWN(-1), CODEC_TYPE_VIDEO(0), CODEC_TYPE_AUDIO(1), CODEC_TYPE_DATA(2),
	CODEC_TYPE_SUBTITLE(3), CODEC_TYPE_ATTACHMENT(4), CODEC_TYPE_NB(5);

	public final int id;

	private CodecType(final int id) {
		this.id = id;
	}

	public String humanString() {
		switch ( this ) {
		case CODEC_TYPE_VIDEO:
			return "Video";
		case CODEC_TYPE_AUDIO:
			return "Audio";
		case CODEC_TYPE_SUBTITLE:
			return "Subtitle";
		case CODEC_TYPE_ATTACHMENT:
			return "Attachement";
		case CODEC_TYPE_DATA:
			return "Data";
		// CODEC_TYPE_NB and CODEC_TYPE_UNKNOWN both fall through to this label.
		default:
			return "Unknown";
		}
	}
	
	/**
	 * Looks up by exact constant name, such as "CODEC_TYPE_AUDIO"; null, empty or unknown names
	 * give null instead of an exception.
	 */
	public static CodecType find(final String value) {
		
		if ( value == null || value.length() == 0 )
			return null;
		
		try {
			return valueOf(value);
		} catch ( IllegalArgumentException iae ) {
			return null;
		}
	}

	/**
	 * Ids 0 to 5 map to their constants, and any other id, including -1, yields
	 * CODEC_TYPE_UNKNOWN, so this never returns null.
	 */
	public static CodecType find(final int id) {
		switch ( id ) {
		case 0:
			return CODEC_TYPE_VIDEO;
		case 1:
			return CODEC_TYPE_AUDIO;
		case 2:
			return CODEC_TYPE_DATA;
		case 3:
			return CODEC_TYPE_SUBTITLE;
		case 4:
			return CODEC_TYPE_ATTACHMENT;
		case 5:
			return CODEC_TYPE_NB;
		default:
			return CODEC_TYPE_UNKNOWN;
		}
	}
}
