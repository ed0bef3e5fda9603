/*
 * Holds which wrapped media item and which video, audio and subtitle track indexes a browse entry
 * selects, and converts that choice to and from an id string. toString writes "mt$<oid>$direct"
 * for direct play, or "mt$<oid>$<video>$<audio>" with an optional "$<sub>" field. parse reads the
 * same layout back and uses the number of '$' fields to pick the case. A two-field id such as
 * "mt$<oid>" parses as a container.
 */
package com.seltetec.srv.browse.multitrack;

import com.seltetec.srv.file.Oid;
import com.seltetec.util.Strings;

import java.util.List;

class MultiTrackData {
	private Oid oid;
	private int videoTrack = 0;
	private int audioTrack = 0;
	/**
	 * -1 means no subtitle track; toString then leaves out the fifth field, and parse supplies -1
	 * again when that field is absent.
	 */
	private int subTrack = -1;
	private boolean container = false;
	private boolean direct = false;

	private static final char MT_DELIM_CHAR = '$';
	private static final String DIRECT = "direct";
	
	MultiTrackData() {
	}
	
	MultiTrackData(Oid oid, boolean container, boolean direct) {
		this.oid = oid;
		this.container = container;
		this.direct = direct;
	}
	
	MultiTrackData(Oid oid, int videoTrack, int audioTrack, int subTrack) {
		this.oid = oid;
		this.videoTrack = videoTrack;
		this.audioTrack = audioTrack;
		this.subTrack = subTrack;
	}

	public Oid getOid() {
		return oid;
	}

	public void setOid(Oid oid) {
		this.oid = oid;
	}

	public int getVideoTrack() {
		return videoTrack;
	}

	public void setVideoTrack(int videoTrack) {
		this.videoTrack = videoTrack;
	}

	public int getAudioTrack() {
		return audioTrack;
	}

	public void setAudioTrack(int audioTrack) {
		this.audioTrack = audioTrack;
	}

	public int getSubTrack() {
		return subTrack;
	}

	public void setSubTrack(int subTrack) {
		this.subTrack = subTrack;
	}

	public boolean isContainer() {
		return container;
	}

	public void setContainer(boolean container) {
		this.container = container;
	}

	public boolean isDirect() {
		return direct;
	}

	public void setDirect(boolean direct) {
		this.direct = direct;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		//mt$id$video$audio[$sub] or mt$id$direct
		sb.append("mt").append(MT_DELIM_CHAR).append(oid);
		sb.append(MT_DELIM_CHAR);
		
		// Direct entries carry no track numbers, so the string stops after the oid field.
		if (direct) {
			sb.append(DIRECT);
			return sb.toString();
		}
		
		sb.append(videoTrack).append(MT_DELIM_CHAR).append(audioTrack);
		if (subTrack > -1) {
			sb.append(MT_DELIM_CHAR).append(subTrack);
		}
		return sb.toString();
	}
	
	public static MultiTrackData parse(String value) {
		// Fields are split on '$', so the first field is the prefix, the second is the oid, and
		// the remaining fields are the tracks or the "direct" marker.
		List<String> list = Strings.fastSplit(value, MT_DELIM_CHAR, true);
		switch (list.size()) {
			// For example, "mt$abc" gives two fields and becomes a container with no track choice.
			case 2:
				return new MultiTrackData(new Oid(list.get(1)), true, false);
			case 3:
				// Any three-field value whose last field is not "direct" is rejected with null.
				if (DIRECT.equals(list.get(2))) {
					return new MultiTrackData(new Oid(list.get(1)), false, true);
				}
				return null;
			case 4:
			case 5:
				String video = list.get(2);
				String audio = list.get(3);
				// Missing subtitle field defaults to "-1", so "mt$abc$0$1" yields video 0, audio 1
				// and no subtitle.
				String sub = list.size() == 5 ? list.get(4) : "-1";
				// If any track field is empty, control falls through to the default case and
				// returns null; text that is not a number makes Integer.parseInt throw.
				if (!Strings.empty(video) && !Strings.empty(audio) && !Strings.empty(sub)) {
					return new MultiTrackData(new Oid(list.get(1)),
							Integer.parseInt(video), Integer.parseInt(audio), Integer.parseInt(sub));			
				}
			default:
				return null;
		}
	}	
}
