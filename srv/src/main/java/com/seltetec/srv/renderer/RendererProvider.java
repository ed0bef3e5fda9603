/*
 * Contract for a family of renderers. RendererFactory asks each provider whether it matches a
 * request, and the chosen one supplies the UPnP services, description hooks, watch method and
 * media decisions (LPCM, transcode profile, mime remapping, DLNA adjustment). It also supplies the
 * DLNA records required by DlnaRecordsProvider.
 */
package com.seltetec.srv.renderer;

import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.dlna.DlnaRecordsProvider;
import com.seltetec.srv.dlna.DlnaResult;
import com.seltetec.srv.dlna.MimeType;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.i18n.SrvMsg;
import com.seltetec.srv.service.RequestHeaders;
import com.seltetec.srv.service.UpnpService;
import com.seltetec.srv.service.description.Description;

public interface RendererProvider extends DlnaRecordsProvider {

    String getName();

    boolean match(RequestHeaders headers);

    void initRenderer(Renderer renderer, RequestHeaders headers);

    boolean capDescription();

    boolean capProtocolInfo();

    /**
     * The default provider returns NONE.
     */
    public enum WatchMethod {
        NONE, PING, LOCATION
    }

    public WatchMethod getWatchMethod();

    void initDescription(Description doc, SrvMsg msg);

    UpnpService[] getUpnpServices();

    boolean isMusicAlwaysLPCM();

    boolean isLPCMFullFormat();

    DlnaProfile getVideoTranscodeProfile(FileData fd);

    String remapMime(FileData fd, MimeType mime);

    void adjustDLNA(FileData fd, DlnaResult dr);

}
