/*
 * Container names for ffmpeg's -f option; each value is the constant's name in lowercase, so
 * MPEGTS gives "mpegts".
 */
package com.seltetec.ffmpeg;

enum FfmpegFormat {

	IMAGE2, MPEG, MPEGTS, MP4, ASF, VOB, ASF_STREAM;

	public final String format;

	private FfmpegFormat() {
		this.format = name().toLowerCase();
	}

	private FfmpegFormat(final String format) {
		this.format = format;
	}

	@Override
	public String toString() {
		return format;
	}

}
