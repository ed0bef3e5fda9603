/*
 * Holds everything the server knows about one media file or directory: its object and parent ids,
 * the file, its DLNA profile, its metadata map, its probed streams and its thumbnail. Callers fill
 * it through the setters and addStream/addMeta, and reset() clears the probe results so the object
 * can be filled again. Most stream helpers scan the ordered streams list and take only valid
 * streams of one codec type, either the first match or the maximum value. isCurrent() and
 * setCurrent() compare a saved modification stamp with the file on disk to tell whether the probe
 * results are stale. Equality and hashing use only the object id, and the custom track and title
 * fields are transient, so serialization drops them.
 */
package com.seltetec.srv.file;

import com.seltetec.srv.didl.MediaClass;
import com.seltetec.srv.didl.UpnpClass;
import com.seltetec.srv.dlna.DlnaFlags;
import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.dlna.MimeType;
import com.seltetec.util.Strings;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Userver file data
 */
public class FileData implements Serializable, Cloneable {
    private static final long serialVersionUID = 8586344516614766956L;

    private Oid oid;                    // media object id
    private Oid parent;                 // parent oid
    private File file;                  // media file/dir
    private Long size;                  // optional media size
    private long stamp;                 // file modification stamp
    private DlnaProfile profile;        // DLNA profile
    private Map<String, String> metaData;   // meta values (title, album, artist, etc)
    private boolean current;            // current (not updated) flag
    private Integer colorDepth;         // color depth bitspixel
    private int orientation;            // jpeg (EXIF) orientation, 6 and 8 mean rotated
    private Format format = Format.NONE;
    private String formatShort;         // формат видео и аудио короткое описание
    private String formatLong;          // формат видео и аудио длинное описание
    private int width;                  // video or image content width
    private int height;                 // video or image content height
    /**
     * Kept in probe order. Relative indexes and getStreamIndex count positions in this order, so
     * the order of addStream calls matters.
     */
    private final List<StreamData> streams = new ArrayList<>(6);  // streams data
    private int bitRate;                // overall bit rate
    private long duration;              // duration
    private boolean valid;              // valid flag
    private File thumbSource;           // source thumbnail file (external)
    private int thumbWidth;             // thumbnail width
    private int thumbHeight;            // thumbnail height
    private byte[] thumbData;           // thumbnail data
    private boolean makeThumb;          // make thumbnail flag
    private boolean alwaysTranscode;    // always must transcode to new format
    private MpegStamp mpegStamp = MpegStamp.NONE;

    // temporary
    private transient Integer customVideoTrack;  // custom video track number
    private transient Integer customAudioTrack;  // custom audio track number
    private transient Integer customSubTrack;    // custom subtitle track number
    private transient String customTitle;

    public FileData() {
        // Each constructor starts the custom tracks at null, which is the same state that
        // isCustomTracks() treats as no override.
        resetCustomTracks();
    }

    public FileData(final Oid oid) {
        this.oid = oid;
        resetCustomTracks();
    }

    public FileData(final Oid oid, final Oid parent) {
        this.oid = oid;
        this.parent = parent;
        resetCustomTracks();
    }

    public FileData(final Oid oid, final File file) {
        this.oid = oid;
        this.file = file;
        resetCustomTracks();
    }

    public FileData(final Oid oid, final Oid parent, final File file) {
        this.oid = oid;
        this.parent = parent;
        this.file = file;
        resetCustomTracks();
    }

    public FileData(final Oid oid, final File file, final Format format) {
        this.oid = oid;
        this.file = file;
        this.format = format;
        resetCustomTracks();
    }

    public FileData(final Oid oid, final Oid parent, final Format format) {
        this.oid = oid;
        this.parent = parent;
        this.format = format;
        resetCustomTracks();
    }

    /**
     * Clears only the probe results. It keeps oid, parent, file, size, metaData, thumbSource and
     * customTitle, so the same object can be probed again for the same file. It also clears
     * current, so isCurrent() is false until setCurrent() runs again.
     */
    public void reset() {
        stamp = 0;
        profile = null;
        current = false;
        colorDepth = null;
        orientation = 0;
        format = Format.NONE;
        formatShort = formatLong = null;
        width = height = 0;
        streams.clear();
        bitRate = 0;
        duration = 0;
        valid = false;
        thumbWidth = thumbHeight = 0;
        thumbData = null;
        makeThumb = false;
        mpegStamp = MpegStamp.NONE;
        alwaysTranscode = false;
        resetCustomTracks();
    }

    public boolean isCurrent() {
        // Both the flag and the stamp must match. For example, setCurrent() stores lastModified =
        // 1000, and a later edit moves it to 2000, so this returns false. A deleted file reports 0
        // from File.lastModified, which also fails the check. Entries with no file depend only on
        // the flag.
        return current && (file == null || file.lastModified() == stamp);
    }

    public void setCurrent() {
        // The stamp is read here, so setCurrent() should be called after the file has been probed.
        // Otherwise a change made during probing would go unnoticed.
        if (file != null) stamp = file.lastModified();
        current = true;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public Oid getOid() {
        return oid;
    }

    public void setOid(Oid oid) {
        this.oid = oid;
    }

    public Oid getParent() {
        return parent;
    }

    public void setParent(Oid parent) {
        this.parent = parent;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean hasFile() {
        return getFile() != null;
    }

    public String getExtension() {
        return file != null ? Strings.getExtension(file.getName()) : null;
    }

    public MediaClass getMediaClass() {
        return format.getMediaClass();
    }

    public boolean isPhoto() {
        return format.getMediaClass() == MediaClass.PHOTO;
    }

    public boolean isMusic() {
        return format.getMediaClass() == MediaClass.MUSIC;
    }

    public boolean isVideo() {
        return format.getMediaClass() == MediaClass.VIDEO;
    }

    /**
     * Picks the DLNA flag set that matches the format's media class. Any other class, such as the
     * class of Format.NONE, gets the standard flags.
     */
    public long getFlags() {
        switch (getMediaClass()) {
            case PHOTO:
                return DlnaFlags.PHOTO;
            case MUSIC:
                return DlnaFlags.MUSIC;
            case VIDEO:
                return DlnaFlags.VIDEO;
            default:
                return DlnaFlags.STD;
        }
    }

    // работа с файлом --------------------------------------------------------------------

    public String getPath() {
        return file != null ? file.getPath() : null;
    }

    public boolean isDirectory() {
        return file != null && file.isDirectory();
    }

    public boolean exists() {
        return file != null && file.exists();
    }

    public long getStamp() {
        return stamp;
    }

    public long lastModified() {
        return file.lastModified();
    }

    public long getSize() {
        // An explicit size set through setSize takes priority over the length on disk.
        // setSize(null) goes back to reading the file each time.
        return size != null ? size : file.length();
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public DlnaProfile getProfile() {
        return profile;
    }

    public void setProfile(DlnaProfile profile) {
        this.profile = profile;
    }

    public Map<String, String> getMetaData() {
        return metaData;
    }

    public void addMetaData(final Map<String, String> metaData) {
        // A null or empty map creates no metaData. Keys that already exist are overwritten by
        // putAll.
        if (metaData != null && metaData.size() > 0) {
            createMeta();
            this.metaData.putAll(metaData);
        }
    }

    private void createMeta() {
        // Created lazily, so getMetaData() returns null until the first value is stored.
        // LinkedHashMap keeps the order in which keys were inserted.
        if (metaData == null) metaData = new LinkedHashMap<>();
    }

    public void addMeta(final String key, final String value) {
        // Values that Strings.empty reports as empty are skipped. An empty value therefore never
        // clears or replaces an existing entry.
        if (!Strings.empty(value)) {
            createMeta();
            metaData.put(key, value);
        }
    }

    public boolean hasMeta() {
        return metaData != null && metaData.size() > 0;
    }

    public Integer getColorDepth() {
        return colorDepth;
    }

    public void setColorDepth(final int colorDepth) {
        // Non-positive depths are ignored. The field stays null or keeps its last positive value.
        if (colorDepth > 0) this.colorDepth = colorDepth;
    }

    public UpnpClass getUpnpClass() {
        // A directory is a storage folder whatever its format. A file whose media class is none of
        // photo, music or video yields null.
        if (isDirectory()) return UpnpClass.STORAGE_FOLDER_CONTAINER;
        switch (getMediaClass()) {
            case PHOTO:
                return UpnpClass.IMAGE_ITEM_PHOTO;
            case MUSIC:
                return UpnpClass.AUDIO_ITEM_TRACK;
            case VIDEO:
                return UpnpClass.VIDEO_ITEM;
            default:
                return null;
        }
    }

    public boolean isRotate() {
        // EXIF orientations 6 and 8 are the 90-degree rotations. For these, displayed width and
        // height swap, which is what the Res rotate flag and getThumbResolution reflect.
        return orientation == 6 || orientation == 8;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public Format getFormat() {
        return format;
    }

    public MimeType getMimeType() {
        return format.getMimeType();
    }

    public boolean hasFormat() {
        // format starts as Format.NONE, and reset() restores it to that value. It can only become
        // null through setFormat or a constructor argument.
        return format != null;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public String getFormatShort() {
        return formatShort;
    }

    public void setFormatShort(String formatShort) {
        this.formatShort = formatShort;
    }

    public String getFormatLong() {
        return formatLong;
    }

    public void setFormatLong(String formatLong) {
        this.formatLong = formatLong;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Res getResolution() {
        // Width and height set directly win, but only when both are positive. Otherwise the first
        // valid video stream that has a resolution is used. The rotate flag is then written onto
        // the returned Res, and null means neither source gave a size.
        if (width > 0 && height > 0) {
            return new Res(width, height, isRotate());
        } else {
            for (StreamData sd : streams) {
                if (sd.isVideo() && sd.isValid()) {
                    Res res = sd.getResolution();
                    if (res != null) {
                        res.rotate = isRotate();
                        return res;
                    }
                }
            }
        }
        return null;
    }

    public MpegStamp getMpegStamp() {
        return mpegStamp;
    }

    public void setMpegStamp(MpegStamp mpegStamp) {
        this.mpegStamp = mpegStamp;
    }

    public List<StreamData> getStreams() {
        return streams;
    }

    public void addStream(final StreamData sd) {
        // A null stream is ignored, so the list never holds null entries.
        if (sd != null) streams.add(sd);
    }

    public StreamData getStreamByType(final CodecType type, final boolean onlyValid) {
        for (StreamData sd : streams) {
            // If onlyValid is false, invalid streams can match too. The first stream of the type
            // in list order is returned.
            if (sd.getCodecType() == type && (sd.isValid() || !onlyValid)) return sd;
        }
        return null;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getStreamCount() {
        return streams.size();
    }

    public StreamData getStream(final int index) {
        return streams.get(index);
    }

    public Integer getCustomVideoTrack() {
        return customVideoTrack;
    }

    public void setCustomVideoTrack(Integer customVideoTrack) {
        this.customVideoTrack = customVideoTrack;
    }

    public Integer getCustomAudioTrack() {
        return customAudioTrack;
    }

    public void setCustomAudioTrack(Integer customAudioTrack) {
        this.customAudioTrack = customAudioTrack;
    }

    public Integer getCustomSubTrack() {
        return customSubTrack;
    }

    public void setCustomSubTrack(Integer customSubTrack) {
        this.customSubTrack = customSubTrack;
    }

    public boolean isCustomTracks() {
        // Any one override counts. Setting only an audio track makes this true.
        return customVideoTrack != null || customAudioTrack != null || customSubTrack != null;
    }

    public void resetCustomTracks() {
        this.customVideoTrack = this.customAudioTrack = this.customSubTrack = null;
    }

    public File getThumbSource() {
        return thumbSource;
    }

    public void setThumbSource(File thumbSource) {
        this.thumbSource = thumbSource;
    }

    public boolean isThumbCreated() {
        return thumbData != null;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public Long getThumbSize() {
        return thumbData != null ? Long.valueOf(thumbData.length) : null;
    }

    public String getThumbResolution() {
        // Rotation swaps the order in the string. For example, thumbWidth 160, thumbHeight 120 and
        // orientation 6 give "120x160".
        return isRotate() ? thumbHeight + "x" + thumbWidth : thumbWidth + "x" + thumbHeight;
    }

    public Res getThumbRes() {
        return new Res(thumbWidth, thumbHeight, isRotate());
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }

    public boolean isMakeThumb() {
        return makeThumb;
    }

    public void setMakeThumb(boolean makeThumb) {
        this.makeThumb = makeThumb;
    }

    public boolean isAlwaysTranscode() {
        return alwaysTranscode;
    }

    public void setAlwaysTranscode(boolean alwaysTranscode) {
        this.alwaysTranscode = alwaysTranscode;
    }

    // вспомогательные методы доступа к инфо о потоках и т.д.
    public boolean hasStreams() {
        return streams.size() > 0;
    }

    public StreamData getAudioByRelativeIndex(final int index, final boolean onlyValid) {
        return getStreamByRelativeIndex(CodecType.CODEC_TYPE_AUDIO, index, onlyValid);
    }

    public StreamData getVideoByRelativeIndex(final int index, final boolean onlyValid) {
        return getStreamByRelativeIndex(CodecType.CODEC_TYPE_VIDEO, index, onlyValid);
    }

    public StreamData getStreamByRelativeIndex(final CodecType codecType, final int index, final boolean onlyValid) {
        int pos = 0;
        for (StreamData sd : streams) {
            // pos only advances on streams that match both the type and the validity test, because
            // && stops evaluating early. For example, with [video, audio valid, audio invalid,
            // audio valid], index 1 and onlyValid true, the invalid audio is skipped and the
            // fourth stream is returned. A null return means fewer matching streams than index +
            // 1.
            if (sd.getCodecType() == codecType && (sd.isValid() || !onlyValid) && pos++ == index) return sd;
        }
        return null;
    }

    public boolean hasVideoStream(final boolean onlyValid) {
        return getStreamByType(CodecType.CODEC_TYPE_VIDEO, onlyValid) != null;
    }

    public boolean hasAudioStream(final boolean onlyValid) {
        return getStreamByType(CodecType.CODEC_TYPE_AUDIO, onlyValid) != null;
    }

    public boolean hasSubtitlesStream(final boolean onlyValid) {
        return getStreamByType(CodecType.CODEC_TYPE_SUBTITLE, onlyValid) != null;
    }

    public int getAudioChannels() {
        // Returns the highest channel count among the valid audio streams, or 0 if there are none.
        int max = 0;
        for (StreamData sd : streams) {
            if (sd.isAudio() && sd.isValid()) {
                max = Math.max(sd.getChannels(), max);
            }
        }
        return max;
    }

    public int getSampleRate() {
        // Returns the highest sample rate among valid audio streams. The result is the same as
        // getAudioSampleRate().
        int max = 0;
        for (StreamData sd : streams) {
            if (sd.isAudio() && sd.isValid()) {
                max = Math.max(sd.getSampleRate(), max);
            }
        }
        return max;
    }

    public int getAudioBitRate() {
        int max = 0;
        for (StreamData sd : streams) {
            if (sd.isAudio() && sd.isValid()) {
                max = Math.max(sd.getBitRate(), max);
            }
        }

        // для аудио берём битрейт контейнера, если аудио не определён
        if (max == 0 && getMediaClass() == MediaClass.MUSIC) {
            max = getBitRate();
        }
        return max;
    }

    public int getAudioSampleRate() {
        int max = 0;
        for (StreamData sd : streams) {
            if (sd.isAudio() && sd.isValid()) {
                max = Math.max(sd.getSampleRate(), max);
            }
        }
        return max;
    }

    public int getVideoBitRate() {
        int max = 0;
        for (StreamData sd : streams) {
            if (sd.isVideo() && sd.isValid()) {
                max = Math.max(sd.getBitRate(), max);
            }
        }

        // для видео берём битрейт контейнера, если видео не определён
        if (max == 0) {
            max = getBitRate();
        }
        return max;
    }

    public CodecID getAudioCodec() {
        for (StreamData sd : streams) {
            // Only the first valid audio stream is considered, even if later streams use other
            // codecs. CODEC_ID_NONE means no valid audio.
            if (sd.isAudio() && sd.isValid()) return sd.getCodecId();
        }
        return CodecID.CODEC_ID_NONE;
    }

    public CodecID getVideoCodec() {
        for (StreamData sd : streams) {
            if (sd.isVideo() && sd.isValid()) return sd.getCodecId();
        }
        return CodecID.CODEC_ID_NONE;
    }

    public double getFrameRate() {
        double max = 0;
        for (StreamData sd : streams) {
            if (sd.isVideo() && sd.isValid()) max = Math.max(sd.getFrameRateValue(), max);
        }
        return max;
    }

    /**
     * True if any valid video stream uses any codec in the array. An empty array always gives
     * false.
     */
    public boolean hasVideoCodec(final CodecID[] vcodecs) {
        for (StreamData sd : streams) {
            if (sd.isVideo() && sd.isValid()) {
                for (CodecID vcodec : vcodecs) {
                    if (sd.getCodecId() == vcodec) return true;
                }
            }
        }
        return false;
    }

    public boolean hasAudioCodec(final CodecID[] acodecs) {
        for (StreamData sd : streams) {
            if (sd.isAudio() && sd.isValid()) {
                for (CodecID acodec : acodecs) {
                    if (sd.getCodecId() == acodec) return true;
                }
            }
        }
        return false;
    }

    /**
     * Invalid streams are the ones the other helpers skip. These checks let callers see that a
     * track exists but was rejected.
     */
    public boolean hasInvalidVideo() {
        for (StreamData sd : streams) {
            if (sd.isVideo() && !sd.isValid()) return true;
        }
        return false;
    }

    public boolean hasInvalidAudio() {
        for (StreamData sd : streams) {
            if (sd.isAudio() && !sd.isValid()) return true;
        }
        return false;
    }

    public int getVideoStreamsCount(final boolean onlyValid) {
        return getStreamsCount(CodecType.CODEC_TYPE_VIDEO, onlyValid);
    }

    public int getAudioStreamsCount(final boolean onlyValid) {
        return getStreamsCount(CodecType.CODEC_TYPE_AUDIO, onlyValid);
    }

    public int getSubtitleStreamsCount(final boolean onlyValid) {
        return getStreamsCount(CodecType.CODEC_TYPE_SUBTITLE, onlyValid);
    }

    public int getStreamsCount(final CodecType codecType, final boolean onlyValid) {
        int count = 0;
        for (StreamData sd : streams) {
            if (sd.getCodecType() == codecType && (sd.isValid() || !onlyValid)) count++;
        }
        return count;
    }

    public int getFirstVideoStreamIndex() {
        for (StreamData sd : streams) {
            // Returns the stream's own index from StreamData, not its position in this list. -1
            // means no valid video stream.
            if (sd.isVideo() && sd.isValid()) return sd.getIndex();
        }
        return -1;
    }

    /**
     * Counts every stream of the type, valid or not, and compares by reference. So an equal but
     * different StreamData instance gives -1. With [audio A, video, audio B], B has index 1.
     */
    public int getStreamIndex(final CodecType codecType, final StreamData streamData) {
        int index = 0;
        for (StreamData sd : streams) {
            if (sd.getCodecType() == codecType) {
                if (sd == streamData) return index;
                index++;
            }
        }
        return -1;
    }

    // выбираем какой брать заголовок контента ----------------------------------------------------------------------------

    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(final String customTitle) {
        this.customTitle = customTitle;
    }

    /**
     * Container title flow:
     * 1) customTitle
     * 2) title in file name
     * 3) title in metadata
     */
    public String getTitle() {
        // The metadata title is used only when there is no file. setTitle on a file-backed entry
        // therefore does not change what this returns, unless customTitle is null and the file is
        // removed.
        if (customTitle != null) return customTitle;
        if (file != null) {
            String name = file.getName();
            // File.getName is empty for a root such as "/", so the path is shown instead.
            if (Strings.empty(name)) name = file.getPath();
            return name;
        }
        return getMetaValue("title", null);
    }

    // доступные заголовков контента ----------------------------------------------------------------------------

    public void setTitle(final String title) {
        // Stored as metadata, which getTitle only reads when no file or custom title is present.
        // An empty title is dropped by addMeta.
        addMeta("title", title);
    }

    public String getAlbum() {
        return getMetaValue("album", null);
    }

    public String getAuthor() {
        return getMetaValue("artist", null);
    }

    public String getGenre() {
        return getMetaValue("genre", null);
    }

    public String getPublisher() {
        return getMetaValue("publisher", null);
    }

    public String getMetaValue(final String key, final String def) {
        if (metaData != null) {
            String value = metaData.get(key);
            // Surrounding whitespace is trimmed. A missing or empty value falls back to def, which
            // the accessors below pass as null.
            return !Strings.empty(value) ? value.trim() : def;
        }
        return def;
    }

    // переопределяем проверку на равность (по id объекта)
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileData fileData = (FileData) o;
        // Two entries are equal when their oid.id values are equal, whatever their file, streams
        // or metadata hold.
        return oid.id.equals(fileData.oid.id);
    }

    // hash by object id, consistent with equals
    @Override
    public int hashCode() {
        // Uses the same key as equals, so equal objects hash alike. A null oid or id hashes to 0.
        return oid != null && oid.id != null ? oid.id.hashCode() : 0;
    }

    @Override
    public FileData clone() {
        try {
            // super.clone copies every field first. Only the fields reassigned below get their own
            // copies, so customTitle and the other fields keep the values copied from the source.
            FileData fd = (FileData) super.clone();
            if (oid != null) fd.oid = oid.clone();
            if (parent != null) fd.parent = parent.clone();
            if (file != null) fd.file = new File(file.getPath());
            if (metaData != null) fd.metaData = new LinkedHashMap<>(metaData);
            // The clone starts with no track overrides, even though the source may have had some.
            fd.resetCustomTracks();
            return fd;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because this class implements Cloneable. The checked exception is
            // wrapped so that callers of clone() need not handle it.
            throw new RuntimeException(e);
        }
    }
}
