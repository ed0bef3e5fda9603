/*
 * Enumerates the media formats the server distinguishes, each tied to a MIME type from which its
 * media class is taken, plus generic IMAGE, AUDIO and VIDEO fallbacks and _DIR entries that
 * getMediaClassDir returns per class. Two static maps index the constants by name and by MIME
 * type.
 */
package com.seltetec.srv.file;

import com.seltetec.srv.didl.MediaClass;
import com.seltetec.srv.dlna.MimeType;

import java.util.HashMap;
import java.util.Map;

public enum Format {

    // Special
    NONE(MimeType.OCTET_STREAM),

    // Image
    BMP(MimeType.IMAGE_BMP),
    GIF(MimeType.IMAGE_GIF),
    JPEG(MimeType.IMAGE_JPEG),
    PNG(MimeType.IMAGE_PNG),
    TIFF(MimeType.IMAGE_TIFF),
    IMAGE(MimeType.IMAGE_ANY),
    IMAGE_DIR(MimeType.IMAGE_ANY),

    // Audio
    MP3(MimeType.AUDIO_MPEG),
    WAV(MimeType.AUDIO_WAV),
    AAC(MimeType.AUDIO_AAC),
    M4A(MimeType.AUDIO_MP4),
    WMA(MimeType.AUDIO_WMA),
    FLAC(MimeType.AUDIO_FLAC),
    OGG(MimeType.AUDIO_OGG),
    AIFF(MimeType.AUDIO_L16),
    AUDIO(MimeType.AUDIO_ANY),
    AUDIO_DIR(MimeType.AUDIO_ANY),

    // Video
    WMV(MimeType.VIDEO_WMV),
    MPEG(MimeType.VIDEO_MPEG),
    MPEGTS(MimeType.VIDEO_MPEG_TTS),
    MP4(MimeType.VIDEO_MP4),
    AVI(MimeType.VIDEO_AVI),
    DIVX(MimeType.VIDEO_AVI),
    MATROSKA(MimeType.VIDEO_MKV),
    QUICKTIME(MimeType.VIDEO_QUICKTIME),
    FLASH(MimeType.VIDEO_FLASH),
    VIDEO(MimeType.VIDEO_ANY),
    VIDEO_DIR(MimeType.VIDEO_ANY);

    public static final Map<String, Format> MAP = new HashMap<>();
    public static final Map<MimeType, Format> MIME_FORMATS = new HashMap<>();

    static {
        // Filled in declaration order; where constants share a MIME type the later one overwrites,
        // so VIDEO_AVI maps to DIVX and each ANY type maps to its _DIR constant.
        for (Format format : values()) {
            MAP.put(format.name(), format);
            MIME_FORMATS.put(format.getMimeType(), format);
        }
    }

    private final MimeType mimeType;

    /**
     * Creates format
     */
    Format(MimeType mimeType) {
        this.mimeType = mimeType;
    }

    public MimeType getMimeType() {
        return mimeType;
    }

    /**
     * Returns media class
     *
     * @see MediaClass
     */
    public MediaClass getMediaClass() {
        return mimeType.getMediaClass();
    }

    /**
     * Case-insensitive name lookup; null, empty or unknown names give null instead of the
     * IllegalArgumentException that valueOf throws.
     */
    public static Format find(String value) {
        if (value == null || value.length() == 0) return null;
        try {
            return Format.valueOf(value.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Only PHOTO, MUSIC and VIDEO have a directory format; any other class throws
     * IllegalArgumentException carrying its name.
     */
    public static Format getMediaClassDir(MediaClass cls) {
        switch (cls) {
            case PHOTO:
                return IMAGE_DIR;
            case MUSIC:
                return AUDIO_DIR;
            case VIDEO:
                return VIDEO_DIR;
            default:
                throw new IllegalArgumentException(cls.name());
        }
    }
}
