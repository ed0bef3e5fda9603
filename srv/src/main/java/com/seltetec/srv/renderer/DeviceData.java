/*
 * Per-device settings: a display name override, photo and audio/video handling flags, a TV system
 * code and the set of mime types the device accepts, optionally with codec and size limits per
 * type. hasFormat combines a file's media class with those entries to decide whether the device
 * can take the file as it is. clone gives a copy whose mime map can change independently of the
 * original.
 */
package com.seltetec.srv.renderer;

import com.seltetec.srv.dlna.MimeType;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.StreamData;
import com.seltetec.util.Lang;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

public class DeviceData implements Serializable, Cloneable {

    private static final long serialVersionUID = -3052043691514974996L;

    /**
     * Shared instance with every flag false, tvSystem 0 and no mime types.
     */
    public static final DeviceData EMPTY = new DeviceData();

    private String customName;
    private boolean rotatePhotos;
    private boolean downscalePhotos;
    private boolean musicAlwaysLPCM;
    private boolean videoAlwaysTranscode;
    private int tvSystem = 0;
    /**
     * A mime type may map to null, which means it is accepted with no further limits.
     */
    private Map<MimeType, DeviceDataInfo> mmap = new EnumMap<>(MimeType.class);

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public boolean isRotatePhotos() {
        return rotatePhotos;
    }

    public void setRotatePhotos(boolean rotatePhotos) {
        this.rotatePhotos = rotatePhotos;
    }

    public boolean isDownscalePhotos() {
        return downscalePhotos;
    }

    public void setDownscalePhotos(boolean downscalePhotos) {
        this.downscalePhotos = downscalePhotos;
    }

    public boolean isMusicAlwaysLPCM() {
        return musicAlwaysLPCM;
    }

    public void setMusicAlwaysLPCM(boolean musicAlwaysLPCM) {
        this.musicAlwaysLPCM = musicAlwaysLPCM;
    }

    public boolean isVideoAlwaysTranscode() {
        return videoAlwaysTranscode;
    }

    public void setVideoAlwaysTranscode(boolean videoAlwaysTranscode) {
        this.videoAlwaysTranscode = videoAlwaysTranscode;
    }

    public boolean hasMime(MimeType mime) {
        return mmap.containsKey(mime);
    }

    public DeviceDataInfo getInfo(MimeType mime) {
        // Returns null both for an absent mime and for one added without info; use hasMime to tell
        // these apart.
        return mmap.get(mime);
    }

    public void addMime(MimeType mime) {
        mmap.put(mime, null);
    }

    public void addMime(MimeType mime, DeviceDataInfo info) {
        mmap.put(mime, info);
    }

    public int getTvSystem() {
        return tvSystem;
    }

    public void setTvSystem(int tvSystem) {
        this.tvSystem = tvSystem;
    }

    /**
     * tvSystem defaults to 0, so a fresh instance reports PAL; any value other than 0 or 1 makes
     * both checks false.
     */
    public boolean isPAL() {
        return tvSystem == 0;
    }

    public boolean isNTSC() {
        return tvSystem == 1;
    }

    public boolean hasFormat(FileData fd) {
        // With no registered mime types, no format is reported as supported.
        if (mmap.size() == 0) {
            return false;
        }
        switch (fd.getMediaClass()) {
            case PHOTO:
            case MUSIC:
                return mmap.containsKey(fd.getMimeType());
            case VIDEO:
                if (mmap.containsKey(fd.getMimeType())) {
                    DeviceDataInfo info = mmap.get(fd.getMimeType());
                    // When codecs are listed, the chosen video track (the custom index, or 0) must
                    // exist and have a listed codec, and the chosen audio track must too if there
                    // is one. For example, with codecs {A, B}, video A with audio C gives false,
                    // while video A with no audio gives true.
                    if (info != null && info.hasCodecs()) {
                        StreamData vd = fd.getVideoByRelativeIndex(Lang.nvl(fd.getCustomVideoTrack(), 0), true);
                        StreamData ad = fd.getAudioByRelativeIndex(Lang.nvl(fd.getCustomAudioTrack(), 0), true);
                        boolean result = vd != null && info.hasCodec(vd.getCodecId());
                        result = result && (ad == null || info.hasCodec(ad.getCodecId()));
                        return result;
                    } else {
                        return true;
                    }
                }
        }
        // Reached for other media classes and for video whose mime is not registered.
        return false;
    }

    public void clearFormats() {
        mmap.clear();
    }

    @Override
    public DeviceData clone() {
        try {
            DeviceData dd = (DeviceData) super.clone();
            // The map is copied so the clone can change its formats on its own, but the
            // DeviceDataInfo values stay shared between both objects.
            dd.mmap = new EnumMap<>(mmap);
            return dd;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

}
