/*
 * Transcoding plugin that runs one external VLC process per request and copies its standard output
 * to the client stream. transcode accepts only video profiles, and only when configuration or
 * subtitle choices select this engine; tcodeVideo then builds options from the source's video,
 * audio and subtitle streams and hands the wrapper to stream. stream starts the process and two
 * helper threads, one logging stderr and one reading stdout into pooled buffers, forwards buffers
 * until end of stream or a poll timeout, then tears down the reader, process and threads in that
 * order.
 */
package com.seltetec.vlc;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.dlna.Dlna;
import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.file.CodecID;
import com.seltetec.srv.file.CodecType;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Rational;
import com.seltetec.srv.file.Res;
import com.seltetec.srv.file.StreamData;
import com.seltetec.srv.file.SubCache;
import com.seltetec.srv.plugin.AbstractMediaPlugin;
import com.seltetec.srv.plugin.FormatInfo;
import com.seltetec.srv.plugin.PluginPriority;
import com.seltetec.srv.plugin.TranscodeParams;
import com.seltetec.srv.plugin.TranscodePlugin;
import com.seltetec.util.Lang;
import com.seltetec.util.Streams;

import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VlcPluginProc extends AbstractMediaPlugin implements TranscodePlugin {

	private static final Logger log = LoggerFactory.getLogger(VlcPluginProc.class);

	/**
	 * Fallback when the video stream has no frame rate; its numerator 25 falls to the default
	 * branch of the frame-rate switch.
	 */
	private static final Rational DEF_FPS = new Rational(25, 1);

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public Collection<FormatInfo> getFormatInfo() {
		return Collections.emptyList();
	}

	private void commonConfig(VlcWrapper vlc, FileData fd, DlnaProfile pf, TranscodeParams params) {
		vlc.setMedia(fd.getFile().getPath());
	}

	/**
	 * Buffers move from ReadThread.queue to out and back to the free pool for reuse; a write
	 * failure on out propagates after the finally block cleans up.
	 */
	private void stream(VlcWrapper vlc, OutputStream out) throws Exception {
		ReadThread read = null;
		VlcErrorLog error = null;
		try {
			vlc.start();
			error = new VlcErrorLog(vlc.getErrorStream(), log);
			error.start();
			read = new ReadThread(vlc.getInputStream(), Streams.BUF_SZ_4K);
			read.start();
			log.debug("VLC playing: {}", vlc.getMedia());
			// longer wait for the first chunk while VLC starts up
			for (long timeout = 10000; ; timeout = 3000) {
				// Null means nothing arrived in time, for example when VLC fails to start or the
				// reader thread ended on an exception; the method then returns normally and the
				// client just gets a short stream.
				Buf buf = read.queue.poll(timeout, TimeUnit.MILLISECONDS);
				if (buf == null) {
					log.debug("VLC poll() timeout");
					return;
				}
				if (buf.len == -1)
					break;
				out.write(buf.data, 0, buf.len);
				read.free.offer(buf);
			}
		} finally {
			// drain comes first: it switches the reader to recycling and empties the queue, so a
			// reader blocked in put on a full queue can move on and reach end of stream once
			// dispose kills the process.
			if (read != null)
				read.drain();
			vlc.dispose();
			if (read != null)
				read.interrupt();
			if (error != null)
				error.interrupt();
			log.debug("VLC released for: {}", vlc.getMedia());
		}
	}

	/**
	 * Only the LPCM profile is handled: stereo 16-bit big-endian PCM at the default LPCM rate in a
	 * raw mux, with video output disabled; other profiles return false.
	 */
	private boolean tcodeAudio(FileData fd, DlnaProfile pf, TranscodeParams params, OutputStream out) throws Exception {
		if (pf != DlnaProfile.LPCM)
			return false;
		VlcWrapper vlc = new VlcWrapper();
		commonConfig(vlc, fd, pf, params);
		// params.start is in milliseconds and truncated to whole seconds, e.g. 90500 becomes
		// start-time 90.
		if (params.time && params.start > 0L)
			vlc.setStartTime(params.start / 1000);
		vlc.setFormat(pf.getMimeType());
		vlc.setFileCaching(100);
		// vlc parameters
		vlc.add(":no-sout-video");
		// audio parameters
		vlc.setAudioChannels(2);
		vlc.setAudioCodec(CodecID.CODEC_ID_PCM_S16BE);
		vlc.setSampleRate(Dlna.DEF_LPCM_SAMPLE_RATE);
		vlc.setAudioBitrate(1024);

		stream(vlc, out);
		return true;
	}

	/**
	 * Before configuring, subtitle track 0 is picked automatically when none was requested,
	 * subtitles are enabled and forced, and exactly one subtitle stream exists. Returns false when
	 * the requested video stream is absent; unsupported profile MIME types throw instead.
	 */
	private boolean tcodeVideo(FileData fd, DlnaProfile pf, TranscodeParams params, OutputStream out) throws Exception {
		/* subtitles */
		if ((params.subTrack == null || params.subTrack == -1) && Cfg.SUB.get() && Cfg.SUB_ALWAYS.get() && fd.getSubtitleStreamsCount(true) == 1)
			params.subTrack = 0;
		/* vlc config */
		VlcWrapper vlc = new VlcWrapper();
		commonConfig(vlc, fd, pf, params);
		if (params.time && params.start > 0L)
			vlc.setStartTime(params.start / 1000);
		vlc.setFileCaching(2000);
		vlc.setFormat(pf.getMimeType());
		/* video streams */
		StreamData video = fd.getVideoByRelativeIndex(Lang.nvl(params.videoTrack, 0), true);
		// The video index is relative among video streams and defaults to the first when no track
		// was requested.
		if (video == null)
			return false;
		if (fd.getVideoStreamsCount(false) > 1) {
		}
		/* keyframes */
		vlc.add(":sout-ffmpeg-keyint", 15);
		vlc.add(":sout-ffmpeg-vt", 4096);
		/* resolution and frame rate */
		Res res = Lang.nvl(video.getResolution(), fd.getResolution(), Res.PAL_SD);
		// Resolution falls back from the stream to the file and then PAL SD; frame rate falls back
		// to 25/1.
		Rational fps = Lang.nvl(video.getFrameRate(), DEF_FPS);
		// Only the numerator is tested: 24000/1001 and 24/1 give 24, 30000/1001 and 30/1 give 30,
		// and anything else, such as 25/1 or 60/1, gives 25.
		switch (fps.numerator) {
			case 24:
			case 24000:
				vlc.setVideoFrameRate(24);
				break;
			case 30:
			case 30000:
				vlc.setVideoFrameRate(30);
				break;
			default:
				vlc.setVideoFrameRate(25);
		}
		// Above HD width the configured qscale is passed only when positive; at or below HD width
		// qscale is fixed at 1.
		if (res.width > Res.HD.width) {
			if (Cfg.TCODE_VQSCALE.get() > 0) {
				vlc.add(":sout-ffmpeg-qscale", Cfg.TCODE_VQSCALE.get());
			}
		} else {
			vlc.add(":sout-ffmpeg-qscale", 1);
		}
		switch (pf.getMimeType()) {
			case VIDEO_MPEG:
				vlc.setVideoCodec(CodecID.CODEC_ID_MPEG2VIDEO);
				vlc.setVideoBitrate(Cfg.TCODE_BITRATE.get());
				vlc.tcd.setThreads(4);
				break;
			case VIDEO_WMV:
				vlc.setVideoCodec(CodecID.CODEC_ID_WMV2);
				vlc.setVideoBitrate(Cfg.TCODE_BITRATE.get());
				// WMV output sets 25 again after the frame-rate choice above.
				vlc.setVideoFrameRate(25);
				break;
			default:
				throw new IllegalArgumentException("Unsupported MimeType: " + pf.getMimeType());
		}
		/* deinterlacing */
		if (Cfg.TCODE_DEINTERLACE.get() && res.width < Res.HD.width) {
			// Deinterlacing applies only when enabled and the source is narrower than HD.
			vlc.tcd.setDeinterlace();
		}
		/* Frame aspect adjustment */
		double aspect = res.getAspect();
		// Sources whose aspect value is below 1.8 get a canvas the size of the source with a 16:9
		// aspect, plus the no-padd flag given as a key with a null value.
		if (Cfg.TCODE_16x9.get() && aspect < 1.8) {
			vlc.setCanvasSize(res);
			vlc.setCanvasAspectRatio("16:9");
			vlc.getCanvas().add("no-padd", null);
		}
		/* Audio stream */
		StreamData audio = fd.getAudioByRelativeIndex(Lang.nvl(params.audioTrack, 0), true);
		// Without a matching audio stream no audio codec options are set.
		if (audio != null) {
			if (audio.getCodecId() == CodecID.CODEC_ID_AC3) {
				vlc.add(":no-a52-dynrng");
			}
			switch (pf.getMimeType()) {
				case VIDEO_MPEG: {
					final int ch = audio.getChannels();
					// More than two source channels keep multichannel audio as AC3 at 384 kbit/s;
					// mono or stereo becomes stereo MP2 at 256.
					if (ch > 2) {
						vlc.setAudioCodec(CodecID.CODEC_ID_AC3);
						vlc.setAudioBitrate(384);
					} else {
						vlc.setAudioCodec(CodecID.CODEC_ID_MP2);
						vlc.setAudioChannels(2);
						vlc.setAudioBitrate(256);
					}
					// Low rates are raised, e.g. 22050 becomes 44100, while 48000 leaves the rate
					// unset here.
					if (audio.getSampleRate() < 44100) {
						vlc.tcd.setSampleRate(44100);
					}
					break;
				}
				case VIDEO_WMV:
					vlc.setAudioCodec(CodecID.CODEC_ID_WMAV2);
					vlc.setAudioBitrate(128);
					vlc.setAudioChannels(2);
					vlc.tcd.setSampleRate(44100);
					break;
				default:
					throw new IllegalArgumentException("Unsupported Audio MimeType: " + pf.getMimeType());
			}
			vlc.tcd.setAudioSync();
			// A track is selected only when several audio streams exist, using the index returned
			// by getStreamIndex rather than the relative index.
			if (fd.getAudioStreamsCount(false) > 1) {
				vlc.setAudioTrack(fd.getStreamIndex(CodecType.CODEC_TYPE_AUDIO, audio));
			}
		}
		/* Video sub stream */
		if (params.subTrack != null && params.subTrack > -1) {
			// subTrack counts within subtitle streams; null or -1 means no subtitles.
			StreamData sub = fd.getStreamByRelativeIndex(CodecType.CODEC_TYPE_SUBTITLE, params.subTrack, true);
			if (sub != null) {
				vlc.setSubOverlay();
				// Embedded subtitles are picked by stream index; a subtitle with a data file is
				// loaded from that path and decoded with the code page chosen by SUB_CP, falling
				// back to entry 0.
				if (sub.getDataFile() == null) {
					vlc.setSubTrack(fd.getStreamIndex(CodecType.CODEC_TYPE_SUBTITLE, sub));
				} else {
					vlc.setSubFile(sub.getDataFile().getPath());
					vlc.setSubEncoding(SubCache.SUB_CP[Cfg.SUB_CP.nvl(0)]);
				}
			}
		}
		/* transcode */
		stream(vlc, out);
		return true;
	}

	@Override
	public boolean transcode(FileData fd, DlnaProfile pf, TranscodeParams params, OutputStream out) throws Exception {
		// Video profiles are accepted when TCODE_ENGINE equals this plugin's version 1, when a
		// subtitle track was requested, or when subtitles are on, forced and exactly one exists;
		// every other case, MUSIC included, returns false.
		switch (pf.getMediaClass()) {
			case VIDEO:
				if (
						(Cfg.TCODE_ENGINE.get() == getVersion() || params.subTrack != null && params.subTrack > -1) || (
								Cfg.SUB.get() && Cfg.SUB_ALWAYS.get() && fd.getSubtitleStreamsCount(true) == 1
								)
						) {
					return tcodeVideo(fd, pf, params, out);
				}
				break;
			case MUSIC:
				break;
		}
		return false;
	}

	@Override
	public PluginPriority getTranscodePriority() {
		return PluginPriority.HIGH;
	}

	@Override
	public String getVersionInfo() {
		return "VLC " + VlcProc.VERSION;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

}
