/*
 * Decides how a file is offered to one renderer: which DLNA profile it is served as, whether it
 * must be transcoded, and which record describes it. resolveProfile runs separately and stores a
 * file's native profile by scanning the profile lists against measured properties. match reads
 * that stored profile and falls back to guessProfile when the renderer accepts the file's format,
 * or to resolveTranscode when it does not. The per-class helpers then adjust the transcode and
 * virtual flags and build the record. Finally match sets the seek operation and passes the result
 * to the renderer provider.
 */
package com.seltetec.srv.dlna;

import com.seltetec.srv.file.CodecID;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Format;
import com.seltetec.srv.file.MpegStamp;
import com.seltetec.srv.file.Res;
import com.seltetec.srv.renderer.DeviceData;
import com.seltetec.srv.renderer.Renderer;
import com.seltetec.srv.renderer.RendererProvider;
import com.seltetec.util.Lang;

/**
 * Media Resolver
 *
 *
 */

public final class DlnaResolver {

	/**
	 * Appended to the LPCM mime string in matchMusic, so a stereo file ends with ";channels=2"
	 * after the fixed default rate.
	 */
	private static final String RATE = ";rate=";
	private static final String CHANNELS = ";channels=";

	private DlnaResolver() {
		;
	} // DlnaResolver

	/**
	 * Any of three triggers forces a transcode: photo downscaling, rotation, or a size above
	 * IMAGE_LRG. The returned Res is the possibly downscaled copy, or null when the size is
	 * unknown.
	 */
	private static DlnaResult matchPhoto(FileData fd, Renderer rdr, DeviceData data, DlnaProfile profile, boolean transcode, boolean virtual) {
		Res res = fd.getResolution();
		// fd returns a new Res on each call, so the downscale changes only this copy. A photo of
		// unknown size is left as it is.
		if (data.isDownscalePhotos() && res != null && res.greaterThan(Res.FULL_HD)) {
			transcode = true;
			res.downScale(Res.FULL_HD);
		}
		// check orientation
		if (data.isRotatePhotos() && fd.isRotate()) {
			transcode = true;
		}
		// limit to the largest image size
		if (res != null && res.greaterThan(Res.IMAGE_LRG)) {
			transcode = true;
			res.downScale(Res.IMAGE_LRG);
		}
		// Every transcoded photo becomes JPEG_LRG whatever its source format, and is no longer
		// virtual, so the record keeps this profile.
		if (transcode) {
			profile = DlnaProfile.JPEG_LRG;
			virtual = false;
		}

		DlnaRecord rec = new DlnaRecord(profile.getMimeType(), profile, fd.getFlags());
		// A virtual profile stays on the result but is removed from the record.
		if (virtual) {
			rec.setProfile(null);
		}

		return new DlnaResult(profile, transcode, rec, res);
	} // matchPhoto

	/**
	 * With the always-LPCM device option, any non-LPCM music is transcoded to LPCM. Only LPCM gets
	 * the extended mime string carrying rate and channels.
	 */
	private static DlnaResult matchMusic(FileData fd, Renderer rdr, DeviceData data, DlnaProfile profile, boolean transcode, boolean virtual) {
		if (data.isMusicAlwaysLPCM() && profile != DlnaProfile.LPCM) {
			transcode = true;
			profile = DlnaProfile.LPCM;
			virtual = false;
		}
		String mimeString = profile.getMimeType().getMimeType();
		if (profile == DlnaProfile.LPCM) {
			// The rate is the fixed default, but the channel count comes from the source file.
			mimeString += RATE + Dlna.DEF_LPCM_SAMPLE_RATE + CHANNELS + fd.getAudioChannels();
		}
		// The record keeps the plain profile mime. DlnaResult.getMimeString prefers the extended
		// string when it is set.
		DlnaRecord rec = new DlnaRecord(profile.getMimeType(), profile, fd.getFlags());
		if (virtual) {
			rec.setProfile(null);
		}
		return new DlnaResult(profile, transcode, rec, null, mimeString);
	} // matchMusic

	/**
	 * Custom tracks force a transcode unless one is already chosen. resolveTranscode can yield
	 * null, for example without a provider, and then no result is returned.
	 */
	private static DlnaResult matchVideo(FileData fd, Renderer rdr, DlnaRecords recs, DeviceData data, DlnaProfile profile,
			boolean transcode, boolean virtual) {

		if (fd.isCustomTracks() && !transcode) {
			transcode = true;
			virtual = false;
			profile = resolveTranscode(fd, data, recs, rdr.getProvider());
		}
		if (profile == null) {
			return null;
		}
		DlnaRecord rec = new DlnaRecord(profile.getMimeType(), profile, fd.getFlags());
		return new DlnaResult(profile, transcode, rec, null);

	} // matchVideo

	/**
	 * Returns null when no profile can be found or the media class is not photo, music or video.
	 * Profile choice order: the file's stored profile if the renderer's records contain it, then a
	 * guessed profile if the device lists the format, otherwise a transcode profile.
	 */
	public static DlnaResult match(FileData fd, Renderer rdr) {

		if (rdr == null) {
			throw new NullPointerException("Renderer is NULL");
		}

		// Without a renderer-specific sink the basic record set is used, so matching still works
		// for unknown devices.
		DlnaRecords recs = Lang.nvl(rdr.getDlnaSink(), DlnaBasicRecords.get());
		// TODO: which profile match for THUMBNAIL?

		DeviceData data = Lang.nvl(rdr.getData(), DeviceData.EMPTY);
		boolean transcode = false;
		boolean virtual = false;

		DlnaProfile profile = fd.getProfile();
		if (profile == null || !recs.containsKey(profile)) {
			// The device claims to play the format, so the file is sent as it is under a generic
			// profile chosen by mime type. Such a profile may be virtual.
			if (data.hasFormat(fd)) {
				profile = guessProfile(fd);
				virtual = profile == null || profile.isVirtual();
			} else {
				// No accepted format, so the file is converted. For music this is always LPCM.
				profile = resolveTranscode(fd, data, recs, rdr.getProvider());
				transcode = true;
			}
		}
		if (profile == null) {
			return null;
		}

		DlnaResult result = null;

		switch (fd.getMediaClass()) {
			case PHOTO:
				result = matchPhoto(fd, rdr, data, profile, transcode, virtual);
				break;
			case MUSIC:
				result = matchMusic(fd, rdr, data, profile, transcode, virtual);
				break;
			case VIDEO:
				// Device or file settings replace even a matched native profile with the
				// provider's transcode target.
				if (data.isVideoAlwaysTranscode() || fd.isAlwaysTranscode()) {
					profile = resolveTranscode(fd, data, recs, rdr.getProvider());
					transcode = true;
				}
				result = matchVideo(fd, rdr, recs, data, profile, transcode, virtual);
				break;
			default:
				return null;
		}
		if (result == null) {
			return null;
		}

		DlnaRecord record = result.record;
		// Conversion is reset on every match, so a record reused from an earlier match keeps no
		// stale value.
		record.setConversion(null);
		switch (fd.getMediaClass()) {
			case MUSIC:
				// Transcoded streams seek only by time. Original music seeks by byte range,
				// original video by range and time. Photos get no operation here.
				record.setOperation(result.transcode ? DlnaOperation.TIMESEEK : DlnaOperation.RANGE);
				break;
			case VIDEO:
				record.setOperation(result.transcode ? DlnaOperation.TIMESEEK : DlnaOperation.RANGE_TIMESEEK);
				break;
		}
		// Runs last, after the operation is set, so the provider's adjustments override the
		// generic choices.
		rdr.getProvider().adjustDLNA(fd, result);
		return result;
	} // match

	/**
	 * Scans IMAGES in list order and takes the first profile with the file's mime whose resolution
	 * fits. The order of DlnaProfile.IMAGES therefore decides the size class.
	 */
	private static DlnaProfile resolveImage(FileData fd) {
		Res res = fd.getResolution();
		if (res == null) {
			return null;
		}
		for (DlnaProfile prof : DlnaProfile.IMAGES) {
			if (prof.getMimeType() == fd.getMimeType()) {
				if (res.lessOrEqual(prof.getRes())) {
					return prof;
				}
				// A profile sized IMAGE_LRG catches images of its mime even when they exceed that
				// size.
				if (prof.getRes().equals(Res.IMAGE_LRG)) {
					return prof;
				}
			}
		}
		return null;
	} // resolveImage

	/**
	 * A zero channel count, bit rate or sample rate, or no codec, counts as unknown and yields no
	 * profile. Otherwise the first AUDIOS entry whose limits cover the file wins. For example, a
	 * 2-channel 320000 bps 44100 Hz file fits a profile built with 2 channels, 320 kbps and 48
	 * kHz, which are stored as 320000 and 48000.
	 */
	private static DlnaProfile resolveAudio(FileData fd) {
		int ch = fd.getAudioChannels();
		int br = fd.getAudioBitRate();
		int sr = fd.getAudioSampleRate();
		CodecID ac = fd.getAudioCodec();
		if (ch != 0 && br != 0 && sr != 0 && ac != CodecID.CODEC_ID_NONE) {
			for (DlnaProfile pf : DlnaProfile.AUDIOS) {
				if (pf.getMimeType() == fd.getFormat().getMimeType()
						&& pf.hasAudioCodec(ac)
						&& ch <= pf.getChannels()
						&& br <= pf.getAudioBitRate()
						&& sr <= pf.getSampleRate()) {
					return pf;
				}
			}
		}
		return null;
	} // resolveAudio

	/**
	 * Requires a known video bit rate, a known resolution and a frame rate of at least 1. Zero
	 * audio values pass every audio limit. A profile whose stamp is NONE accepts any file stamp.
	 */
	private static DlnaProfile resolveVideo(FileData fd) {
		Res rs = fd.getResolution();
		double fr = fd.getFrameRate();
		int vr = fd.getVideoBitRate();

		if (vr == 0 || rs == null || fr < 1) {
			return null;
		}

		int ch = fd.getAudioChannels();
		int ar = fd.getAudioBitRate();
		int sr = fd.getAudioSampleRate();

		for (DlnaProfile pf : DlnaProfile.VIDEOS) {
			if (pf.getMimeType() == fd.getFormat().getMimeType()
					&& fd.hasVideoCodec(pf.getVideoCodecs())
					&& fd.hasAudioCodec(pf.getAudioCodecs())
					&& rs.lessOrEqual(pf.getRes())
					&& (pf.getMpegStamp() == MpegStamp.NONE || pf.getMpegStamp() == fd.getMpegStamp())
					&& vr <= pf.getVideoBitRate()
					&& pf.matchVideoFrameRate(fr, 2.0d)
					&& ch <= pf.getChannels()
					&& ar <= pf.getAudioBitRate()
					&& sr <= pf.getSampleRate()) {
				return pf;
			}
		}
		return null;
	} // resolveVideo

	/**
	 * Files without a format keep whatever profile they had. Otherwise the stored profile is
	 * overwritten, with null when nothing fits, and other media classes are left untouched.
	 */
	public static void resolveProfile(FileData fd) {

		if (fd.getFormat() == null || fd.getFormat() == Format.NONE) {
			return;
		}

		switch (fd.getMediaClass()) {
			case PHOTO:
				fd.setProfile(resolveImage(fd));
				break;
			case MUSIC:
				fd.setProfile(resolveAudio(fd));
				break;
			case VIDEO:
				fd.setProfile(resolveVideo(fd));
				break;
			default:
				break;
		}
	} // resolveProfile

	/**
	 * Photos depend on what the renderer's records accept, music always becomes LPCM, and video
	 * asks the provider. Without a provider, or for other classes, the result is null.
	 */
	public static DlnaProfile resolveTranscode(FileData fd, DeviceData data, DlnaRecords drecs, RendererProvider rp) {
		switch (fd.getMediaClass()) {
			case PHOTO: // when recompressing, select size
				return PhotoResolver.resolveTranscode(fd, drecs);
			case MUSIC:
				return DlnaProfile.LPCM;
			case VIDEO:
				if (rp != null) {
					DlnaProfile profile = rp.getVideoTranscodeProfile(fd);
					// The provider's PAL MPEG-PS target is swapped for NTSC on NTSC devices.
					// guessProfile never makes this swap.
					if (profile == DlnaProfile.MPEG_PS_PAL && data.isNTSC()) {
						profile = DlnaProfile.MPEG_PS_NTSC;
					}
					return profile;
				}
				break;
		} // switch
		return null;
	} // resolveTranscode

	/**
	 * Fixed map from mime type to a generic large or HD profile. The file must have a mime type,
	 * since switching on null throws. Unlisted types return null.
	 */
	private static DlnaProfile guessProfile(FileData fd) {
		switch (fd.getMimeType()) {
			case IMAGE_JPEG:
				return DlnaProfile.JPEG_LRG;

			case IMAGE_PNG:
				return DlnaProfile.PNG_LRG;
			case IMAGE_BMP:
				return DlnaProfile.BMP_LRG;
			case IMAGE_TIFF:
				return DlnaProfile.TIFF_LRG;
			case IMAGE_GIF:
				return DlnaProfile.GIF_LRG;
			case AUDIO_L16:
				return DlnaProfile.LPCM;
			case AUDIO_MPEG:
				return DlnaProfile.MP3;
			case AUDIO_AAC:
				// TODO: add DlnaProfiles
				return DlnaProfile.AAC_ISO;
			case AUDIO_MP4:
				return DlnaProfile.AAC_ISO;
			case AUDIO_WAV:
				return DlnaProfile.WAV;
			case AUDIO_WMA: // full
				return DlnaProfile.WMAFULL;
			case AUDIO_FLAC:
				return DlnaProfile.FLAC;
			case AUDIO_OGG:
				return DlnaProfile.OGG;
			case VIDEO_WMV:
				return DlnaProfile.WMVHIGH_FULL; // HD
			case VIDEO_AVI:
				return DlnaProfile.AVI_ALL_HD;
			case VIDEO_MP4: // H264
				return DlnaProfile.MP4_H264_AAC_HD;
			case VIDEO_MKV:
				return DlnaProfile.MKV_ALL_HD;
			case VIDEO_MPEG: // SD
				return DlnaProfile.MPEG_PS_PAL;

			case VIDEO_MPEG_TTS:
				// Transport streams are told apart by stamp: timestamped DLNA, DLNA without
				// timestamps, and the ISO form for anything else.
				switch (fd.getMpegStamp()) {
					case MPEG_TRANSPORT_STREAM_DLNA:
						return DlnaProfile.MPEG_TS_SD_EU_T;
					case MPEG_TRANSPORT_STREAM_DLNA_NO_TS:
						return DlnaProfile.MPEG_TS_SD_EU;
					default:
						return DlnaProfile.MPEG_TS_SD_EU_ISO;
				} // switch
		} // switch
		return null;
	} // guessProfile

} // DlnaResolver
