/*
 * Collects VLC settings for one run: plain options become prefixed strings in cmd, while transcode
 * and standard sout parameters go to the tcd and std groups. Codec and container enums are mapped
 * to VLC short names, and unmapped values throw IllegalArgumentException before anything is
 * stored. A canvas video filter is created on first canvas use and attached to tcd once. A shared
 * static counter hands out network ports in rotation.
 */
package com.seltetec.vlc;

import com.seltetec.srv.dlna.MimeType;
import com.seltetec.srv.file.CodecID;
import com.seltetec.srv.file.Res;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class Vlc {

	protected static final Logger log = LoggerFactory.getLogger(Vlc.class);

	private static final int[] PORTS = {
			63800, 63801, 63802, 63803, 63804,
			63805, 63806, 63807, 63808, 63809,
	};

	/**
	 * Index of the next port; guarded by the class lock in getNetworkPort and kept in 0..9 between
	 * calls.
	 */
	private static int portIndex = 0;

	/**
	 * Cycles through the ten ports in order, wrapping from 63809 back to 63800, so the eleventh
	 * call returns the same port as the first; synchronized so concurrent callers get different
	 * consecutive entries.
	 */
	protected static synchronized int getNetworkPort() {
		int port = PORTS[portIndex++];
		if (portIndex == PORTS.length)
			portIndex = 0;
		return port;
	}

	private static final DecimalFormatSymbols FORMAT_SYMBOLS = new DecimalFormatSymbols(Locale.ENGLISH);
	private static final DecimalFormat FRAME_RATE_FORMAT = new DecimalFormat("0.00", FORMAT_SYMBOLS);

	/**
	 * Put in front of every string added by add; for example with a prefix of ":" the option
	 * "program" with value 3 becomes ":program=3".
	 */
	private final String cmdPrefix;
	protected final List<String> cmd = new ArrayList<String>();

	protected String input;

	public final VlcTranscode tcd = new VlcTranscode();
	public final VlcStandard std = new VlcStandard();
	private VlcCanvas canvas;

	Vlc(String cmdPrefix) {
		this.cmdPrefix = cmdPrefix;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public void setStartTime(long seconds) {
		add("start-time", Long.toString(seconds));
	}

	public void setStopTime(long seconds) {
		add("stop-time", Long.toString(seconds));
	}

	/**
	 * Only three video codecs map to VLC names, e.g. CODEC_ID_MJPEG becomes "mjpg"; any other
	 * CodecID throws before tcd is touched.
	 */
	public void setVideoCodec(CodecID codec) {
		String name;
		switch (codec) {
			case CODEC_ID_MPEG2VIDEO:
				name = "mp2v";
				break;
			case CODEC_ID_WMV2:
				name = "wmv2";
				break;
			case CODEC_ID_MJPEG:
				name = "mjpg";
				break;
			default:
				throw new IllegalArgumentException("Unrecognized video codec: " + codec);
		}
		tcd.setVcodec(name);
	}

	public void setVideoBitrate(int bitrateKbit) {
		tcd.setVb(bitrateKbit);
	}

	public void setVideoFrameRate(int frameRate) {
		tcd.setFps(Integer.toString(frameRate));
	}

	/**
	 * A null res is ignored here, leaving any earlier width and height in tcd.
	 */
	public void setVideoSize(Res res) {
		if (res != null) {
			tcd.setWidth(res.width);
			tcd.setHeight(res.height);
		}
	}

	public void setVideoProgram(int program) {
		add("program", program);
	}

	/**
	 * Creates the canvas once and registers it as tcd's video filter; every canvas setter calls
	 * this first, so the filter is attached on first use and later calls reuse the same object.
	 */
	private void initCanvas() {
		if (canvas == null) {
			canvas = new VlcCanvas();
			tcd.setVideoFilter(canvas);
		}
	}

	public void setVideoScale(String scaleFloat) {
		tcd.setScale(scaleFloat);
	}

	public void setCanvasSize(Res res) {
		// Unlike setVideoSize, a null res is not checked and fails on field access.
		setCanvasSize(res.width, res.height);
	}

	public void setCanvasSize(int width, int height) {
		initCanvas();
		canvas.setWidth(width);
		canvas.setHeight(height);
	}

	public VlcCanvas getCanvas() {
		initCanvas();
		return canvas;
	}

	public void setCanvasAspectRatio(String aspectRatio) {
		initCanvas();
		canvas.setAspect(aspectRatio);
	}

	public void setAudioTrack(int trackIndexWithinAudioTracks) {
		add("audio-track", trackIndexWithinAudioTracks);
	}

	public void setSubFPS(int subFrameRate) {
		add("sub-fps", subFrameRate);
	}

	public void setSubTrack(int trackIndexWithinSubTracks) {
		add("sub-track", trackIndexWithinSubTracks);
	}

	public void setSubFile(String filePath) {
		add("sub-file", filePath);
	}

	public void setSubEncoding(String enc) {
		add("subsdec-encoding", enc);
	}

	public void setSubOverlay() {
		tcd.setSoverlay(true);
	}

	public void setSubMargin(int margin) {
		add("sub-margin", margin);
	}

	public void setAudioChannels(int channels) {
		tcd.setChannels(channels);
	}

	public void setAudioBitrate(int bitrateKbit) {
		tcd.setAb(bitrateKbit);
	}

	/**
	 * Five audio codecs are mapped, e.g. CODEC_ID_AC3 becomes "a52" and CODEC_ID_PCM_S16BE becomes
	 * "s16b"; others throw.
	 */
	public void setAudioCodec(CodecID codec) {
		String name;
		switch (codec) {
			case CODEC_ID_MP2:
				name = "mp2a";
				break;
			case CODEC_ID_AC3:
				name = "a52";
				break;
			case CODEC_ID_MP3:
				name = "mp3";
				break;
			case CODEC_ID_WMAV2:
				name = "wma";
				break;
			case CODEC_ID_PCM_S16BE:
				name = "s16b";
				break;
			default:
				throw new IllegalArgumentException("Unrecognized audio codec: " + codec);
		}
		tcd.setAcodec(name);
	}

	public void setSampleRate(int sampleRate) {
		tcd.setSampleRate(sampleRate);
	}

	/**
	 * The chosen name goes to std as its mux, e.g. VIDEO_MPEG_TTS gives "ts" and AUDIO_L16 gives
	 * "raw"; unlisted MIME types throw.
	 */
	public void setFormat(MimeType mimeType) {
		String mux;
		switch (mimeType) {
			case VIDEO_MPEG_TTS:
				mux = "ts";
				break;
			case VIDEO_MPEG:
				mux = "ps";
				break;
			case VIDEO_WMV:
				mux = "asf";
				break;
			case VIDEO_AVI:
				mux = "avi";
				break;
			case VIDEO_MP4:
				mux = "mp4";
				break;
			case AUDIO_L16:
				mux = "raw";
				break;
			default:
				throw new IllegalArgumentException("Invalid mux format: " + mimeType);
		}
		std.setMux(mux);
	}

	public void setFileCaching(int millis) {
		add("file-caching", millis);
	}

	public void setPostProcessLevel(int postProcess) {
		add("postproc-q", postProcess);
	}

	public void setMuxCaching(int millis) {
		add("sout-mux-caching", millis);
	}

	public void skipLoopFilter() {
		add("ffmpeg-skiploopfilter", 4);
	}

	public void setSubDelay(int delayTenthOfSecond) {
		add("sub-delay", delayTenthOfSecond);
	}

	/**
	 * Each add overload appends one string to cmd and returns this so calls can be chained; the
	 * int form formats the number in decimal first.
	 */
	protected Vlc add(String command) {
		cmd.add(cmdPrefix + command);
		return this;
	}

	protected Vlc add(String option, String value) {
		cmd.add(cmdPrefix + option + '=' + value);
		return this;
	}

	protected Vlc add(String option, int value) {
		return add(option, Integer.toString(value));
	}

}
