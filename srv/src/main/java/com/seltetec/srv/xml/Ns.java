/*
 * Holds the namespace URI strings used in UPnP and DLNA XML, as constants that other code refers
 * to by name.
 */
package com.seltetec.srv.xml;

import java.io.Serializable;

/**
 * UPnP and DLNA XML namespaces constants.
 */
public final class Ns implements Serializable {
    /**
     * Declared because the class implements Serializable, even though it has no instance fields.
     */
    private static final long serialVersionUID = 4537790658343552943L;

    public static final String AV = "urn:schemas-upnp-org:av:av";
    public static final String DC = "http://purl.org/dc/elements/1.1/";
    public static final String UPNP = "urn:schemas-upnp-org:metadata-1-0/upnp/";
    public static final String DIDL = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/";
    public static final String DLNA = "urn:schemas-dlna-org:metadata-1-0/";
    public static final String MICROSOFT = "urn:schemas-microsoft-com:WMPNSS-1-0/";
    public static final String UPNP_DEV = "urn:schemas-upnp-org:device-1-0";
    public static final String DLNA_DEV = "urn:schemas-dlna-org:device-1-0";
    public static final String PNPX = "http://schemas.microsoft.com/windows/pnpx/2005/11";
}
