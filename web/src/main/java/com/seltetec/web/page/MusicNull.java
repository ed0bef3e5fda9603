/*
 * Answers with an empty MPEG audio response: the audio/mpeg content type and zero length, with no
 * body.
 */
package com.seltetec.web.page;

import com.seltetec.srv.dlna.MimeType;

public class MusicNull extends BasePage {

    public void build() throws Exception {
        res.setContentType(MimeType.AUDIO_MPEG.toString());
        res.setContentLength(0);
    }

}
