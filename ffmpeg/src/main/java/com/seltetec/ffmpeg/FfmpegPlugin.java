/*
 * Plugs ffmpeg into the media server as transcoder, info provider, thumbnail maker and image
 * scaler. Info and format lists come from FfprobeInfo and thumbnails and scaling from FfmpegImage.
 * Transcoding goes to FfmpegTranscoder, chosen by the media class of the target profile's MIME
 * type. Thumbnails and images report HIGH priority; transcoding and info report NORMAL.
 */
package com.seltetec.ffmpeg;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Format;
import com.seltetec.srv.plugin.AbstractMediaPlugin;
import com.seltetec.srv.plugin.FormatInfo;
import com.seltetec.srv.plugin.ImagePlugin;
import com.seltetec.srv.plugin.InfoPlugin;
import com.seltetec.srv.plugin.PluginPriority;
import com.seltetec.srv.plugin.ThumbPlugin;
import com.seltetec.srv.plugin.TranscodeParams;
import com.seltetec.srv.plugin.TranscodePlugin;
import com.seltetec.util.Strings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FfmpegPlugin extends AbstractMediaPlugin
		implements TranscodePlugin, InfoPlugin, ThumbPlugin, ImagePlugin {

	private final Logger log = LoggerFactory.getLogger(FfmpegPlugin.class);

	@Override
	public int getVersion() {
		// transcode compares this value with the transcode engine setting and handles video only
		// when the two match.
		return 0;
	}

	@Override
	public String getVersionInfo() {
		final Ffmpeg ffm = new Ffmpeg(Ffmpeg.Action.VERSION);
		ffm.setEnableLog(false);
		try {
			ffm.start();
			// Starts ffmpeg with no options, reads standard error to its end and keeps only the
			// first line.
			String ver = null;
			final BufferedReader br = new BufferedReader(new InputStreamReader(ffm.getErrorStream()));
			while (true) {
				final String line = br.readLine();
				if (line == null) break;
				if (ver == null) ver = line;
			}
			// Text before the first comma of that line, or null if nothing was printed.
			return ver != null ? Strings.fastCharSingleSplit(ver, ',')[0] : ver;
		} catch (final Exception e) {
			log.error("FFmpeg start error", e);
			// Any failure to start or read is logged and reported as this fixed text instead of
			// being thrown.
			return "FFmpeg - INVALID";
		} finally {
			ffm.dispose();
		}
	}

	@Override
	public Collection<FormatInfo> getFormatInfo() {
		return FfprobeInfo.getFormatInfo();
	}

	@Override
	public boolean transcode(final FileData data, final DlnaProfile target,
			final TranscodeParams params,
			final OutputStream out) throws Exception {
		switch (target.getMimeType().getMediaClass()) {
			case PHOTO:
				return FfmpegTranscoder.transcodePhoto(data, target, params, out);
			case MUSIC:
				return FfmpegTranscoder.transcodeAudio(data, target, params, out);
			case VIDEO:
				// Video is declined when another engine is configured, when a subtitle track is
				// requested, or when subtitles are always on and the file has exactly one subtitle
				// stream.
				if (Cfg.TCODE_ENGINE.get() != getVersion()
						|| params.subTrack != null && params.subTrack > -1 ||
						(Cfg.SUB.get()
								&& Cfg.SUB_ALWAYS.get()
								&& data.getSubtitleStreamsCount(true) == 1)) return false;
				else return FfmpegTranscoder.transcodeVideo(data, target, params, out);
		}
		// Any other media class is not handled.
		return false;
	}

	@Override
	public PluginPriority getTranscodePriority() {
		return PluginPriority.NORMAL;
	}

	@Override
	public boolean fillInfo(final FileData data) throws Exception {
		return FfprobeInfo.getInfo(data);
	}

	@Override
	public PluginPriority getInfoPriority() {
		return PluginPriority.NORMAL;
	}

	@Override
	public boolean makeThumb(final FileData data, final Format thumbFormat) throws Exception {
		return FfmpegImage.makeThumb(data, thumbFormat);
	}

	@Override
	public PluginPriority getThumbPriority() {
		return PluginPriority.HIGH;
	}

	@Override
	public boolean scaleImage(final FileData fd, final int width, final int height,
			final Format outputFormat, final OutputStream out) throws Exception {
		return FfmpegImage.scaleImage(fd, width, height, outputFormat, out);
	}

	@Override
	public PluginPriority getImagePriority() {
		return PluginPriority.HIGH;
	}

}
