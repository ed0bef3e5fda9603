/*
 * Catch-all renderer provider: it matches every request, creates its UPnP services once at
 * construction and answers the capability and DLNA queries with fixed defaults. Subclasses can
 * override these hooks and use the protected helpers to load icons from the classpath and to build
 * record sets from a list of profiles.
 */
package com.seltetec.srv.renderer;

import com.seltetec.srv.dlna.DlnaBasicRecords;
import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.dlna.DlnaRecord;
import com.seltetec.srv.dlna.DlnaRecords;
import com.seltetec.srv.dlna.DlnaResult;
import com.seltetec.srv.dlna.MimeType;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.i18n.SrvMsg;
import com.seltetec.srv.service.ConnectionManager1;
import com.seltetec.srv.service.ContentDirectory1;
import com.seltetec.srv.service.RequestHeaders;
import com.seltetec.srv.service.UpnpService;
import com.seltetec.srv.service.description.Description;
import com.seltetec.util.Streams;

import java.io.InputStream;
import java.util.List;

public class DefaultRendererProvider implements RendererProvider {

    private static final String NAME = "UPnP/DLNA compatible";

    public String getName() {
        return NAME;
    }

    private final UpnpService[] services;

    public DefaultRendererProvider() {
        // createUpnpServices is overridable and runs inside this constructor, so an override runs
        // before any subclass fields are initialised.
        services = createUpnpServices();
    }

    protected UpnpService[] createUpnpServices() {
        return new UpnpService[]{new ConnectionManager1(), new ContentDirectory1()};
    }

    /**
     * Always true, so this provider, placed last in the factory's list, catches every request that
     * no other provider matched.
     */
    public boolean match(RequestHeaders headers) {
        return true;
    }

    public void initRenderer(Renderer renderer, RequestHeaders headers) {
    }

    public boolean capDescription() {
        return true;
    }

    public boolean capProtocolInfo() {
        return true;
    }

    public final UpnpService[] getUpnpServices() {
        return services;
    }

    public void initDescription(Description doc, SrvMsg msg) {
    }

    public WatchMethod getWatchMethod() {
        return WatchMethod.NONE;
    }

    public boolean isMusicAlwaysLPCM() {
        return false;
    }

    public boolean isLPCMFullFormat() {
        return true;
    }

    public DlnaProfile getVideoTranscodeProfile(FileData fd) {
        // The same profile is returned for every file; the argument is not consulted.
        return DlnaProfile.MPEG_PS_PAL;
    }

    public DlnaRecords getDlnaRecords() {
        return DlnaBasicRecords.get();
    }

    public String remapMime(FileData fd, MimeType mime) {
        return null;
    }

    /**
     * Adds the icon only when the resource exists; a missing resource is skipped without error.
     */
    protected void loadIcon(List<RendererIcon> icons, String mimeType, String clsPath, int widthHeight) {
        RendererIcon icon = loadIcon(mimeType, clsPath, widthHeight);
        if (icon != null) {
            icons.add(icon);
        }
    }

    protected RendererIcon loadIcon(String mimeType, String clsPath, int widthHeight) {
        // Resolved through getClass(), so a relative path is looked up next to the concrete
        // subclass rather than next to this class.
        InputStream is = getClass().getResourceAsStream(clsPath);
        if (is == null) {
            return null;
        }
        try {
            // The single size is used for both width and height, and depth is fixed at 24; any
            // read failure is rethrown as an unchecked exception.
            return new RendererIcon(mimeType, widthHeight, widthHeight, 24, Streams.getBytes(is, true));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected DlnaRecords loadRecords(DlnaProfile[] profiles) {
        DlnaRecords records = new DlnaRecords();
        // Each profile gets a DlnaRecord built from that profile alone.
        for (DlnaProfile profile : profiles) {
            records.put(profile, new DlnaRecord(profile));
        }
        return records;
    }

    public void adjustDLNA(FileData fd, DlnaResult dr) {
    }

}
