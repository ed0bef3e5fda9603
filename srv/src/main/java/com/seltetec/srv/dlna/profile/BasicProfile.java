/*
 * Abstract base for a media profile that holds a name, MIME type, Res value, allowed video and
 * audio codec lists and a virtual flag, with each subclass deciding through match whether a file
 * fits.
 */
package com.seltetec.srv.dlna.profile;

import com.seltetec.srv.dlna.MimeType;
import com.seltetec.srv.file.CodecID;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Res;

import java.io.Serializable;

public abstract class BasicProfile implements Serializable {
	protected String	name;
	protected MimeType	mimeType;
	protected Res		res;
	protected CodecID[] videoCodecs;
	protected CodecID[] audioCodecs;
	protected boolean	virtual;

	{
		// The name defaults to the concrete subclass's simple name, and the codec lists start
		// empty so their getters return an empty array instead of null until set.
		name = getClass().getSimpleName();
		videoCodecs = new CodecID[0];
		audioCodecs = new CodecID[0];
	}

	public String getName() {
		return name;
	}

	protected void setName(String name) {
		this.name = name;
	}

	public MimeType getMimeType() {
		return mimeType;
	}

	protected void setMimeType(MimeType mimeType) {
		this.mimeType = mimeType;
	}

	public Res getRes() {
		return res;
	}

	public void setRes(Res res) {
		this.res = res;
	}

	public CodecID[] getVideoCodecs() {
		return videoCodecs;
	}

	protected void setVideoCodecs(CodecID ... codecs) {
		this.videoCodecs = codecs;
	}

	public CodecID[] getAudioCodecs() {
		return audioCodecs;
	}

	protected void setAudioCodecs(CodecID ... codecs) {
		this.audioCodecs = codecs;
	}

	public boolean isVirtual() {
		return virtual;
	}

	protected void setVirtual(boolean virtual) {
		this.virtual = virtual;
	}

	public abstract boolean match(FileData fd);

	/**
	 * Profiles compare by runtime class alone, so two instances of one subclass are equal whatever
	 * their fields; hashCode follows the same rule.
	 */
	public boolean equals(Object obj) {
		return this == obj || (obj != null && obj.getClass() == getClass());
	}

	public int hashCode() {
		return getClass().hashCode();
	}
}
