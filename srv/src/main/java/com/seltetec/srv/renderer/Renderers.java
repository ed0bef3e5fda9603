/*
 * Keeps the renderers the server has seen, keyed by remote address, and drops them again when a
 * network interface goes away or a periodic check finds them unreachable. Request handlers call
 * the four-argument get to find or create a renderer, which sets it up once and may start a
 * RendererLoader that fetches its description. All access to the shared map goes through its own
 * monitor. A daemon thread started by the constructor takes a snapshot of the map every ten
 * seconds and removes each renderer whose provider's watch check fails, posting RENDERER_REMOVED
 * for it.
 */
package com.seltetec.srv.renderer;

import com.seltetec.srv.Server;
import com.seltetec.srv.event.EventType;
import com.seltetec.srv.event.ServerEvent;
import com.seltetec.srv.service.RequestHeaders;
import com.seltetec.srv.upnp.Net;
import com.seltetec.util.Threads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Renderers {
	/**
	 * Keyed by remote address; this map's monitor guards every read and write.
	 */
	private final Map<String,Renderer> rmap = new HashMap<String, Renderer>();
	private final Logger log = LoggerFactory.getLogger(Renderers.class);
	private final Server srv;
	
	public Renderers(Server srv) {
		this.srv = srv;
		// The watch thread starts as soon as the instance is built, so the map is checked before
		// any renderer exists.
		new RenderersWatchThread().start();
	}
	
	public List<Renderer> getRenderers() {
		synchronized(rmap) {
			// Returns a copy, so callers can iterate while other threads add or remove renderers.
			return new ArrayList<Renderer>(rmap.values());
		}
	}

	public int getSize() {
		synchronized(rmap) {
			return rmap.size();
		}
	}
	
	public Renderer get(String ip) {
		synchronized(rmap) {
			return rmap.get(ip);
		}
	}

	public boolean reload(String ip) {
		Renderer r = get(ip);
		if (r == null) return false;
		// Returns true for any known renderer, even when no loader is started because the provider
		// cannot read descriptions or no location has been recorded yet.
		if (r.getProvider().capDescription() && r.getLocation() != null) {
			new RendererLoader(srv, r).start();
		}
		return true;
	}
	
	/**
	 * The method lock makes the ready and loaded checks below atomic across requests, while the
	 * inner rmap lock keeps this in step with the unsynchronized readers.
	 */
	synchronized public Renderer get(String localAddress, String remoteAddress, String location, RequestHeaders headers) {
		Renderer r;
		
		synchronized(rmap) {
			r = rmap.get(remoteAddress);
			if (r == null) {
				RendererProvider provider = RendererFactory.get(headers);
				if (log.isDebugEnabled()) log.debug("Creating new renderer: {} with {} provider, headers: {}", remoteAddress, provider.getName(), headers);
				r = new Renderer(localAddress, remoteAddress, location, provider);
				rmap.put(remoteAddress, r);
			}
		}
		
		// initialize only once per renderer
		if (!r.isReady()) {
			// Marked ready before initialization, so a later call for the same address skips setup
			// and the RENDERER_LOADED event.
			r.setReady();
			// fixed metadata stuff must be set before initRenderer
			// call initRenderer which can react to certain headers to tailor the renderer response fit
			r.initFromIp(headers);
			r.getProvider().initRenderer(r, headers);
			srv.postEvent(new ServerEvent(EventType.RENDERER_LOADED, r));
		}
		
		if (location != null && !r.isLoaded() && r.getProvider().capDescription()) {
			// set location
			r.setLocation(location);
			// marked here, under this method's lock, so a second request cannot start a second loader
			r.setLoaded(true);
			new RendererLoader(srv, r).start();
		}
		
		return r;
	}
	
	public void clear() {
		synchronized(rmap) {
			rmap.clear();
		}
	}
	
	public void removeAllWithLocalAddress(String localAddress) {
		synchronized(rmap) {
			// Iterates a copy of the values, so removing entries does not disturb the iteration.
			Renderer[] rary = rmap.values().toArray(new Renderer[rmap.size()]);
			for (Renderer r : rary) {
				if (r.getLocalAddress().equals(localAddress)) {
					rmap.remove(r.getRemoteAddress());
					log.debug("Removing renderer: {}", r.getRemoteAddress());					
					srv.postEvent(new ServerEvent(EventType.RENDERER_REMOVED, r));
				}
			}
		}
	}
	
	public void remove(String ip) {
		Renderer r;
		synchronized(rmap) {
			r = rmap.remove(ip);
		}
		// The event is posted outside the map lock; a null result means the address was unknown or
		// already removed, and then nothing is posted.
		if (r != null) {
			log.debug("Removing renderer: {}", ip);
			srv.postEvent(new ServerEvent(EventType.RENDERER_REMOVED, r));
		}
	}
	
	// periodically checks renderers with their provider's watch method and removes stale ones
	private class RenderersWatchThread extends Thread {
		private static final int INTERVAL = 10000;
		private static final int MINUTE   = 60000;
		private final Logger log = LoggerFactory.getLogger(RenderersWatchThread.class);
		
		private RenderersWatchThread() {
			super("RenderersWatchThread");
			setDaemon(true);
			setPriority(NORM_PRIORITY - 1);
		}
		
		@Override
		public void run() {
			// The loop runs while Threads.sleep returns true, waking every 10000 ms.
			while (Threads.sleep(INTERVAL)) {
				Renderer[] renderers = null;
				synchronized(rmap) {
					int size = rmap.size();
					if (size > 0) {
						renderers = rmap.values().toArray(new Renderer[size]);
					}
				}
				// An empty map gives no snapshot, and the network checks below run on the copy
				// without holding the lock.
				if (renderers == null) continue;
				// check for timeouts
				for (Renderer r : renderers) {
					boolean valid = true;
					// Each check waits at most 1500 ms; any other watch method leaves valid true,
					// so such renderers are never removed here.
					switch (r.getProvider().getWatchMethod()) {
					case PING:
						valid = Net.ping(r.getAddress(), 1500);
						break;
					case LOCATION:
						valid = Net.readable(r.getLocationURL(), 1500);
						break;
					default:
						break;
					}
					
					// Stops in the middle of a pass if interrupted, so no further renderers are
					// checked or removed.
					if (isInterrupted()) {
						return;
					}
					
					if (!valid) {
						log.debug("Stale renderer detected {}", r.getRemoteAddress());						
						remove(r.getRemoteAddress());
					}
				}
			}
		}
	}
}
