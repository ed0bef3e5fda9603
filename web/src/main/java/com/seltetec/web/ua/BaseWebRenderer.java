/*
 * Provides shared behaviour for web clients recognized by their User-Agent header. Each subclass
 * supplies the substrings to look for, and match accepts a request only when the header is
 * present, non-empty and contains every one of them. Instances report no description or
 * protocol-info capability, no watch method and no UPnP services. They offer a fixed set of image
 * DLNA profiles and remap only L16 and WAV audio MIME types.
 */
package com.seltetec.web.ua;

import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.dlna.DlnaRecords;
import com.seltetec.srv.dlna.DlnaResult;
import com.seltetec.srv.dlna.MimeType;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.i18n.SrvMsg;
import com.seltetec.srv.renderer.Renderer;
import com.seltetec.srv.renderer.RendererProvider;
import com.seltetec.srv.service.RequestHeaders;
import com.seltetec.srv.service.UpnpService;
import com.seltetec.srv.service.description.Description;

public abstract class BaseWebRenderer implements RendererProvider {

    protected static final String USER_AGENT = "USER-AGENT";

    /**
     * A single shared empty array, so every call to getUpnpServices returns the same instance.
     */
    private static final UpnpService[] UPNP_SERVICES = new UpnpService[0];

    protected final DlnaRecords records;

    protected BaseWebRenderer() {
        // Each instance builds its own records from twelve image profiles: thumbnail and large
        // sizes for every format, plus small and medium for JPEG.
        records = new DlnaRecords(new DlnaProfile[] {
            DlnaProfile.JPEG_TN,
            DlnaProfile.JPEG_SM,
            DlnaProfile.JPEG_MED,
            DlnaProfile.JPEG_LRG,

            DlnaProfile.PNG_TN,
            DlnaProfile.PNG_LRG,

            DlnaProfile.GIF_TN,
            DlnaProfile.GIF_LRG,

            DlnaProfile.TIFF_TN,
            DlnaProfile.TIFF_LRG,

            DlnaProfile.BMP_TN,
            DlnaProfile.BMP_LRG
        });
    }

    protected abstract String [] getUserAgentMatch ();

    @Override
    public boolean match(RequestHeaders headers) {
        // Matching uses case-sensitive indexOf, so a substring such as IPAD is found only where
        // the header holds it in that exact case. An empty substring array accepts any non-empty
        // header.
        String [] uaparts = getUserAgentMatch();
        String ua = headers.get(USER_AGENT);
        if (ua != null && ua.length() != 0) {
            for (String uapart : uaparts) {
                if (ua.indexOf(uapart) == -1) {
                    // One missing substring rejects the whole request, so all substrings must
                    // appear.
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    @Override
    public void initRenderer(Renderer device, RequestHeaders headers) {
    }

    @Override
    public boolean capDescription() {
        return false;
    }

    @Override
    public boolean capProtocolInfo() {
        return false;
    }

    @Override
    public WatchMethod getWatchMethod() {
        return WatchMethod.NONE;
    }

    @Override
    public void initDescription(Description doc, SrvMsg msg) {
    }

    @Override
    public UpnpService[] getUpnpServices() {
        return UPNP_SERVICES;
    }

    @Override
    public boolean isMusicAlwaysLPCM() {
        return false;
    }

    @Override
    public boolean isLPCMFullFormat() {
        return true;
    }

    @Override
    public DlnaRecords getDlnaRecords() {
        return records;
    }

    @Override
    public String remapMime(FileData fd, MimeType mime) {
       switch (mime) {
       case AUDIO_L16:
           return "audio/aiff";
       case AUDIO_WAV:
           return "audio/wav";
       default:
           // Every other type gives null; subclasses fall back here for types they do not handle
           // themselves.
           return null;
       }
    }

    @Override
    public void adjustDLNA(FileData fd, DlnaResult dr) {
        return;
    }
}
