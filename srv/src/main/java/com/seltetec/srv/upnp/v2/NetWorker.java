package com.seltetec.srv.upnp.v2;

import com.seltetec.srv.Server;
import com.seltetec.srv.upnp.Message;
import com.seltetec.srv.upnp.Upnp;
import com.seltetec.util.Digester;
import com.seltetec.util.Strings;

import java.net.DatagramPacket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class NetWorker extends Thread {
    private final static Logger log = LoggerFactory.getLogger(NetWorker.class);
    private final static long CACHE_INTERVAL = 5000;
	
	private final BlockingQueue<RxPacket> queue;
	/**
	 * Only touched from this worker thread, so a plain HashMap suffices; entries older than the
	 * cache window are dropped whenever a new one is added.
	 */
	private final Map<String, Long> cache;
	
	public NetWorker() {
		super("NetWorker");
		this.setDaemon(true);
		queue = new LinkedBlockingQueue<RxPacket>();
		cache = new HashMap<String, Long>(256);
	}
	
	@Override
	public void run() {
		log.debug("NetWorker is started.");
		while(!isInterrupted()) {
			try {
				process(queue.take());
			} catch (InterruptedException e) {
				break;
			} catch (Exception e) {
				log.error("NetWorker error: {}", e.toString());
			}
		}
		cache.clear();
		log.debug("NetWorker is done.");
	}

	public void offer(RxPacket packet) {
		queue.offer(packet);
	}

	private void process(RxPacket rxp) {
		// Empty packets and repeats seen within the cache window are dropped before parsing.
		if(!((rxp.packet.getLength() != 0) && checkCache(rxp.packet))) {
			return;
		}

        Message msg = Message.parse(rxp.nface.getAddress(), rxp.packet);
        if(msg == null) {
    		return;
        }
        
		// Interruption during parsing skips answering so shutdown is not delayed by sends.
		if(isInterrupted()) {
			return;
		}

        msg.setSocket(rxp.socket);

        Server srv = Server.get();
        switch(msg.getType()) {
		case HTTP_11:
            // Response from a device: register it as a renderer
			if(!Strings.empty(msg.getLocation())) {
	    		srv.getRenderer(msg.getLocal().getHostAddress(), 
								msg.getHost().getHostAddress(), 
								msg.getLocation(), 
								msg.getHeaders());
			}
			break;
		case NOTIFY:
			Upnp.onNotify(msg);
			break;
	    case SEARCH:
	    	Upnp.onSearch(msg);
			break;
		default:
			break;
        }
	}
    
	/**
     * Attempt to detect duplicate requests.
     * We store message signatures in our cache, and answer only
     * once every 5 seconds for a given message.
     */
    private boolean checkCache(final DatagramPacket packet) {
        final String sig = Digester.digest(packet.getData(), packet.getOffset(), packet.getLength());
        final long now = System.currentTimeMillis();
        final Long last = cache.get(sig);
        // A packet with identical bytes within 5000 ms of the last one is treated as a duplicate;
        // at 5001 ms it is processed again.
        if((last != null) && (now - last <= CACHE_INTERVAL)) {
            return false;
        }
        cache.values().removeIf(time -> now - time > CACHE_INTERVAL);
        cache.put(sig, now);
        return true;
    }
}
