/*
 * Produces single JPEG frames with ffmpeg: either a thumbnail stored in the FileData or a scaled
 * image streamed to the caller. Both paths reject pictures wider than MAX_WIDTH before starting a
 * process. They ask for one MJPEG frame at the requested size with audio off, and dispose the
 * process in a finally block.
 */
package com.seltetec.ffmpeg;

import com.seltetec.srv.didl.MediaClass;
import com.seltetec.srv.file.CodecID;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Format;
import com.seltetec.srv.file.Res;
import com.seltetec.util.Streams;

import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class FfmpegImage {

	private static final Logger log = LoggerFactory.getLogger(FfmpegImage.class);

	static final int MAX_WIDTH = 5120;

	static boolean makeThumb(final FileData fd, final Format thumbFormat) throws Exception {
		final Res res = fd.getResolution();
		if (res != null && res.width > MAX_WIDTH) {
			log.debug("Picture width {} exceeds maximum {}", res.width, MAX_WIDTH);
			return false;
		}
		// Only a video with a known duration and no separate thumb source is sought into.
		final boolean offset = fd.getMediaClass() == MediaClass.VIDEO && fd.getDuration() > 0
				&& fd.getThumbSource() == null;
		return makeFfmpegThumb(fd, thumbFormat, offset);
	}

	private static boolean makeFfmpegThumb(final FileData fd, final Format thumbFormat,
			final boolean offset) throws Exception {
		final Ffmpeg ffm = new Ffmpeg();
		if (offset) {
			// seek to 10% of the duration, at most 180 seconds
			final long duration = fd.getDuration() / 1000 / 1000;
			final long start = Math.min(duration * 10 / 100, 180);
			if (start > 0) ffm.setPosition(start);
		}
		if (fd.getThumbSource() == null) {
			ffm.setInputFile(fd.getFile());
		} else {
			ffm.setInputFile(fd.getThumbSource());
		}
		ffm.setFormat(FfmpegFormat.IMAGE2);
		ffm.setVideoCodec(CodecID.CODEC_ID_MJPEG);
		ffm.setVideoFrames(1);
		ffm.disableAudio();
		ffm.setSize(fd.getThumbWidth(), fd.getThumbHeight());
		// With several video streams the first one is mapped explicitly, so the frame comes from
		// it.
		if (fd.getVideoStreamsCount(false) > 1) ffm.map(fd.getFirstVideoStreamIndex());
		try {
			ffm.start();
			final byte[] bytes = Streams.getBytes(ffm.getInputStream(), false);
			if (bytes == null || bytes.length == 0) {
				// Empty output after a seek retries once from the start of the file; offset is
				// false on the retry, so the recursion stops there.
				return offset ? makeFfmpegThumb(fd, thumbFormat, false) : false;
			} else {
				fd.setThumbData(bytes);
				return true;
			}
		} finally {
			ffm.dispose();
		}
	}

	static boolean scaleImage(final FileData fd, final int width, final int height,
			final Format outputFormat,
			final OutputStream out) throws Exception {
		final Res res = fd.getResolution();
		if (res != null && res.width > MAX_WIDTH) {
			log.debug("Picture width {} exceeds maximum {}", res.width, MAX_WIDTH);
			return false;
		}
		final Ffmpeg ffm = new Ffmpeg();
		ffm.setInputFile(fd.getFile());
		ffm.setFormat(FfmpegFormat.IMAGE2);
		ffm.setVideoCodec(CodecID.CODEC_ID_MJPEG);
		ffm.setVideoFrames(1);
		ffm.disableAudio();
		ffm.setSize(width, height);
		try {
			ffm.start();
			Streams.copy(ffm.getInputStream(), out, Streams.BUF_SZ_4K);
		} finally {
			ffm.dispose();
		}
		return true;
	}


}
