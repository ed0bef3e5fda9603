/*
 * Describes one DLNA media profile: mime type, maximum resolution, accepted codecs, and upper
 * limits for bit rates, channels and sample rate, plus an MPEG stamp and a virtual flag. Every
 * constructor chains to the full one, filling unused limits with 0, empty codec arrays, a NONE
 * stamp and virtual false. Rates are given in kilo units and stored multiplied by 1000. The
 * resolver scans then compare them directly against file values.
 */
package com.seltetec.srv.dlna;

import com.seltetec.srv.didl.MediaClass;
import com.seltetec.srv.file.CodecID;
import com.seltetec.srv.file.MpegStamp;
import com.seltetec.srv.file.Res;

import java.io.Serializable;

/**
 * Profile
 *
 *
 */

public class Profile implements Serializable {
	private static final long serialVersionUID = -212768283390844668L;
	private final String name;
	private final MimeType mime;

	/**
	 * Null for the profiles built by the audio and name-only constructors.
	 */
	private final Res res;

	private final CodecID[] videoCodecs;
	private final int videoBitRate;
	private final double videoFrameRate;
	private final CodecID[] audioCodecs;
	private final int audioBitRate;
	private final int channels;
	private final int sampleRate; // HZ
	private final MpegStamp mpegStamp;
	private final boolean virtual;

	/**
	 * Only name and mime: no resolution, no codecs and all limits zero.
	 */
	public Profile(String name, MimeType mime) {
		this(name, mime, null, CodecID.EMPTY, 0, 0, CodecID.EMPTY, 0, 0, 0, MpegStamp.NONE);
	}

	public Profile(String name, MimeType mime, Res res, CodecID videoCodecs) {
		this(name, mime, res, CodecID.ary(videoCodecs), 0, 0, CodecID.EMPTY, 0, 0, 0, MpegStamp.NONE);
	} // Profile

	/**
	 * Takes channels before audioBitRate, while the video constructors take audioBitRate before
	 * channels.
	 */
	public Profile(String name, MimeType mime, CodecID[] audioCodecs, int channels, int audioBitRate, int sampleRate) {
		this(name, mime, null, CodecID.EMPTY, 0, 0, audioCodecs, audioBitRate, channels, sampleRate, MpegStamp.NONE);
	}

	public Profile(String name, MimeType mime, CodecID audioCodec, int channels, int audioBitRate, int sampleRate) {
		this(name, mime, null, CodecID.EMPTY, 0, 0, CodecID.ary(audioCodec), audioBitRate, channels, sampleRate, MpegStamp.NONE);
	}

	/**
	 * Wraps the single codecs into arrays with CodecID.ary.
	 */
	public Profile(String name, MimeType mime, Res res, CodecID videoCodec, int videoBitRate, double videoFrameRate, CodecID audioCodec,
			int audioBitRate, int channels, int sampleRate) {
		this(name, mime, res, CodecID.ary(videoCodec), videoBitRate, videoFrameRate, CodecID.ary(audioCodec), audioBitRate, channels,
				sampleRate, MpegStamp.NONE);
	}

	public Profile(String name, MimeType mime, Res res, CodecID[] videoCodecs, int videoBitRate, double videoFrameRate, CodecID[] audioCodecs,
			int audioBitRate, int channels, int sampleRate) {
		this(name, mime, res, videoCodecs, videoBitRate, videoFrameRate, audioCodecs, audioBitRate, channels, sampleRate, MpegStamp.NONE);
	}

	public Profile(String name, MimeType mime, Res res, CodecID[] videoCodecs, int videoBitRate, double videoFrameRate, CodecID[] audioCodecs,
			int audioBitRate, int channels, int sampleRate, MpegStamp mpegStamp) {
		this(name, mime, res, videoCodecs, videoBitRate, videoFrameRate, audioCodecs, audioBitRate, channels, sampleRate, mpegStamp, false);
	} // Profile

	public Profile(String name, MimeType mime, Res res, CodecID[] videoCodecs,
			int videoBitRate, double videoFrameRate,
			CodecID[] audioCodecs, int audioBitRate, int channels, int sampleRate,
			MpegStamp mpegStamp, boolean virtual) {
		this.name = name;
		this.mime = mime;

		this.res = res;
		// Stored by reference, and the getter returns the same array, so a change to it affects
		// every user of the profile.
		this.videoCodecs = videoCodecs;
		// video bit rate is given in kilobits per second
		this.videoBitRate = videoBitRate * 1000;
		this.videoFrameRate = videoFrameRate;

		this.audioCodecs = audioCodecs;
		// audio bit rate is given in kilobits per second
		this.audioBitRate = audioBitRate * 1000;
		this.channels = channels;
		// sample rate in Kilo(!) Hz
		this.sampleRate = sampleRate * 1000;

		this.mpegStamp = mpegStamp;
		this.virtual = virtual;
	} // Profile

	public String getName() {
		return this.name;
	}

	public MimeType getMimeType() {
		return this.mime;
	} // getMimeType

	public Res getRes() {
		return this.res;
	} // getRes

	public CodecID[] getVideoCodecs() {
		return this.videoCodecs;
	} // getVideoCodecs

	/**
	 * Compares by identity. An empty codec array never matches.
	 */
	public boolean hasVideoCodec(CodecID codec) {
		for (CodecID c : this.videoCodecs) {
			if (c == codec) {
				return true;
			}
		}
		return false;
	} // hasVideoCodec

	public int getVideoBitRate() {
		return this.videoBitRate;
	} // getVideoBitRate

	public double getVideoFrameRate() {
		return this.videoFrameRate;
	} // getVideoFrameRate

	public CodecID[] getAudioCodecs() {
		return this.audioCodecs;
	} // getAudioCodecs

	public boolean hasAudioCodec(CodecID codec) {
		for (CodecID c : this.audioCodecs) {
			if (c == codec) {
				return true;
			}
		}
		return false;
	} // hasAudioCodec

	public int getAudioBitRate() {
		return this.audioBitRate;
	} // getAudioBitRate

	public int getChannels() {
		return this.channels;
	}

	public int getSampleRate() {
		return this.sampleRate;
	} // getSampleRate

	public MediaClass getMediaClass() {
		return mime.getMediaClass();
	} // getMediaClass

	public MpegStamp getMpegStamp() {
		return mpegStamp;
	}

	/**
	 * True only when the mime is MPEG video and MPEG-2 is among the codecs.
	 */
	public boolean isMpegPs2() {
		return mime == MimeType.VIDEO_MPEG && hasVideoCodec(CodecID.CODEC_ID_MPEG2VIDEO);
	} // isMpegPs2

	/**
	 * Matches only the plain transport-stream stamp, not the DLNA stamp variants.
	 */
	public boolean isMpegTransportStream() {
		return mpegStamp == MpegStamp.MPEG_TRANSPORT_STREAM;
	} // isMpegTransportStream

	public boolean isMpegStampNone() {
		return mpegStamp == MpegStamp.NONE;
	} // isMpegStampNone

	/**
	 * Set only through the full constructor. When match guesses a virtual profile, it is removed
	 * from the record.
	 */
	public boolean isVirtual() {
		return virtual;
	}

} // Profile
