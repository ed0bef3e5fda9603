/*
 * Recognizes clients whose User-Agent contains QUICKTIME, keeps every inherited default and
 * returns no video transcode profile.
 */
package com.seltetec.web.ua;

import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.file.FileData;

public class QuickTime extends BaseWebRenderer {
    private static final String NAME = "QuickTime";
    private static final String[] UA = { "QUICKTIME" };

    @Override
    protected String[] getUserAgentMatch() {
        return UA;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public DlnaProfile getVideoTranscodeProfile(FileData fd) {
        return null;
    }
}
