/*
 * Lists the supported mime types, each with its media class and the file extensions that imply it.
 * Lookup works by exact mime string through MAP or find, or by extension through findByExtension.
 */
package com.seltetec.srv.dlna;

import com.seltetec.srv.didl.MediaClass;
import com.seltetec.util.Maps;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * MimeType
 *
 *
 */

public enum MimeType {
	/**
	 * Entries without extensions, such as this one and the *_ANY wildcards, can never be returned
	 * by findByExtension.
	 */
	OCTET_STREAM("application/octet-stream", MediaClass.OTHER),

	IMAGE_JPEG("image/jpeg", MediaClass.PHOTO, "jpeg", "jpg", "jpe"),
	IMAGE_PNG("image/png", MediaClass.PHOTO, "png"),
	IMAGE_TIFF("image/tiff", MediaClass.PHOTO, "tif", "tiff"),
	IMAGE_BMP("image/x-ms-bmp", MediaClass.PHOTO, "bmp", "dib"),
	IMAGE_GIF("image/gif", MediaClass.PHOTO, "gif"),
	IMAGE_ANY("image/*", MediaClass.PHOTO),

	AUDIO_MPEG("audio/mpeg", MediaClass.MUSIC, "mp3"), // MPEG
	AUDIO_L16("audio/L16", MediaClass.MUSIC, "aif", "aiff"), // LPCM
	AUDIO_WAV("audio/wav", MediaClass.MUSIC, "wav"), // WAV
	AUDIO_WMA("audio/x-ms-wma", MediaClass.MUSIC, "wma"), // WMA
	AUDIO_AAC("audio/aac", MediaClass.MUSIC, "aac"), // aac
	AUDIO_MP4("audio/mp4", MediaClass.MUSIC, "m4a", "m4b"), // M4A
	AUDIO_FLAC("audio/x-flac", MediaClass.MUSIC, "flac", "flc", "fla"), // flac
	AUDIO_OGG("audio/ogg", MediaClass.MUSIC, "ogg", "oga"), // ogg
	AUDIO_AC3("audio/vnd.dolby.dd-raw", MediaClass.MUSIC, "ac3"),
	AUDIO_ATRAC("audio/x-sony-oma", MediaClass.MUSIC, "at3p", "acm"),
	AUDIO_ANY("audio/*", MediaClass.MUSIC),

	VIDEO_MPEG("video/mpeg", MediaClass.VIDEO, "mpg", "mpeg"),
	VIDEO_MPEG_TTS("video/vnd.dlna.mpeg-tts", MediaClass.VIDEO, "ts", "m2ts", "mts"),
	VIDEO_MP2T("video/x-mp2t-mphl-188", MediaClass.VIDEO),
	VIDEO_WMV("video/x-ms-wmv", MediaClass.VIDEO, "wmv", "asf"),
	VIDEO_MP4("video/mp4", MediaClass.VIDEO),
	VIDEO_AVI("video/avi", MediaClass.VIDEO, "avi"),
	VIDEO_MKV("video/x-matroska", MediaClass.VIDEO, "mkv"),
	VIDEO_QUICKTIME("video/quicktime", MediaClass.VIDEO),
	VIDEO_FLASH("application/x-shockwave-flash", MediaClass.VIDEO),
	VIDEO_ANY("video/*", MediaClass.VIDEO),

	;

	/**
	 * Filled in the static block once all constants exist. Keys are the exact mime strings, so an
	 * unknown or differently cased string gets null.
	 */
	public static final Map<String, MimeType> MAP = new HashMap<>();

	private final String mimeType;
	private final MediaClass mediaClass;
	private final Set<String> extSet;

	static {
		for (MimeType mt : MimeType.values()) {
			MAP.put(mt.mimeType, mt);
		}
	}

	/**
	 * Extensions are listed lowercase and without a dot, so a lookup of ".JPG" or "JPG" finds
	 * nothing unless the caller normalizes it.
	 */
	private MimeType(String mimeType, MediaClass mediaClass, String... extensions) {
		this.mimeType = mimeType;
		this.mediaClass = mediaClass;
		this.extSet = Maps.hashSet(extensions);
	} // MimeType

	public MediaClass getMediaClass() {
		return mediaClass;
	} // getMediaClass

	public boolean isPhoto() {
		return mediaClass == MediaClass.PHOTO;
	} // isPhoto

	public boolean isMusic() {
		return mediaClass == MediaClass.MUSIC;
	} // isMusic

	public boolean isVideo() {
		return mediaClass == MediaClass.VIDEO;
	} // isVideo

	@Override
	public String toString() {
		return mimeType;
	}

	public String getMimeType() {
		return mimeType;
	}

	public Set<String> getExtensions() {
		return extSet;
	}

	public boolean hasExtension(String ext) {
		return extSet.contains(ext);
	}

	/**
	 * A linear scan with the same outcome as MAP.get: null or an unknown string returns null.
	 */
	public static MimeType find(String mime) {
		for (MimeType mt : MimeType.values()) {
			if (mt.mimeType.equals(mime)) {
				return mt;
			}
		}
		return null;
	} // MimeType.find

	/**
	 * Returns the first constant in declaration order. No extension is listed twice, so order only
	 * matters if a duplicate is added.
	 */
	public static MimeType findByExtension(String ext) {
		if (ext == null) {
			return null;
		}
		for (MimeType mt : MimeType.values()) {
			if (mt.hasExtension(ext)) {
				return mt;
			}
		}
		return null;
	} // MimeType.findByExtension

} // MimeType
