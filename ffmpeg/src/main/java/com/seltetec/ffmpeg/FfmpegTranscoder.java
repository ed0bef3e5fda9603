/*
 * Runs one ffmpeg process per request to convert a photo, audio or video file for a DLNA profile,
 * copying its output to the given stream. Each method returns false without starting ffmpeg when
 * the profile or source can't be handled, and true after the copy. The process is disposed even
 * when the copy fails, and seek options come before setInputFile so they apply to the input.
 */
package com.seltetec.ffmpeg;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.dlna.MimeType;
import com.seltetec.srv.file.CodecID;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Rational;
import com.seltetec.srv.file.Res;
import com.seltetec.srv.file.StreamData;
import com.seltetec.srv.plugin.TranscodeParams;
import com.seltetec.util.Lang;
import com.seltetec.util.Streams;

import java.io.OutputStream;

final class FfmpegTranscoder {

	static boolean transcodePhoto(final FileData fd, final DlnaProfile target,
			final TranscodeParams params,
			final OutputStream out) throws Exception {
		final Ffmpeg ffm = new Ffmpeg();
		ffm.setInputFile(fd.getFile());
		ffm.setFormat(FfmpegFormat.IMAGE2);
		// Only JPEG and PNG targets are produced; the codec decides the image type inside the
		// image2 container.
		switch (target.getMimeType()) {
			case IMAGE_JPEG:
				ffm.setVideoCodec(CodecID.CODEC_ID_MJPEG);
				break;
			case IMAGE_PNG:
				ffm.setVideoCodec(CodecID.CODEC_ID_PNG);
				break;
			default:
				return false;
		}
		ffm.setVideoFrames(1);
		ffm.disableAudio();
		// Size is set only when the params ask for a resize of this resolution; otherwise the
		// source size is kept.
		if (params.isResize(fd.getResolution())) {
			ffm.setSize(params.res.width, params.res.height);
		}
		try {
			ffm.start();
			Streams.copy(ffm.getInputStream(), out, Streams.BUF_SZ_4K);
		} finally {
			ffm.dispose();
		}
		return true;
	}

	static boolean transcodeAudio(final FileData data, final DlnaProfile target,
			final TranscodeParams params,
			final OutputStream out) throws Exception {
		if (target != DlnaProfile.LPCM) return false;
		final Ffmpeg ffm = new Ffmpeg();
		// params.start is divided by 1000 and truncated before use as seconds: 90500 gives 90.
		if (params.time && params.start > 0) ffm.setPosition(params.start / 1000);
		ffm.setInputFile(data.getFile());
		// Stereo 16-bit big-endian PCM in an AIFF container.
		ffm.setFormat("aiff");
		ffm.disableVideo();
		ffm.setAudioCodec("pcm_s16be");
		ffm.setAudioBitrate(1024000);
		ffm.setAudioChannels(2);
		try {
			ffm.start();
			Streams.copy(ffm.getInputStream(), out, Streams.BUF_SZ_4K);
		} finally {
			ffm.dispose();
		}
		return true;
	}

	static boolean transcodeVideo(final FileData fd, final DlnaProfile pf,
			final TranscodeParams params, final OutputStream out) throws Exception {

		final Ffmpeg ffm = new Ffmpeg();
		// A null track index falls back to relative index 0.
		final StreamData audio = fd.getAudioByRelativeIndex(Lang.nvl(params.audioTrack, 0), true);

		if (params.time && params.start > 0) ffm.setPosition(params.start / 1000);
		ffm.setInputFile(fd.getFile());

		if (pf.getMimeType() != MimeType.VIDEO_WMV) ffm.setThreads(4);
		switch (pf.getMimeType()) {
			case VIDEO_MPEG_TTS:
				ffm.setFormat(FfmpegFormat.VOB);
				break;
			case VIDEO_MPEG:
				ffm.setFormat(FfmpegFormat.VOB);
				break;
			case VIDEO_WMV:
				ffm.setFormat(FfmpegFormat.ASF);
				break;
			case VIDEO_MP4:
				ffm.setFormat(FfmpegFormat.MP4);
				break;
			default:
				return false;
		}

		final StreamData video = fd.getVideoByRelativeIndex(Lang.nvl(params.videoTrack, 0), true);
		if (video == null) return false;

		ffm.setVideoCodec(pf.getVideoCodecs()[0]);
		ffm.setVideoBitrate(Cfg.TCODE_BITRATE.get() * 1000);
		final Rational frate = video.getFrameRate();

		// Unknown rates, or rates outside the list checkFrameRate accepts, become 25 fps.
		if (!checkFrameRate(frate)) ffm.setVideoFrameRate(25);
		else ffm.setVideoFrameRate(frate.value);

		// Resolution falls back from the video stream to the file and then to PAL SD.
		final Res res = Lang.nvl(video.getResolution(), fd.getResolution(), Res.PAL_SD);
		if (Cfg.TCODE_VQSCALE.get() > 0 && res.width > Res.HD.width)
			ffm.setQscale(Cfg.TCODE_VQSCALE.get());

		final double aspect = res.getAspect();

		// A picture narrower than 1.8, such as 4:3 at 1.33, is marked 16:9 when that option is on.
		if (Cfg.TCODE_16x9.get() && aspect < 1.8d) {
			ffm.setAspect("16:9");
		}

		if (Cfg.TCODE_LETTERBOX.get() && aspect > 1.8) {
			// pad the picture vertically up to a 16:9 frame, keeping even sizes
			// Example: 1920x800 gives pad = 1080 - 800 = 280, newh = 1080, y = 140.
			final int pad = (int) Math.round(9d * res.width / 16 - res.height);
			int newh = pad + res.height;
			if (newh % 2 != 0) newh--;
			int y = pad / 2;
			if (y % 2 != 0) y--;
			ffm.vf.setPad(res.width, newh, 0, y);
			ffm.setAspect("16:9");
		}

		if (Cfg.TCODE_DEINTERLACE.get()) ffm.setDeinterlace();

		if (audio != null) {
			int ch = audio.getChannels();
			// An unknown channel count of 0 is treated as stereo.
			if (ch == 0) ch = 2;
			// Mono or stereo prefers MP2 at 256 kbit/s and up to six channels prefers AC3 at 384
			// kbit/s. Otherwise the profile's first audio codec keeps the source channel count,
			// with no bitrate set.
			if (ch <= 2 && pf.hasAudioCodec(CodecID.CODEC_ID_MP2)) {
				ffm.setAudioChannels(2);
				ffm.setAudioCodec(CodecID.CODEC_ID_MP2);
				ffm.setAudioBitrate(256000);
			} else if (ch <= 6 && pf.hasAudioCodec(CodecID.CODEC_ID_AC3)) {
				// AC3 do not support more than 6 channels
				ffm.setAudioChannels(ch);
				ffm.setAudioCodec(CodecID.CODEC_ID_AC3);
				ffm.setAudioBitrate(384000);
			} else {
				ffm.setAudioChannels(ch);
				ffm.setAudioCodec(pf.getAudioCodecs()[0]);
			}
			// Mono or stereo sources below 44.1 kHz are resampled to 44100 Hz.
			if (audio.getSampleRate() < 44100 && ch <= 2) ffm.setAudioSampleRate(44100);
			ffm.setAudioSync(1);
		} else {
			ffm.disableAudio();
		}

		// Explicit maps keep only the chosen video and audio streams in the output.
		ffm.map(video.getIndex());
		if (audio != null) ffm.map(audio.getIndex());

		try {
			ffm.start();
			Streams.copy(ffm.getInputStream(), out, Streams.BUF_SZ_4K);
		} finally {
			ffm.dispose();
		}
		return true;
	}

	private static boolean checkFrameRate(final Rational fr) {
		// Accepts 24, 25 and 30 over 1, and 24000 or 30000 over 1001: 30000/1001 passes, while
		// 50/1 and 24000/1000 fail.
		if (fr == null) return false;
		final int den = fr.denominator;
		switch (fr.numerator) {
			case 25:
			case 24:
			case 30:
				return den == 1;
			case 30000:
			case 24000:
				return den == 1001;
			default:
				return false;
		}
	}

}
