/*
 * Builds an ffmpeg command line one argument at a time and runs it as a process through the
 * inherited start, reading the result from the process output. Each setter appends options in call
 * order, so input options such as -ss must come before setInputFile and output options after it.
 * Video filters gather in vf and, for transcoding, are written only in onStart together with the
 * pipe:1 output target, so they end the command. The VERSION action adds no options at all.
 */
package com.seltetec.ffmpeg;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.file.CodecID;
import com.seltetec.srv.file.Res;
import com.seltetec.srv.util.TranscodeProcess;
import com.seltetec.util.Strings;

import java.io.File;
import java.text.DecimalFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class Ffmpeg extends TranscodeProcess {

	enum Action {
		TRANSCODE, VERSION
	}

	private static final Logger log = LoggerFactory.getLogger(Ffmpeg.class);
	/**
	 * Executable path built from the application directory plus the ffmpeg, bin and ffmpeg
	 * segments.
	 */
	private static final String ffmpeg = getBinaryPath(
			new String[] {
					Cfg.APP_DIR.getPath(),
					"ffmpeg", "bin", "ffmpeg" });

	/**
	 * Counts the log lines seen so far by acceptLog.
	 */
	private int logLine;
	private Action action;

	final VideoFilter vf = new VideoFilter();

	Ffmpeg() {
		this(Action.TRANSCODE);
	}

	Ffmpeg(final Action action) {
		super(ffmpeg, log);
		this.action = action;
		if (action == Action.TRANSCODE) {
			// The debug transcoding setting selects error-level logging; otherwise ffmpeg runs
			// quietly.
			add("-loglevel", Cfg.DEBUG_TRANSCODE.get() ? "error" : "quiet");
			add("-v", "-10");
		}
	}

	public void setExitOnError() {
		add("-xerror");
	}

	/**
	 * Options added before this call apply to the input file, so -ss placed here seeks within the
	 * input. The orientation is applied by the server, so ffmpeg must not turn the input itself.
	 */
	public void setInputFile(final File file) {
		add("-noautorotate").add("-i").add(file.getPath());
	}

	public void setPosition(final long seconds) {
		add("-ss").add(Long.toString(seconds));
	}

	public void setInputTimeOffset(final long seconds) {
		add("-itsoffset").add(Long.toString(seconds));
	}

	public void setVideoFrames(final long frames) {
		add("-vframes").add(Long.toString(frames));
	}

	public void setDataFrames(final long frames) {
		add("-dframes").add(Long.toString(frames));
	}

	public void setSize(final int width, final int height) {
		add("-s").add(width + "x" + height);
	}

	public void setSize(final Res res) {
		add("-s").add(res.width + "x" + res.height);
	}

	public void setAspect(final String aspect) {
		add("-aspect", aspect);
	}

	public void setAspect(final double aspect) {
		// Up to four decimals with no trailing zeros: 16/9 gives "1.7778" and 1.5 gives "1.5".
		final DecimalFormat df = new DecimalFormat("0.####", DECIMAL_FORMAT_SYMBOLS);
		setAspect(df.format(aspect));
	}

	public void setForceKeyFrames(final Long... times) {
		// Times are joined with commas, so 0, 10, 20 gives "0,10,20".
		add("-force_key_frames", Strings.join(times, ","));
	}

	public void setFormat(final FfmpegFormat format) {
		add("-f").add(format.format);
	}

	public void setFormat(final String format) {
		add("-f").add(format);
	}

	public void setVideoCodec(final String codec) {
		add("-vcodec").add(codec);
	}

	public void setVideoCodec(final CodecID codec) {
		// The codec's short name, lowercased, serves as the ffmpeg codec name.
		add("-vcodec").add(codec.shortName().toLowerCase());
	}

	public void setVideoBitrate(final int bitRate) {
		add("-b", bitRate);
	}

	public void setVideoFrameRate(final double rate) {
		add("-r").add(formatFrameRate(rate));
	}

	public void setSameQuality() {
		add("-sameq");
	}

	public void setBufferSize(final int size) {
		add("-bufsize", size);
	}

	public void setBufferSize(final String size) {
		add("-bufsize", size);
	}

	public void disableVideo() {
		add("-vn");
	}

	/**
	 * The yadif filter, since ffmpeg 5 has no -deinterlace option.
	 */
	public void setDeinterlace() {
		// A null value adds the filter with no arguments; it reaches the command line only in
		// onStart.
		vf.put("yadif", null);
	}

	public void setCopyTimestamps() {
		add("-copyts");
	}

	public void setMuxPreload(final int seconds) {
		add("-muxpreload").add(seconds);
	}

	public void setGenPTS() {
		add("-fflags").add("+genpts");
	}

	public void readAtNativeSpeed() {
		add("-re");
	}

	public void setThreads(final int threadsCount) {
		add("-threads", threadsCount);
	}

	public void copyInitialNonKeyFrames() {
		add("-copyinkf");
	}

	public void map(final int stream) {
		// Selects a stream by its index in the first input, input 0.
		add("-map", "0:" + stream);
	}

	public void setKeyFrame(final int interval) {
		add("-g", interval);
	}

	public void setBFrames(final int interval) {
		add("-bf", interval);
	}

	public void setQscale(final int value) {
		add("-qscale", value);
	}

	public void setMuxrate(final int rate) {
		add("-muxrate", rate);
	}

	public void setMotionEstimation(final String value) {
		add("-me_method", value);
	}

	public void setIntra() {
		add("-intra");
	}

	public void setPadding(final int w, final int h, final int x, final int y,
			final String hexColor) {
		add("-padtop", y);
		add("-padbottom", y);
		add("-padcolor", hexColor);
	}

	public void setAudioCodec(final String codec) {
		add("-acodec").add(codec);
	}

	public void setAudioCodec(final CodecID codec) {
		add("-acodec").add(codec.shortName().toLowerCase());
	}

	public void setAudioChannels(final int channels) {
		add("-ac").add(Integer.toString(channels));
	}

	public void setAudioBitrate(final int bitRate) {
		add("-ab").add(Integer.toString(bitRate));
	}

	public void disableAudio() {
		add("-an");
	}

	public void setAudioSync(final int samplesPerSecond) {
		add("-async").add(samplesPerSecond);
	}

	public void setAudioSampleRate(final int sampleRate) {
		add("-ar", sampleRate);
	}

	public void setSubtitlesCodec(final String codec) {
		add("-scodec").add(codec);
	}

	@Override
	protected void onStart() {
		if (action == Action.TRANSCODE) {
			// Filters and the output target go last, after every setter has run. pipe:1 sends the
			// encoded data to standard output, which callers read through getInputStream.
			if (vf.hasFilters()) add("-vf", vf.toString());
			add("pipe:1");
		}
	}

	@Override
	public boolean acceptLog(final String line) {
		// Accepts a line only from the eleventh on, so the first ten lines are not logged.
		return ++logLine > 10;
	}

}
