/*
 * Runs the media server as a single instance created at class load. The constructor wires up the
 * plugin, database, renderer, UPnP and browser components and starts an HTTP client that stays up
 * until dispose. setActive is the start/stop switch. Starting brings up the database, then the
 * Jetty HTTP server, retrying on the next ports if the port is taken, then the MIME mappings, then
 * UPnP. Stopping tears these down and releases the database. Each transition is reported to the
 * registered listeners as a ServerEvent. Renderer lookups are passed straight through to the
 * Renderers component.
 */
package com.seltetec.srv;

import com.seltetec.srv.browse.MediaBrowser;
import com.seltetec.srv.db.DatabaseFactory;
import com.seltetec.srv.db.Db;
import com.seltetec.srv.dlna.MimeType;
import com.seltetec.srv.event.EventType;
import com.seltetec.srv.event.ServerEvent;
import com.seltetec.srv.event.ServerEventListener;
import com.seltetec.srv.plugin.PluginManager;
import com.seltetec.srv.renderer.Renderer;
import com.seltetec.srv.renderer.RendererFactory;
import com.seltetec.srv.renderer.Renderers;
import com.seltetec.srv.service.DescriptionServlet;
import com.seltetec.srv.service.FileServlet;
import com.seltetec.srv.service.RequestHeaders;
import com.seltetec.srv.service.ResourceServlet;
import com.seltetec.srv.service.ServletProvider;
import com.seltetec.srv.service.UpnpServlet;
import com.seltetec.srv.upnp.Upnp;
import com.seltetec.util.Lang;

import java.net.BindException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.bio.SocketConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Server {

    /**
     * Created eagerly. If the HttpClient start in the constructor throws, the RuntimeException
     * makes Server's class initialization fail.
     */
    private static final Server SERVER = new Server();

    public static Server get() { return SERVER; }

    private final Logger log = LoggerFactory.getLogger(Server.class);

    private final DatabaseFactory dbFactory;

    private final Upnp               upnp;
    private final Renderers     renderers;

    private final MediaBrowser  browser;
    private final PluginManager plugins;

    /**
     * Written only inside the synchronized setActive; volatile lets isActive read it from any
     * thread without taking that lock.
     */
    private volatile boolean    active = false;

    private org.eclipse.jetty.server.Server httpServer;
    private ServletContextHandler httpRoot;
    private final List<ServerEventListener> listeners = new ArrayList<>();

    private HttpClient httpClient;
    private Db          db;
    /**
     * Set at each start from Cfg.getUSN(). It stays null until the first start attempt.
     */
    private String      USN;

    private Server() {
        plugins     = new PluginManager();
        dbFactory   = new DatabaseFactory();
        renderers   = new Renderers(this);
        upnp        = new Upnp(this);
        browser     = new MediaBrowser(this);

        // Unlike the HTTP server, this client is started once here and keeps running across
        // setActive cycles; only dispose stops it.
        httpClient  = new HttpClient();
        try {
            httpClient.start();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public PluginManager getPlugins() { return plugins; }

    /**
     * Server is active means that HTTP, UPnP and ContentDirectory are active
     * @return true if server is active
     */
    public boolean isActive() { return active; }

    /**
     * The server is built with exactly one connector, so index 0 is the port actually bound, e.g.
     * 8082 after one retry. Returns -1 when no server exists or it is not running.
     */
    public int getActiveHttpPort() {
        return (httpServer != null && httpServer.isRunning()) ? httpServer.getConnectors()[0].getPort() : -1;
    }

    /**
     * Calls that request the current state return at once, and the lock keeps start and stop from
     * interleaving.
     */
    public synchronized void setActive(boolean value) {
        if(active == value) return;
        if(value) {
            try {
                USN = Cfg.getUSN();
                startServer();
                active = true;
                postEvent(new ServerEvent(EventType.SERVER_START));
            }
            catch (Throwable e) {
                log.error("Server error", e);
                stopServer();
                postEvent(new ServerEvent(EventType.SERVER_ERROR, e));
            }
        }
        else {
            // SERVER_STOP is posted while active is still true, so listeners handling it still see
            // isActive() return true.
            stopServer();
            postEvent(new ServerEvent(EventType.SERVER_STOP));
            active = false;
        }
    }
    
    private void startServer() throws Exception {
        if(log.isDebugEnabled()) {
            log.debug("Starting server");
            log.debug("Media plugins: {}", plugins.getPluginVersions());
            log.debug("Media browsers: {}", browser.getPluginNames());
            log.debug("Renderers support: {}", RendererFactory.getProviderNames());
        }
        // The database is obtained before HTTP starts, so db() is non-null by the time requests
        // can arrive.
        dbFactory.start();
        db = dbFactory.getDb();
        // Up to four attempts. Example: if 8081 is taken, the port becomes 8082, then 8083, then
        // 8084; a bind failure on the fourth attempt is rethrown. Any error other than a bind
        // failure is rethrown on the first occurrence.
        for(int i = 0; i < 4; i++) {
            createHttpServer();
            try {
                httpServer.start();
            }
            catch(Exception e) {
                // The failed server is stopped and discarded, so the next pass builds a fresh one.
                stopHttpSafe();
                if(Lang.hasCause(e, BindException.class) && i < 3) {
                    // The new port is written back into Cfg.HTTP_PORT, so later starts begin from
                    // it rather than from the original value.
                    Cfg.HTTP_PORT.set(Cfg.HTTP_PORT.get() + 1);
                    log.error("HTTP port is already in use. Restarting server on port {}.", Cfg.HTTP_PORT.get());
                    continue;
                }
                throw e;
            }
            break;
        }
        // Mappings go onto httpRoot from the attempt that succeeded; earlier attempts' contexts
        // were replaced.
        installMimeTypes();
        // UPnP starts last, only once HTTP is listening on its final port.
        upnp.start();
    }

    /**
     * Stop errors are only logged, and httpServer is nulled either way, so it can be called at any
     * point, including when nothing was started.
     */
    private void stopHttpSafe() {
        if(httpServer != null) {
            try {
                httpServer.stop();
            }
            catch (Exception e) {
                log.error("Error stopping HTTP server: " + e.toString());
            }
            httpServer = null;
        }
    }

    private void createHttpServer() throws Exception {
        // Each call replaces both httpServer and httpRoot.
        httpServer  = new org.eclipse.jetty.server.Server();
        httpServer.setSendDateHeader(true);
        SocketConnector connector = new SocketConnector();
        connector.setPort(Cfg.HTTP_PORT.get());
        connector.setResolveNames(false);
        // 30 minutes in milliseconds, i.e. 1,800,000.
        connector.setMaxIdleTime(30*60*1000);
        httpServer.setConnectors(new Connector[]{connector});
        // The two false flags create the context without session or security handling.
        httpRoot = new ServletContextHandler(httpServer, "/", false, false);

        // requests for resources from JAR
        httpRoot.addServlet(new ServletHolder(new ResourceServlet()), "/rc/*");
        // device description requests
        httpRoot.addServlet(new ServletHolder(new DescriptionServlet()), Cfg.DESCRIPTION_PATH);
        // main UPnP servlet requests
        httpRoot.addServlet(new ServletHolder(new UpnpServlet()), "/upnp/*");
        // media files
        httpRoot.addServlet(new ServletHolder(new FileServlet()), "/file/*");
        // load other servlets
        // Extra servlets are found on the classpath via META-INF/services. A path clashing with
        // the built-in ones is simply added as another mapping.
        for(ServletProvider sp : ServiceLoader.load(ServletProvider.class)) {
            for(ServletProvider.ServletData sd : sp.getServletData()) {
                httpRoot.addServlet(new ServletHolder(sd.servlet), sd.path);
            }
        }
    }

    private void installMimeTypes() {
        // Two extensions are mapped first, then every extension of each MimeType value.
        httpRoot.getMimeTypes().addMimeMapping("xml", "text/xml");
        httpRoot.getMimeTypes().addMimeMapping("ico", "image/x-icon");
        for(MimeType type : MimeType.values()) {
            for(String ext : type.getExtensions()) {
                httpRoot.getMimeTypes().addMimeMapping(ext, type.getMimeType());
            }
        }
    }
    
    private void stopServer() {
        log.debug("Stopping server");
        // UPnP is stopped and renderers are cleared before HTTP goes down. The database factory is
        // shut down last.
        upnp.stop();
        renderers.clear();

        stopHttpSafe();
        
        httpServer = null;
        httpRoot = null;
        db = null;
        dbFactory.shutdown();
    }

    /**
     * Returns null while the server is inactive or after a failed start.
     */
    public Db db() { return db; }

    public MediaBrowser getBrowser() { return browser; }

    public List<Renderer> getRenderers() { return renderers.getRenderers(); }

    public int getRenderersCount() { return renderers.getSize(); }

    public Renderer getRenderer(String ip) { return renderers.get(ip); }

    public void reloadRenderer(String ip) { renderers.reload(ip); }

    public Renderer getRenderer(String localAddress, String remoteAddress, String location, RequestHeaders headers) {
        return renderers.get(localAddress, remoteAddress, location, headers);
    }

    public void removeRenderer(String ip) { renderers.remove(ip); }

    public void removeAllWithLocalAddress(String localAddress) { renderers.removeAllWithLocalAddress(localAddress); }

    /**
     * No duplicate check: adding a listener twice makes it receive each event twice.
     */
    public void addServerListener(ServerEventListener listener) {
        synchronized(listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Matches by identity and removes only the first occurrence.
     */
    public void removeServerEventListener(ServerEventListener listener) {
        synchronized(listeners) {
            for(Iterator<ServerEventListener> it = listeners.iterator(); it.hasNext();) {
                if(it.next() == listener) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * Listeners run synchronously on the caller's thread while the list lock is held, so adding or
     * removing listeners from other threads waits until delivery ends.
     */
    public void postEvent(ServerEvent event) {
        synchronized(listeners) {
            for(ServerEventListener l : listeners) {
                l.onServerEvent(event);
            }
        }
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Stops the server first, then releases the plugins, the HTTP client and UPnP. Afterwards
     * getHttpClient returns null.
     */
    public void dispose() {
        setActive(false);
        plugins.dispose();
        if(httpClient != null) {
            try {
                httpClient.stop();
            }
            catch (Exception e) {
                log.error("HttpClient stop", e);
            }
            httpClient = null;
        }
        upnp.dispose();
    }

    public String getUSN() { return USN; }

}
