/*
 * Lets a video that has more than one video, audio or subtitle track be browsed as a folder of
 * playable variants. customize replaces such a video with a MultiTrackFolder. listData expands
 * that folder into one clone per track combination, plus an optional direct entry, and gives each
 * clone an id built by MultiTrackData. getFileData later parses such an id, loads the underlying
 * item and sets the chosen tracks on it. saveData writes a folder's wrapped data back under the
 * item's own oid.
 */
package com.seltetec.srv.browse.multitrack;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.browse.BrowseRequest;
import com.seltetec.srv.browse.BrowserPluginBase;
import com.seltetec.srv.browse.ListDataVisitor;
import com.seltetec.srv.didl.MediaClass;
import com.seltetec.srv.dlna.DlnaResolver;
import com.seltetec.srv.dlna.DlnaResult;
import com.seltetec.srv.file.CodecType;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Oid;
import com.seltetec.srv.file.StreamData;
import com.seltetec.srv.i18n.SrvMsg;
import com.seltetec.util.Priority;
import com.seltetec.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiTrackPlugin extends BrowserPluginBase {
	static final String PREFIX = "mt$";
	
	private static final String UNDEF_LANG = "und";
	private static final String LANG_KEY = "language";

	private final SrvMsg msg = Cfg.msg;
	
	@Override
	public String getName() {
		return "MultiTrack";
	}
	
	@Override
	public FileData getFileData(Oid oid) throws Exception {
		if (!isMultiTrack(oid)) {
			return null;
		}
		
		MultiTrackData md = MultiTrackData.parse(oid.id);
		if (md == null) {
			return null;
		}
		
		// Loads the underlying item through the other plugins, using the oid taken from the
		// multi-track id.
		FileData fd = plugins().getFileData(md.getOid());
		if (fd == null) {
			return null;
		}
		if (md.isContainer()) {
			return new MultiTrackFolder(fd);
		} else if (md.isDirect()) {
			return fd;
		}
		
		//set custom tracks to unwrap data
		fd.setCustomVideoTrack(md.getVideoTrack());
		fd.setCustomAudioTrack(md.getAudioTrack());
		fd.setCustomSubTrack(md.getSubTrack());
		return fd;
	}

	@Override
	public boolean saveData(FileData fd) throws Exception {
		if (!isMultiTrack(fd)) {
			return false;
		}
		
		MultiTrackData md = MultiTrackData.parse(fd.getOid().id);
		if (md == null) {
			return false;
		}
		// Track and direct entries have nothing of their own to store, so they report success
		// without saving.
		if (!(fd instanceof MultiTrackFolder)) {
			return true;
		}
		
		//save the wrapped data under its original oid
		MultiTrackFolder mtf = (MultiTrackFolder) fd;
		FileData baseData = mtf.unwrap();
		Oid mtoid = baseData.getOid();
		// Swaps in the original oid only for the duration of the save, then puts the previous oid
		// back so the wrapped object keeps the id it had before.
		baseData.setOid(md.getOid());
		
		plugins().saveFileData(baseData);
		
		baseData.setOid(mtoid);
		
		return true;
	}
	
	private boolean isMultiTrack(FileData fd) {
		return isMultiTrack(fd.getOid());
	}
	
	private boolean isMultiTrack(Oid oid) {
		return oid.startsWith(PREFIX);
	}
	
	@Override
	public int getChildCount(FileData fd) throws Exception {
		if (!isMultiTrack(fd)) {
			return 0;
		}
		int vt = fd.getVideoStreamsCount(true);
		int at = fd.getAudioStreamsCount(true);
		int st = getSubtitleStreamsCount(fd, at);
		// Each video track gets one entry per audio track, plus one per audio and subtitle pair.
		// For example, 2 video, 2 audio and 3 subtitle tracks give 2 * (2 + 2*3) = 16.
		return vt * (at + at * st);
	}
	
	@Override
	public void listData(BrowseRequest req, FileData parent, ListDataVisitor visitor) throws Exception {
		if (!isMultiTrack(parent)) {
			return;
		}
		MultiTrackData md = MultiTrackData.parse(parent.getOid().id);
		if (md == null) {
			return;
		}
		
		List<FileData> fdlist = new ArrayList<FileData>();
		// Clears any track choice left on the parent, so the renderer match and the clones below
		// start from the file's own streams.
		parent.resetCustomTracks();
		
		DlnaResult dr = DlnaResolver.match(parent, req.rdr);
		// A direct entry is offered only when the renderer matches without transcoding.
		if (dr != null && !dr.transcode) {
			Oid direct = new Oid(new MultiTrackData(md.getOid(), false, true).toString());
			fdlist.add(cloneData(parent, parent.getOid(), direct, "[" + msg.tracksDirect() + "] " + parent.getTitle()));
		}
		
		//video tracks
		List<String> videos = getVideoNames(parent);
		//audio tracks
		List<String> audios = getLangNames(parent, CodecType.CODEC_TYPE_AUDIO);
		//subtitle tracks
		List<String> subs = Cfg.SUB.get() ? getLangNames(parent, CodecType.CODEC_TYPE_SUBTITLE) : Collections.<String>emptyList();
		
		boolean multiVideo = videos.size() > 1;
		for (int v = 0; v < videos.size(); v++) {
			// md is reused for every entry. toString is called at once for each Oid, so each clone
			// gets the track values that are current at that moment.
			md.setVideoTrack(v);
			// The audio-only pass must run with no subtitle, so -1 is set before it; the sub pass
			// below then sets a subtitle index for each entry.
			md.setSubTrack(-1);
			
			//Audio only
			for (int a = 0; a < audios.size(); a++) {
				String title = getAudioTitle(parent, videos.get(v), audios.get(a), multiVideo);
				md.setAudioTrack(a);

				fdlist.add(cloneData(parent, parent.getOid(), new Oid(md.toString()), title));
			}
			
			if (subs.size() == 0) {
				continue;
			}
			
			//Audio and subs
			for (int a = 0; a < audios.size(); a++) {
				for (int s = 0; s < subs.size(); s++) {
					String title = getAudioSubTitle(parent, videos.get(v), audios.get(a), subs.get(s), multiVideo);
					md.setAudioTrack(a);
					md.setSubTrack(s);
					
					fdlist.add(cloneData(parent, parent.getOid(), new Oid(md.toString()), title));
				}
			}
		}
		
		for (FileData fd : fdlist) {
			visitor.add(fd);
		}
	}

	private String getAudioTitle(FileData fd, String video, String audio, boolean multiVideo) {
		// The video name is shown only when there is more than one video track; otherwise the
		// label names just the audio track.
		return "[" + (multiVideo ? msg.audioVideoTrack(video, audio) : msg.audioTrack(audio)) + "] " + fd.getTitle();
	}
	
	private String getAudioSubTitle(FileData fd, String video, String audio, String sub, boolean multiVideo) {
		return "[" + (multiVideo ? msg.audioVideoSubTrack(video, audio, sub) : msg.audioSubTrack(audio, sub)) + "] " + fd.getTitle();
	}
	
	private FileData cloneData(FileData fileData, Oid parentOid, Oid oid, String title) {
		// Each entry is a clone, so the per-entry oid, parent and title do not change the parent
		// item.
		FileData fd = fileData.clone();		
		
		fd.setOid(oid);
		fd.setParent(parentOid);
		if (title != null) {
			fd.setCustomTitle(title);
		}
		
		return fd;
	}
	
	private List<String> getLangNames(FileData fd, CodecType codecType) {
		// Entries are counted only over valid streams of the requested type, so the fallback index
		// is 1-based within that type.
		List<String> names = new ArrayList<String>(6);
		int index = 1;
		for (StreamData sd : fd.getStreams()) {
			if (sd.getCodecType() == codecType && sd.isValid()) {
				names.add(getLanguage(sd, index++));
			}
		}
		
		return names;
	}
	
	private List<String> getVideoNames(FileData fd) {
		List<String> names = new ArrayList<String>(3);
		int index = 1;
		for (StreamData sd : fd.getStreams()) {
			// Videos are named "1", "2" and so on, in stream order.
			if (sd.isVideo() && sd.isValid()) {
				names.add(Integer.toString(index++));
			}
		}
		
		return names;		
	}
	
	private String getLanguage(StreamData sd, int index) {
		String lang = sd.getLanguage();
		// Uses the stream's language, falling back to the "language" metadata value, and then to
		// the stream's index. "und" counts as unknown, the same as an empty value.
		if (Strings.empty(lang) || lang.equals(UNDEF_LANG)) {
			lang = sd.getMetaValue(LANG_KEY);
		}
		
		return Strings.empty(lang) || lang.equals(UNDEF_LANG) 
				? Integer.toString(index) : lang;
	}
	
	@Override
	public FileData customize(FileData parent, FileData fd) {
		if (fd == null) {
			return fd;
		}
		
		//disable for: music, images, playlists, collections
		if (fd.getMediaClass() != MediaClass.VIDEO
				|| fd.getOid().startsWith(PREFIX) || fd.isDirectory()) {
			return fd;
		}
		
		
		int videoTracks = fd.getVideoStreamsCount(true);
		int audioTracks = fd.getAudioStreamsCount(true);
		int subTracks = getSubtitleStreamsCount(fd, audioTracks);
		
		//single tracks only
		if (videoTracks == 1 && audioTracks == 1 && subTracks == 0) {
			return fd;
		}
		
		return new MultiTrackFolder(fd);
	}
	
	private int getSubtitleStreamsCount(FileData fd, int audioCount) {
		if (!Cfg.SUB.get()) {
			return 0;
		}
		int scount = fd.getSubtitleStreamsCount(true);
		// With subtitles always on, a single subtitle next to a single audio track is not counted,
		// so such a file is not turned into a folder on that account alone.
		if (scount == 1 && Cfg.SUB_ALWAYS.get() && audioCount == 1) {
			scount = 0;
		}
		
		return scount;
	}
	
	
	public Priority getPriority() {
		return Priority.LOWER;
	}
}
