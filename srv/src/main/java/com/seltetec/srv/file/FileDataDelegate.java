/*
 * Wraps an existing FileData and forwards every overridden getter, setter and query to it, so the
 * wrapper answers exactly as the wrapped object does. The instance still extends FileData, yet
 * none of these overrides read or write the wrapper's own inherited state; all data lives in fd.
 * Writes made through a setter change fd itself, so every other holder of that same object sees
 * them. A subclass can override any one of these methods to alter a single property while the rest
 * keep forwarding, and can reach the original through the protected field.
 */
package com.seltetec.srv.file;

import com.seltetec.srv.didl.MediaClass;
import com.seltetec.srv.didl.UpnpClass;
import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.dlna.MimeType;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FileDataDelegate extends FileData {

    /**
     * Fixed serialVersionUID so Java serialization does not compute one from the class structure.
     */
    private static final long serialVersionUID = -8683224290075345774L;

    /**
     * The wrapped object that receives each call; final, so the target is fixed for the wrapper's
     * lifetime, and protected so subclasses can consult it directly or forward only selected
     * calls.
     */
    protected final FileData fd;

    /**
     * Stores the reference as given, without checking or copying it; a null argument is accepted
     * here but makes every forwarded call throw NullPointerException.
     */
    public FileDataDelegate(FileData fd) {
        this.fd = fd;
    }

    /**
     * Resets the wrapped object's state, not any state the wrapper inherited from FileData.
     */
    @Override
    public void reset() {
        fd.reset();
    }

    @Override
    public boolean isCurrent() {
        return fd.isCurrent();
    }

    /**
     * Marks fd current; isCurrent above asks the same object, so the pair stays consistent through
     * the wrapper.
     */
    @Override
    public void setCurrent() {
        fd.setCurrent();
    }


    @Override
    public boolean isValid() {
        return fd.isValid();
    }

    @Override
    public void setValid(boolean valid) {
        fd.setValid(valid);
    }

    /**
     * Identifier and parent are read from and stored on fd, so a wrapper reports the same oid and
     * parent as the object it wraps.
     */
    @Override
    public Oid getOid() {
        return fd.getOid();
    }

    @Override
    public void setOid(Oid oid) {
        fd.setOid(oid);
    }

    @Override
    public Oid getParent() {
        return fd.getParent();
    }

    @Override
    public void setParent(Oid parent) {
        fd.setParent(parent);
    }

    /**
     * The file, and the path, extension, directory, existence, stamp and modification-time queries
     * below, are all answered by fd rather than by the wrapper's own fields.
     */
    @Override
    public File getFile() {
        return fd.getFile();
    }

    @Override
    public void setFile(File file) {
        fd.setFile(file);
    }

    @Override
    public String getExtension() {
        return fd.getExtension();
    }

    @Override
    public MediaClass getMediaClass() {
        return fd.getMediaClass();
    }

    @Override
    public boolean isPhoto() {
        return fd.isPhoto();
    }

    @Override
    public boolean isMusic() {
        return fd.isMusic();
    }

    @Override
    public boolean isVideo() {
        return fd.isVideo();
    }

    @Override
    public long getFlags() {
        return fd.getFlags();
    }

    @Override
    public String getPath() {
        return fd.getPath();
    }

    @Override
    public boolean isDirectory() {
        return fd.isDirectory();
    }

    @Override
    public boolean exists() {
        return fd.exists();
    }

    @Override
    public long getStamp() {
        return fd.getStamp();
    }

    @Override
    public long lastModified() {
        return fd.lastModified();
    }

    @Override
    public long getSize() {
        return fd.getSize();
    }

    /**
     * Passes the boxed Long straight through, so any handling of a null size is left to fd.
     */
    @Override
    public void setSize(Long size) {
        fd.setSize(size);
    }

    @Override
    public DlnaProfile getProfile() {
        return fd.getProfile();
    }

    @Override
    public void setProfile(DlnaProfile profile) {
        fd.setProfile(profile);
    }

    /**
     * Returns whatever map fd returns; this layer adds no copy of its own.
     */
    @Override
    public Map<String, String> getMetaData() {
        return fd.getMetaData();
    }

    /**
     * Metadata additions go to fd, the same object that getMetaData and hasMeta consult, so reads
     * through the wrapper reflect writes through it.
     */
    @Override
    public void addMetaData(Map<String, String> metaData) {
        fd.addMetaData(metaData);
    }

    @Override
    public void addMeta(String key, String value) {
        fd.addMeta(key, value);
    }

    @Override
    public boolean hasMeta() {
        return fd.hasMeta();
    }

    /**
     * The getter returns a boxed Integer while the setter takes an int; both signatures are kept
     * exactly as FileData declares them.
     */
    @Override
    public Integer getColorDepth() {
        return fd.getColorDepth();
    }

    @Override
    public void setColorDepth(int colorDepth) {
        fd.setColorDepth(colorDepth);
    }

    @Override
    public UpnpClass getUpnpClass() {
        return fd.getUpnpClass();
    }

    @Override
    public boolean isRotate() {
        return fd.isRotate();
    }

    @Override
    public int getOrientation() {
        return fd.getOrientation();
    }

    @Override
    public void setOrientation(int orientation) {
        fd.setOrientation(orientation);
    }

    /**
     * Format and MIME type come from fd, so a format set directly on fd shows up here, and
     * setFormat on the wrapper reaches fd.
     */
    @Override
    public Format getFormat() {
        return fd.getFormat();
    }

    @Override
    public MimeType getMimeType() {
        return fd.getMimeType();
    }

    @Override
    public boolean hasFormat() {
        return fd.hasFormat();
    }

    @Override
    public void setFormat(Format format) {
        fd.setFormat(format);
    }

    @Override
    public String getFormatShort() {
        return fd.getFormatShort();
    }

    @Override
    public void setFormatShort(String formatShort) {
        fd.setFormatShort(formatShort);
    }

    @Override
    public String getFormatLong() {
        return fd.getFormatLong();
    }

    @Override
    public void setFormatLong(String formatLong) {
        fd.setFormatLong(formatLong);
    }

    @Override
    public int getWidth() {
        return fd.getWidth();
    }

    @Override
    public void setWidth(int width) {
        fd.setWidth(width);
    }

    @Override
    public int getHeight() {
        return fd.getHeight();
    }

    @Override
    public void setHeight(int height) {
        fd.setHeight(height);
    }

    @Override
    public Res getResolution() {
        return fd.getResolution();
    }

    @Override
    public MpegStamp getMpegStamp() {
        return fd.getMpegStamp();
    }

    @Override
    public void setMpegStamp(MpegStamp mpegStamp) {
        fd.setMpegStamp(mpegStamp);
    }

    /**
     * The stream list and every stream query down to getStreamIndex delegate with identical
     * arguments, including the onlyValid flag and relative indices, so what an index means is
     * decided by fd.
     */
    @Override
    public List<StreamData> getStreams() {
        return fd.getStreams();
    }

    @Override
    public void addStream(StreamData sd) {
        fd.addStream(sd);
    }

    @Override
    public StreamData getStreamByType(CodecType type, boolean onlyValid) {
        return fd.getStreamByType(type, onlyValid);
    }

    @Override
    public int getBitRate() {
        return fd.getBitRate();
    }

    @Override
    public void setBitRate(int bitRate) {
        fd.setBitRate(bitRate);
    }

    @Override
    public long getDuration() {
        return fd.getDuration();
    }

    @Override
    public void setDuration(long duration) {
        fd.setDuration(duration);
    }

    @Override
    public int getStreamCount() {
        return fd.getStreamCount();
    }

    @Override
    public StreamData getStream(int index) {
        return fd.getStream(index);
    }

    /**
     * Custom audio and subtitle track choices are stored on fd, and isCustomTracks is likewise
     * fd's verdict.
     */
    @Override
    public Integer getCustomAudioTrack() {
        return fd.getCustomAudioTrack();
    }

    @Override
    public void setCustomAudioTrack(Integer customAudioTrack) {
        fd.setCustomAudioTrack(customAudioTrack);
    }

    @Override
    public Integer getCustomSubTrack() {
        return fd.getCustomSubTrack();
    }

    @Override
    public void setCustomSubTrack(Integer customSubTrack) {
        fd.setCustomSubTrack(customSubTrack);
    }

    @Override
    public boolean isCustomTracks() {
        return fd.isCustomTracks();
    }

    /**
     * Thumbnail source, dimensions, size, resolution, data and the make-thumb flag are all held by
     * fd.
     */
    @Override
    public File getThumbSource() {
        return fd.getThumbSource();
    }

    @Override
    public void setThumbSource(File thumbSource) {
        fd.setThumbSource(thumbSource);
    }

    @Override
    public boolean isThumbCreated() {
        return fd.isThumbCreated();
    }

    @Override
    public int getThumbWidth() {
        return fd.getThumbWidth();
    }

    @Override
    public void setThumbWidth(int thumbWidth) {
        fd.setThumbWidth(thumbWidth);
    }

    @Override
    public int getThumbHeight() {
        return fd.getThumbHeight();
    }

    @Override
    public void setThumbHeight(int thumbHeight) {
        fd.setThumbHeight(thumbHeight);
    }

    @Override
    public Long getThumbSize() {
        return fd.getThumbSize();
    }

    @Override
    public String getThumbResolution() {
        return fd.getThumbResolution();
    }

    @Override
    public Res getThumbRes() {
        return fd.getThumbRes();
    }

    /**
     * Hands back the byte array reference exactly as fd returns it.
     */
    @Override
    public byte[] getThumbData() {
        return fd.getThumbData();
    }

    @Override
    public void setThumbData(byte[] thumbData) {
        fd.setThumbData(thumbData);
    }

    @Override
    public boolean isMakeThumb() {
        return fd.isMakeThumb();
    }

    @Override
    public void setMakeThumb(boolean makeThumb) {
        fd.setMakeThumb(makeThumb);
    }

    /**
     * The transcode flag is read from and written to fd.
     */
    @Override
    public boolean isAlwaysTranscode() {
        return fd.isAlwaysTranscode();
    }

    @Override
    public void setAlwaysTranscode(boolean alwaysTranscode) {
        fd.setAlwaysTranscode(alwaysTranscode);
    }

    @Override
    public boolean hasStreams() {
        return fd.hasStreams();
    }

    @Override
    public boolean hasVideoStream(boolean onlyValid) {
        return fd.hasVideoStream(onlyValid);
    }

    @Override
    public boolean hasAudioStream(boolean onlyValid) {
        return fd.hasAudioStream(onlyValid);
    }

    @Override
    public boolean hasSubtitlesStream(boolean onlyValid) {
        return fd.hasSubtitlesStream(onlyValid);
    }

    @Override
    public int getAudioChannels() {
        return fd.getAudioChannels();
    }

    @Override
    public int getSampleRate() {
        return fd.getSampleRate();
    }

    @Override
    public int getAudioBitRate() {
        return fd.getAudioBitRate();
    }

    @Override
    public int getAudioSampleRate() {
        return fd.getAudioSampleRate();
    }

    @Override
    public int getVideoBitRate() {
        return fd.getVideoBitRate();
    }

    @Override
    public CodecID getAudioCodec() {
        return fd.getAudioCodec();
    }

    @Override
    public CodecID getVideoCodec() {
        return fd.getVideoCodec();
    }

    @Override
    public double getFrameRate() {
        return fd.getFrameRate();
    }

    @Override
    public boolean hasVideoCodec(CodecID[] vcodecs) {
        return fd.hasVideoCodec(vcodecs);
    }

    @Override
    public boolean hasAudioCodec(CodecID[] acodecs) {
        return fd.hasAudioCodec(acodecs);
    }

    @Override
    public int getVideoStreamsCount(boolean onlyValid) {
        return fd.getVideoStreamsCount(onlyValid);
    }

    @Override
    public int getAudioStreamsCount(boolean onlyValid) {
        return fd.getAudioStreamsCount(onlyValid);
    }

    @Override
    public int getSubtitleStreamsCount(boolean onlyValid) {
        return fd.getSubtitleStreamsCount(onlyValid);
    }

    @Override
    public int getStreamsCount(CodecType codecType, boolean onlyValid) {
        return fd.getStreamsCount(codecType, onlyValid);
    }

    @Override
    public int getFirstVideoStreamIndex() {
        return fd.getFirstVideoStreamIndex();
    }

    @Override
    public StreamData getAudioByRelativeIndex(int index, boolean onlyValid) {
        return fd.getAudioByRelativeIndex(index, onlyValid);
    }

    @Override
    public StreamData getVideoByRelativeIndex(int index, boolean onlyValid) {
        return fd.getVideoByRelativeIndex(index, onlyValid);
    }

    @Override
    public StreamData getStreamByRelativeIndex(CodecType codecType, int index, boolean onlyValid) {
        return fd.getStreamByRelativeIndex(codecType, index, onlyValid);
    }

    @Override
    public int getStreamIndex(CodecType codecType, StreamData streamData) {
        return fd.getStreamIndex(codecType, streamData);
    }

    /**
     * Title, album, author, genre, publisher and keyed lookups with a default all resolve through
     * fd.
     */
    @Override
    public String getTitle() {
        return fd.getTitle();
    }

    @Override
    public void setTitle(String title) {
        fd.setTitle(title);
    }

    @Override
    public String getAlbum() {
        return fd.getAlbum();
    }

    @Override
    public String getAuthor() {
        return fd.getAuthor();
    }

    @Override
    public String getGenre() {
        return fd.getGenre();
    }

    @Override
    public String getPublisher() {
        return fd.getPublisher();
    }

    @Override
    public String getMetaValue(String key, String def) {
        return fd.getMetaValue(key, def);
    }

    /**
     * Compares o with fd, not with this wrapper: the delegate counts as equal to whatever fd
     * counts as equal, and passing the delegate itself is judged by fd's own equals.
     */
    @Override
    public boolean equals(Object o) {
        return fd.equals(o);
    }

    /**
     * Uses fd's hash so the value agrees with the equals result above in hashed collections.
     */
    @Override
    public int hashCode() {
        return fd.hashCode();
    }

    /**
     * The result is whatever fd.clone() yields, with no new delegate wrapped around it.
     */
    @Override
    public FileData clone() {
        return fd.clone();
    }
}
