/*
 * Defines the DLNA media profiles as enum constants. Each constant pairs a MIME type with its
 * limits: resolution, allowed video and audio codecs, bit rates, frame rate, channel count, sample
 * rate, MPEG stamp and a virtual flag. The static block indexes every constant by name in MAP and
 * sorts it into IMAGES, AUDIOS or VIDEOS according to the media class of its MIME type. Every
 * constructor chains down to the eleven-argument one, which stores the three rate arguments
 * multiplied by 1000. Callers then test a stream against a profile with the codec, frame-rate and
 * stamp queries.
 */
package com.seltetec.srv.dlna;

import com.seltetec.srv.didl.MediaClass;
import com.seltetec.srv.file.CodecID;
import com.seltetec.srv.file.MpegStamp;
import com.seltetec.srv.file.Res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.seltetec.srv.dlna.DlnaFrameRate.MOVIE;
import static com.seltetec.srv.dlna.DlnaFrameRate.NTSC;
import static com.seltetec.srv.dlna.DlnaFrameRate.NTSC_HD;
import static com.seltetec.srv.dlna.DlnaFrameRate.PAL;
import static com.seltetec.srv.dlna.DlnaFrameRate.PAL_HD;
import static com.seltetec.srv.dlna.DlnaFrameRate.PAL_NTSC;
import static com.seltetec.srv.file.CodecID.*;
import static com.seltetec.srv.file.MpegStamp.MPEG_TRANSPORT_STREAM;
import static com.seltetec.srv.file.MpegStamp.MPEG_TRANSPORT_STREAM_DLNA;
import static com.seltetec.srv.file.MpegStamp.MPEG_TRANSPORT_STREAM_DLNA_NO_TS;
import static com.seltetec.srv.file.MpegStamp.NONE;

/**
 * DLNA profiles
 *
 */
public enum DlnaProfile {

    /**
     * Image profiles use the three-argument constructor. It wraps the single codec with ary and
     * leaves bit rates at 0, frame rate null, audio codecs EMPTY and the stamp NONE.
     */
    JPEG_TN(MimeType.IMAGE_JPEG, Res.IMAGE_TN, CODEC_ID_MJPEG),
    JPEG_SM(MimeType.IMAGE_JPEG, Res.IMAGE_SM, CODEC_ID_MJPEG),
    JPEG_MED(MimeType.IMAGE_JPEG, Res.IMAGE_MED, CODEC_ID_MJPEG),
    JPEG_LRG(MimeType.IMAGE_JPEG, Res.IMAGE_LRG, CODEC_ID_MJPEG),
    PNG_TN(MimeType.IMAGE_PNG, Res.IMAGE_TN, CODEC_ID_PNG),
    PNG_LRG(MimeType.IMAGE_PNG, Res.IMAGE_LRG, CODEC_ID_PNG),
    BMP_TN(MimeType.IMAGE_BMP, Res.IMAGE_TN, CODEC_ID_BMP),
    BMP_LRG(MimeType.IMAGE_BMP, Res.IMAGE_LRG, CODEC_ID_BMP),
    GIF_TN(MimeType.IMAGE_GIF, Res.IMAGE_TN, CODEC_ID_GIF),
    GIF_LRG(MimeType.IMAGE_GIF, Res.IMAGE_LRG, CODEC_ID_GIF),
    TIFF_TN(MimeType.IMAGE_TIFF, Res.IMAGE_TN, CODEC_ID_TIFF),
    TIFF_LRG(MimeType.IMAGE_TIFF, Res.IMAGE_LRG, CODEC_ID_TIFF),
    /**
     * Audio profiles take their arguments in the order channels, bit rate, sample rate. For MP3, 2
     * channels, 399 and 48 are stored as channels 2, audioBitRate 399000 and sampleRate 48000,
     * with res null and video codecs EMPTY.
     */
    MP3(MimeType.AUDIO_MPEG, CODEC_ID_MP3, 2, 399, 48),
    MP3_MULTI5_ISO(MimeType.AUDIO_MPEG, CODEC_ID_MP3, 6, 100000, 48),
    LPCM(MimeType.AUDIO_L16, CODEC_ID_PCM_S16BE, 2, 100000, 48),
    FLAC(MimeType.AUDIO_FLAC, CODEC_ID_FLAC, 2, 100000, 48),
    OGG(MimeType.AUDIO_OGG, CODEC_ID_VORBIS, 2, 100000, 48),
    AAC_ISO(MimeType.AUDIO_AAC, CODEC_ID_AAC, 2, 100000, 48),
    AAC_MULT5_ISO(MimeType.AUDIO_AAC, CODEC_ID_AAC, 6, 100000, 48),
    AC3(MimeType.AUDIO_AC3, CODEC_ID_AC3, 6, 100000, 100),
    ATRAC3plus(MimeType.AUDIO_ATRAC, CODEC_ID_ATRAC3, 6, 100000, 100),
    /**
     * The array form lists several acceptable codecs, and hasAudioCodec accepts any one of them.
     * WMAPRO adds CODEC_ID_WMAPRO and allows 8 channels.
     */
    WMABASE(MimeType.AUDIO_WMA, ary(CODEC_ID_WMAV1, CODEC_ID_WMAV2, CODEC_ID_WMALOSSLESS), 2, 200, 48),
    WMAFULL(MimeType.AUDIO_WMA, ary(CODEC_ID_WMAV1, CODEC_ID_WMAV2, CODEC_ID_WMALOSSLESS), 2, 400, 48),
    WMAPRO(MimeType.AUDIO_WMA, ary(CODEC_ID_WMAV1, CODEC_ID_WMAV2, CODEC_ID_WMAPRO, CODEC_ID_WMALOSSLESS), 8, 2000, 100),
    WAV(MimeType.AUDIO_WAV, ary(CODEC_ID_PCM_S16LE, CODEC_ID_PCM_S16BE), 2, 400, 48),
    /**
     * These two program-stream profiles get stamp NONE because they use the nine-argument
     * constructor. MPEG_PS_PAL stores videoBitRate 30000000, audioBitRate 3000000, 6 channels and
     * sampleRate 100000. Their VIDEO_MPEG MIME type together with MPEG-2 video makes isMpegPs2
     * true.
     */
    MPEG_PS_PAL(MimeType.VIDEO_MPEG, Res.FULL_HD, ary(CODEC_ID_MPEG2VIDEO), 30000, PAL, ary(CODEC_ID_MP2, CODEC_ID_PCM_S16BE, CODEC_ID_AC3), 3000, 6, 100),
    MPEG_PS_NTSC(MimeType.VIDEO_MPEG, Res.FULL_HD, ary(CODEC_ID_MPEG2VIDEO), 30000, NTSC, ary(CODEC_ID_MP2, CODEC_ID_PCM_S16BE, CODEC_ID_AC3), 3000, 6, 100),
    /**
     * Transport-stream variants that share a resolution, codecs and frame rate differ only in
     * their MpegStamp. The _T entries use MPEG_TRANSPORT_STREAM_DLNA, the _ISO entries use
     * MPEG_TRANSPORT_STREAM, and the unsuffixed entries use MPEG_TRANSPORT_STREAM_DLNA_NO_TS.
     */
    MPEG_TS_SD_EU_T(MimeType.VIDEO_MPEG_TTS, Res.PAL_SD, ary(CODEC_ID_MPEG2VIDEO), 10000, PAL, ary(CODEC_ID_MP2, CODEC_ID_PCM_S16BE, CODEC_ID_AC3), 3000, 6, 100, MPEG_TRANSPORT_STREAM_DLNA),
    MPEG_TS_SD_EU_ISO(MimeType.VIDEO_MPEG_TTS, Res.PAL_SD, ary(CODEC_ID_MPEG2VIDEO), 10000, PAL, ary(CODEC_ID_MP2, CODEC_ID_PCM_S16BE, CODEC_ID_AC3), 3000, 6, 100, MPEG_TRANSPORT_STREAM),
    MPEG_TS_SD_EU(MimeType.VIDEO_MPEG_TTS, Res.PAL_SD, ary(CODEC_ID_MPEG2VIDEO), 10000, PAL, ary(CODEC_ID_MP2, CODEC_ID_PCM_S16BE, CODEC_ID_AC3), 3000, 6, 100, MPEG_TRANSPORT_STREAM_DLNA_NO_TS),
    MPEG_TS_SD_NA_T(MimeType.VIDEO_MPEG_TTS, Res.NTSC_SD, ary(CODEC_ID_MPEG2VIDEO), 10000, NTSC, ary(CODEC_ID_MP2, CODEC_ID_PCM_S16BE, CODEC_ID_AC3), 3000, 6, 100, MPEG_TRANSPORT_STREAM_DLNA),
    MPEG_TS_SD_NA_ISO(MimeType.VIDEO_MPEG_TTS, Res.NTSC_SD, ary(CODEC_ID_MPEG2VIDEO), 10000, NTSC, ary(CODEC_ID_MP2, CODEC_ID_PCM_S16BE, CODEC_ID_AC3), 3000, 6, 100, MPEG_TRANSPORT_STREAM),
    MPEG_TS_SD_NA(MimeType.VIDEO_MPEG_TTS, Res.NTSC_SD, ary(CODEC_ID_MPEG2VIDEO), 10000, NTSC, ary(CODEC_ID_MP2, CODEC_ID_PCM_S16BE, CODEC_ID_AC3), 3000, 6, 100, MPEG_TRANSPORT_STREAM_DLNA_NO_TS),
    MPEG_TS_SD_50_AC3_T(MimeType.VIDEO_MPEG_TTS, Res.PAL_SD, ary(CODEC_ID_MPEG2VIDEO), 20000, PAL_HD, ary(CODEC_ID_AC3), 3000, 6, 100, MPEG_TRANSPORT_STREAM_DLNA),
    MPEG_TS_SD_60_AC3_T(MimeType.VIDEO_MPEG_TTS, Res.PAL_SD, ary(CODEC_ID_MPEG2VIDEO), 20000, NTSC_HD, ary(CODEC_ID_AC3), 3000, 6, 100, MPEG_TRANSPORT_STREAM_DLNA),
    /**
     * The HD MPEG-2 transport profiles raise the limits to 50000 (stored as 50000000) video bit
     * rate, 8000 audio bit rate and 8 channels.
     */
    MPEG_TS_HD_50_L2_ISO(MimeType.VIDEO_MPEG_TTS, Res.FULL_HD, ary(CODEC_ID_MPEG2VIDEO), 50000, PAL_HD, ary(CODEC_ID_MP2, CODEC_ID_PCM_S16BE, CODEC_ID_AC3), 8000, 8, 100, MPEG_TRANSPORT_STREAM),
    MPEG_TS_HD_50_L2_T(MimeType.VIDEO_MPEG_TTS, Res.FULL_HD, ary(CODEC_ID_MPEG2VIDEO), 50000, PAL_HD, ary(CODEC_ID_MP2, CODEC_ID_PCM_S16BE, CODEC_ID_AC3), 8000, 8, 100, MPEG_TRANSPORT_STREAM_DLNA),
    MPEG_TS_HD_60_L2_ISO(MimeType.VIDEO_MPEG_TTS, Res.FULL_HD, ary(CODEC_ID_MPEG2VIDEO), 50000, NTSC_HD, ary(CODEC_ID_MP2, CODEC_ID_PCM_S16BE, CODEC_ID_AC3), 8000, 8, 100, MPEG_TRANSPORT_STREAM),
    MPEG_TS_HD_60_L2_T(MimeType.VIDEO_MPEG_TTS, Res.FULL_HD, ary(CODEC_ID_MPEG2VIDEO), 50000, NTSC_HD, ary(CODEC_ID_MP2, CODEC_ID_PCM_S16BE, CODEC_ID_AC3), 8000, 8, 100, MPEG_TRANSPORT_STREAM_DLNA),
    AVC_TS_HD_24_AC3_ISO(MimeType.VIDEO_MPEG_TTS, Res.FULL_HD, ary(CODEC_ID_H264), 50000, MOVIE, ary(CODEC_ID_AC3), 8000, 8, 100, MPEG_TRANSPORT_STREAM),
    AVC_TS_HD_24_AC3_T(MimeType.VIDEO_MPEG_TTS, Res.FULL_HD, ary(CODEC_ID_H264), 50000, MOVIE, ary(CODEC_ID_AC3), 8000, 8, 100, MPEG_TRANSPORT_STREAM_DLNA),
    AVC_TS_HD_24_AC3(MimeType.VIDEO_MPEG_TTS, Res.FULL_HD, ary(CODEC_ID_H264), 50000, MOVIE, ary(CODEC_ID_AC3), 8000, 8, 100, MPEG_TRANSPORT_STREAM_DLNA_NO_TS),
    AVC_TS_HD_50_AC3_ISO(MimeType.VIDEO_MPEG_TTS, Res.FULL_HD, ary(CODEC_ID_H264), 50000, PAL_HD, ary(CODEC_ID_AC3), 8000, 8, 100, MPEG_TRANSPORT_STREAM),
    AVC_TS_HD_50_AC3_T(MimeType.VIDEO_MPEG_TTS, Res.FULL_HD, ary(CODEC_ID_H264), 50000, PAL_HD, ary(CODEC_ID_AC3), 8000, 8, 100, MPEG_TRANSPORT_STREAM_DLNA),
    AVC_TS_HD_50_AC3(MimeType.VIDEO_MPEG_TTS, Res.FULL_HD, ary(CODEC_ID_H264), 50000, PAL_HD, ary(CODEC_ID_AC3), 8000, 8, 100, MPEG_TRANSPORT_STREAM_DLNA_NO_TS),
    AVC_TS_HD_60_AC3_ISO(MimeType.VIDEO_MPEG_TTS, Res.FULL_HD, ary(CODEC_ID_H264), 50000, NTSC_HD, ary(CODEC_ID_AC3), 8000, 8, 100, MPEG_TRANSPORT_STREAM),
    AVC_TS_HD_60_AC3_T(MimeType.VIDEO_MPEG_TTS, Res.FULL_HD, ary(CODEC_ID_H264), 50000, NTSC_HD, ary(CODEC_ID_AC3), 8000, 8, 100, MPEG_TRANSPORT_STREAM_DLNA),
    AVC_TS_HD_60_AC3(MimeType.VIDEO_MPEG_TTS, Res.FULL_HD, ary(CODEC_ID_H264), 50000, NTSC_HD, ary(CODEC_ID_AC3), 8000, 8, 100, MPEG_TRANSPORT_STREAM_DLNA_NO_TS),
    /**
     * The WMV profiles accept either PAL or NTSC rates through PAL_NTSC and differ mainly in
     * resolution and in which WMA codecs and audio limits they allow.
     */
    WMVSPLL_BASE(MimeType.VIDEO_WMV, Res.QCIF, ary(CODEC_ID_WMV3), 20000, PAL_NTSC, ary(CODEC_ID_WMAV1, CODEC_ID_WMAV2), 200, 2, 48),
    WMVSPML_BASE(MimeType.VIDEO_WMV, Res.CIF, ary(CODEC_ID_WMV3), 20000, PAL_NTSC, ary(CODEC_ID_WMAV1, CODEC_ID_WMAV2), 200, 2, 48),
    WMVMED_BASE(MimeType.VIDEO_WMV, Res.PAL_SD, ary(CODEC_ID_WMV3), 20000, PAL_NTSC, ary(CODEC_ID_WMAV1, CODEC_ID_WMAV2, CODEC_ID_WMALOSSLESS), 200, 2, 48),
    WMVMED_FULL(MimeType.VIDEO_WMV, Res.PAL_SD, ary(CODEC_ID_WMV3), 20000, PAL_NTSC, ary(CODEC_ID_WMAV2, CODEC_ID_WMALOSSLESS), 400, 2, 48),
    WMVMED_PRO(MimeType.VIDEO_WMV, Res.PAL_SD, ary(CODEC_ID_WMV3), 20000, PAL_NTSC, ary(CODEC_ID_WMAV2, CODEC_ID_WMALOSSLESS, CODEC_ID_WMAPRO), 2000, 8, 100),
    WMVHIGH_FULL(MimeType.VIDEO_WMV, Res.FULL_HD, ary(CODEC_ID_WMV3), 20000, PAL_NTSC, ary(CODEC_ID_WMAV2, CODEC_ID_WMALOSSLESS), 400, 2, 48),
    WMVHIGH_PRO(MimeType.VIDEO_WMV, Res.FULL_HD, ary(CODEC_ID_WMV3), 20000, PAL_NTSC, ary(CODEC_ID_WMAV2, CODEC_ID_WMALOSSLESS, CODEC_ID_WMAPRO), 2000, 8, 100),
    /**
     * These entries pass true for the virtual flag, which isVirtual reports. All of them use stamp
     * NONE.
     */
    XBX_AVI_MSMPEG4V2(MimeType.VIDEO_AVI, Res.FULL_HD, ary(CODEC_ID_MSMPEG4V2, CODEC_ID_MPEG4), 15000, PAL_NTSC, ary(CODEC_ID_MP3, CODEC_ID_AC3), 2000, 6, 100, NONE, true),
    XBX_AVI_X264(MimeType.VIDEO_AVI, Res.FULL_HD, ary(CODEC_ID_H264), 15000, PAL_NTSC, ary(CODEC_ID_AAC), 2000, 2, 48, NONE, true),
    XBX_MP4_X264(MimeType.VIDEO_MP4, Res.FULL_HD, ary(CODEC_ID_H264), 15000, PAL_NTSC, ary(CODEC_ID_AAC), 2000, 2, 48, NONE, true),
    XBX_MP4_MSMPEG4V2(MimeType.VIDEO_MP4, Res.FULL_HD, ary(CODEC_ID_MSMPEG4V2, CODEC_ID_MPEG4), 15000, PAL_NTSC, ary(CODEC_ID_AAC), 2000, 2, 48, NONE, true),
    XBX_WMV(MimeType.VIDEO_WMV, Res.FULL_HD, ary(CODEC_ID_WMV1, CODEC_ID_WMV2), 15000, PAL_NTSC, ary(CODEC_ID_WMAV1, CODEC_ID_WMAV2, CODEC_ID_WMALOSSLESS, CODEC_ID_WMAPRO), 2000, 6, 100, NONE, true),
    XBX_TCODE(MimeType.VIDEO_WMV, Res.FULL_HD, ary(CODEC_ID_WMV2), 15000, PAL_NTSC, ary(CODEC_ID_WMAV2), 2000, 2, 48, NONE, true),
    AVI_ALL_HD(MimeType.VIDEO_AVI, Res.FULL_HD,  ary(CODEC_ID_MSMPEG4V3, CODEC_ID_H264, CODEC_ID_XVID), 50000, PAL_NTSC, ary(CODEC_ID_MP3, CODEC_ID_AC3, CODEC_ID_DTS, CODEC_ID_WMAV2, CODEC_ID_PCM_S16BE), 6000, 6, 100, NONE, true),
    MKV_ALL_HD(MimeType.VIDEO_MKV, Res.FULL_HD,  ary(CODEC_ID_MSMPEG4V3, CODEC_ID_MSMPEG4V2, CODEC_ID_H264, CODEC_ID_XVID, CODEC_ID_WMV1, CODEC_ID_MPEG4), 50000, PAL_NTSC, ary(CODEC_ID_MP3, CODEC_ID_AC3, CODEC_ID_DTS), 6000, 6, 100, NONE, true),
    MP4_H264_AAC_HD(MimeType.VIDEO_MP4, Res.FULL_HD,  ary(CODEC_ID_H264), 25000, PAL_NTSC, ary(CODEC_ID_AAC), 6000, 6, 100, NONE, true),
    /**
     * The semicolon ends the constant list. Declaration order fixes the order of values() and so
     * the order inside IMAGES, AUDIOS and VIDEOS.
     */
    ;

    /**
     * Assigned once by the static block to the photo profiles in declaration order.
     */
    public static final DlnaProfile[] IMAGES;
    public static final DlnaProfile[] AUDIOS;
    public static final DlnaProfile[] VIDEOS;
    /**
     * Keyed by constant name. Unlike valueOf, a lookup of an unknown name returns null instead of
     * throwing. This initializer must stay above the static block, because static initializers run
     * in textual order and the block writes into MAP.
     */
    public static final Map<String, DlnaProfile> MAP = new HashMap<String, DlnaProfile>();

    /**
     * Source of the media class used to sort the profile into IMAGES, AUDIOS or VIDEOS.
     */
    private final MimeType mime;
    /**
     * Null for audio profiles.
     */
    private final Res res;
    /**
     * EMPTY for audio profiles, so hasVideoCodec returns false for every codec there.
     */
    private final CodecID[] videoCodecs;
    /**
     * Stored as the constructor argument times 1000, and 0 for image and audio profiles.
     */
    private final int videoBitRate;
    /**
     * Null for image and audio profiles. matchVideoFrameRate checks for null before using it.
     */
    private final DlnaFrameRate videoFrameRate;
    private final CodecID[] audioCodecs;
    private final int audioBitRate;
    private final int channels;
    private final int sampleRate;
    /**
     * NONE unless a video constant passes a transport-stream stamp.
     */
    private final MpegStamp mpegStamp;
    private final boolean virtual;

    static {
        // Enum constants are fully constructed before this block runs, so values() is safe here.
        List<DlnaProfile> images = new ArrayList<DlnaProfile>();
        List<DlnaProfile> audios = new ArrayList<DlnaProfile>();
        List<DlnaProfile> videos = new ArrayList<DlnaProfile>();
        for (DlnaProfile pf : DlnaProfile.values()) {
            MAP.put(pf.name(), pf);
            // A profile whose media class is none of the three cases is still put in MAP but in
            // none of the arrays.
            switch (pf.getMediaClass()) {
                case PHOTO:
                    images.add(pf);
                    break;
                case MUSIC:
                    audios.add(pf);
                    break;
                case VIDEO:
                    videos.add(pf);
                    break;
            }
        }
        // The lists are copied to exactly sized arrays, so each array holds only its own class.
        IMAGES = images.toArray(new DlnaProfile[images.size()]);
        AUDIOS = audios.toArray(new DlnaProfile[audios.size()]);
        VIDEOS = videos.toArray(new DlnaProfile[videos.size()]);
    }

    /**
     * Every other field gets its empty default: null res and frame rate, EMPTY codec arrays, zero
     * rates and stamp NONE.
     */
    DlnaProfile(MimeType mime) {
        this(mime, null, EMPTY, 0, null, EMPTY, 0, 0, 0, NONE);
    }

    DlnaProfile(MimeType mime, Res res, CodecID videoCodecs) {
        this(mime, res, ary(videoCodecs), 0, null, EMPTY, 0, 0, 0, NONE);
    }

    /**
     * The parameter order here is channels, audioBitRate, sampleRate. When forwarding, the first
     * two are swapped into the full constructor's order of bit rate, channels, sample rate.
     */
    DlnaProfile(MimeType mime, CodecID[] audioCodecs, int channels, int audioBitRate, int sampleRate) {
        this(mime, null, EMPTY, 0,null,  audioCodecs, audioBitRate, channels, sampleRate, NONE);
    }

    /**
     * Wraps the single codec with ary and otherwise forwards exactly as the array version does.
     */
    DlnaProfile(MimeType mime, CodecID audioCodec, int channels, int audioBitRate, int sampleRate) {
        this(mime, null, EMPTY, 0,null,  ary(audioCodec), audioBitRate, channels, sampleRate, NONE);
    }

    /**
     * Single-codec video form. Both codecs are wrapped with ary and the stamp defaults to NONE.
     */
    DlnaProfile(MimeType mime, Res res, CodecID videoCodec, int videoBitRate, DlnaFrameRate videoFrameRate,
               CodecID audioCodec, int audioBitRate, int channels, int sampleRate) {
        this(mime, res, ary(videoCodec), videoBitRate, videoFrameRate, ary(audioCodec), audioBitRate, channels, sampleRate, NONE);
    }

    DlnaProfile(MimeType mime, Res res, CodecID[] videoCodecs, int videoBitRate, DlnaFrameRate videoFrameRate,
                CodecID[] audioCodecs, int audioBitRate, int channels, int sampleRate) {
        this(mime, res, videoCodecs, videoBitRate, videoFrameRate, audioCodecs, audioBitRate, channels, sampleRate, NONE);
    }

    /**
     * Defaults virtual to false, so only constants that pass true explicitly are virtual.
     */
    DlnaProfile(MimeType mime, Res res, CodecID[] videoCodecs, int videoBitRate, DlnaFrameRate videoFrameRate,
                CodecID[] audioCodecs, int audioBitRate, int channels, int sampleRate, MpegStamp mpegStamp) {
        this(mime, res, videoCodecs, videoBitRate, videoFrameRate, audioCodecs, audioBitRate, channels, sampleRate, mpegStamp, false);
    }

    /**
     * The bit rates and the sample rate are multiplied by 1000 here. For example, a sample rate of
     * 48 becomes 48000 and an audio bit rate of 400 becomes 400000. Channels are stored unscaled.
     */
    DlnaProfile(MimeType mime, Res res, CodecID[] videoCodecs, int videoBitRate, DlnaFrameRate videoFrameRate,
               CodecID[] audioCodecs, int audioBitRate, int channels, int sampleRate, MpegStamp mpegStamp, boolean virtual) {
        this.mime = mime;
        this.res = res;
        this.videoCodecs = videoCodecs;
        this.videoBitRate = videoBitRate * 1000;
        this.videoFrameRate = videoFrameRate;
        this.audioCodecs = audioCodecs;
        this.audioBitRate = audioBitRate * 1000;
        this.channels = channels;
        this.sampleRate = sampleRate * 1000;
        this.mpegStamp = mpegStamp;
        this.virtual = virtual;
    }

    public MimeType getMimeType() {
        return mime;
    }

    public Res getRes() {
        return res;
    }

    /**
     * Returns the internal array itself, so any change a caller makes to it alters the profile.
     */
    public CodecID[] getVideoCodecs() {
        return videoCodecs;
    }

    /**
     * Compares with ==, so the argument must be the very instance listed. An EMPTY array makes the
     * result false.
     */
    public boolean hasVideoCodec(CodecID codec) {
        for (CodecID c : videoCodecs) {
            if (c == codec) {
                return true;
            }
        }
        return false;
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    public DlnaFrameRate getVideoFrameRate() {
        return videoFrameRate;
    }

    /**
     * Returns the internal array itself, as getVideoCodecs does.
     */
    public CodecID[] getAudioCodecs() {
        return audioCodecs;
    }

    /**
     * Linear scan with == comparison. For a profile with no audio codecs the loop runs zero times
     * and the result is false.
     */
    public boolean hasAudioCodec(CodecID codec) {
        for (CodecID c : audioCodecs) {
            if (c == codec) {
                return true;
            }
        }
        return false;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }

    public int getChannels() {
        return channels;
    }

    /**
     * Already multiplied by 1000 in the constructor.
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Delegates to the MIME type, so the media class cannot disagree with mime.
     */
    public MediaClass getMediaClass() {
        return mime.getMediaClass();
    }

    public MpegStamp getMpegStamp() {
        return mpegStamp;
    }

    public boolean isMpegPs2() {
        // Among the constants, only MPEG_PS_PAL and MPEG_PS_NTSC have the VIDEO_MPEG type. Both
        // also list MPEG-2 video, so they are the only ones for which this is true.
        return mime == MimeType.VIDEO_MPEG && hasVideoCodec(CODEC_ID_MPEG2VIDEO);
    }

    public boolean isMpegTransportStream() {
        // True only for the video _ISO profiles. The _T and unsuffixed transport variants carry
        // other stamps and give false.
        return mpegStamp == MPEG_TRANSPORT_STREAM;
    }

    public boolean isMpegStampNone() {
        // True for image and audio profiles, the two program-stream profiles and every virtual
        // profile, since all of them get stamp NONE.
        return mpegStamp == NONE;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public boolean matchVideoFrameRate(double fr, double deviation) {
        // A null frame rate, as in image and audio profiles, short-circuits to false. Otherwise
        // the check with its tolerance is left to DlnaFrameRate.match.
        return videoFrameRate != null && videoFrameRate.match(fr, deviation);
    }
}
