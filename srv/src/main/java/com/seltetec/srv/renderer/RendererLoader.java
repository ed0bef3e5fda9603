/*
 * Background thread that fetches a renderer's UPnP device description from its location URL,
 * stores the raw XML, downloads the icons it lists and copies the name, manufacturer, model and
 * UDN fields onto the renderer. The loaded flag is raised before loading and cleared on any
 * failure. A RENDERER_LOADED event is posted only when loading succeeded while the server is still
 * active.
 */
package com.seltetec.srv.renderer;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.Server;
import com.seltetec.srv.event.EventType;
import com.seltetec.srv.event.ServerEvent;
import com.seltetec.srv.xml.Soap;
import com.seltetec.srv.xml.Xml;
import com.seltetec.util.Streams;
import com.seltetec.util.URLS;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class RendererLoader extends Thread {

    private static final Logger log = LoggerFactory.getLogger(RendererLoader.class);

    private static final String NS = "urn:schemas-upnp-org:device-1-0";
    private static final String ACTION = "\"urn:schemas-upnp-org:service:ConnectionManager:1#GetProtocolInfo\"";

    private static final QName QN_PROTOCOL_INFO = new QName("urn:schemas-upnp-org:service:ConnectionManager:1", "GetProtocolInfo", "u");

    private static final String ICON_TAG = "icon";
    private static final String SERVICE_TAG = "service";

    private final Server srv;
    private final Renderer renderer;

    RendererLoader(Server srv, Renderer renderer) {
        super("RenderLoader");
        // Daemon, so a pending load does not keep the JVM alive.
        setDaemon(true);
        this.srv = srv;
        this.renderer = renderer;
    }

    public void run() {
        try {
            // Set first, so the renderer already counts as loaded while the fetch runs; each
            // failure path clears it again.
            renderer.setLoaded(true);
            log.debug("Loading renderer: {}", renderer.getLocation());
            load();
            log.debug("Renderer loaded : {}", renderer.getLocation());
        } catch (InterruptedException e) {
            /* bye... */
            renderer.setLoaded(false);
        } catch (Exception e) {
            log.debug("Error renderer loading", e);
            renderer.setLoaded(false);
        } finally {
            // Runs on every path, but only a successful load with an active server posts the
            // event.
            if (srv.isActive() && renderer.isLoaded()) {
                srv.postEvent(new ServerEvent(EventType.RENDERER_LOADED, renderer));
            }
        }
    }

    private void load() throws Exception {
        renderer.getLocation();
        URL locUrl = renderer.getLocationURL();
        if (locUrl == null) {
            // A missing location URL aborts the load, which run turns into loaded being false.
            throw new NullPointerException("Location URL is null for: " + renderer.getRemoteAddress());
        }
        Document doc = Xml.build(locUrl, false);
        renderer.setDescription(Xml.toXML(doc));
        if (log.isDebugEnabled()) {
            log.debug("\n{}", renderer.getDescription());
        }

        // Icons are fetched from the same protocol, host and port as the description.
        parseIcons(doc, locUrl.getProtocol(), locUrl.getHost(), locUrl.getPort());

        renderer.setFriendlyName(Xml.getChildTagText(doc, "friendlyName"));
        renderer.setManufacturer(Xml.getChildTagText(doc, "manufacturer"));
        renderer.setManufacturerURL(Xml.getChildTagText(doc, "manufacturerURL"));
        // setModelName also binds the renderer's device configuration, so getData works only from
        // here on.
        renderer.setModelName(Xml.getChildTagText(doc, "modelName"));
        renderer.setUDN(Xml.getChildTagText(doc, "UDN"));
    }

    private void parseIcons(Document doc, String proto, String host, int port) throws Exception {
        NodeList nodes = doc.getElementsByTagName("icon");
        List<RendererIcon> icons = new ArrayList<>(nodes.getLength());
        // The list is attached before it is filled, so the renderer keeps whatever icons were read
        // even if parsing stops early.
        renderer.setIcons(icons);
        try {
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node instanceof Element && ICON_TAG.equals(node.getNodeName())) {
                    Element e = (Element) node;
                    RendererIcon icon = new RendererIcon();
                    icon.setMime(Xml.getChildTagText(e, "mimetype"));
                    icon.setWidth(Xml.getChildTagInt(e, "width"));
                    icon.setHeight(Xml.getChildTagInt(e, "height"));
                    icon.setDepth(Xml.getChildTagInt(e, "depth"));
                    String url = Xml.getChildTagText(e, "url");
                    // Relative URLs are made host-absolute, so "icon.png" becomes "/icon.png"
                    // before it is combined with the description's host.
                    if (!url.startsWith("/")) {
                        url = "/" + url;
                    }
                    icon.setUrl(url);
                    icon.setData(Streams.getBytes(new URL(proto, host, port, url)));
                    icons.add(icon);
                }
            }
        } catch (Exception e) {
            // A failure on one icon ends the loop; icons already read are kept and the load
            // continues.
            log.debug("parseIcons: {}", e.toString());
        }
        // Sorted by RendererIcon's natural ordering, which is the order findIcon scans them in.
        Collections.sort(icons);
        log.debug("Loaded {} icons for {}", icons.size(), renderer.getLocation());
    }

    private static SOAPMessage getSoapProtocolInfo(URL url) throws Exception {
        SOAPMessage msg = Soap.create();
        Soap.setHeaders(msg, "EXT", "", "SERVER", Cfg.USER_AGENT, "SOAPACTION", ACTION);
        msg.getSOAPBody().addChildElement(QN_PROTOCOL_INFO);
        log.debug(Soap.toXML(msg));
        SOAPConnection con = Soap.connection();
        try {
            return con.call(msg, URLS.httpWithTimeout(url, 10));
        } finally {
            Soap.close(con);
        }
    }

}
