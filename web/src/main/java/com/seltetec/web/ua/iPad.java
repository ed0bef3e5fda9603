/*
 * Recognizes clients whose User-Agent contains IPAD. For MP4 video and AAC audio it picks the MIME
 * type from a fixed extension table, and it leaves all other types to the base mapping.
 */
package com.seltetec.web.ua;

import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.dlna.MimeType;
import com.seltetec.srv.file.FileData;
import com.seltetec.util.Maps;

import java.util.Map;

public class iPad extends BaseWebRenderer {
    private static final String NAME = "iPad";
    private static final String[] UA_MATCH = { "IPAD" };

    private static final Map<String,String> extMime
        = Maps.hashMap("mov","video/quicktime",
                       "qt","video/quicktime",
                       "mqv","video/quicktime",
                       "m4v","video/x-m4v",
                       "m4a","audio/x-m4a",
                       "m4b","audio/x-m4b");

    @Override
    protected String[] getUserAgentMatch() {
        return UA_MATCH;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public DlnaProfile getVideoTranscodeProfile(FileData fd) {
        return null;
    }

    @Override
    public String remapMime(FileData fd, MimeType mime) {
	switch (mime) {
	case VIDEO_MP4:
	case AUDIO_AAC:
	    // The lookup uses the file's extension, so an MP4 file with extension m4v gives
	    // video/x-m4v. An extension missing from the table gives null rather than the base
	    // mapping.
	    return extMime.get(fd.getExtension());
	default:
	    return super.remapMime(fd, mime);
	}
    }
}
