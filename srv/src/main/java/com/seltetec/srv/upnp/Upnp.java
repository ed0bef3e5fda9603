/*
 * Holds the SSDP constants and handles parsed SSDP messages for the server. start and stop drive
 * the per-interface network layer in NetFaces2. Incoming messages reach onNotify and onSearch:
 * alive and byebye notices add or remove renderers on the server, and accepted searches are
 * answered with a SearchResponsePacket. getAlivePacket and getByeByePacket build the server's own
 * announcements from its USN.
 */
package com.seltetec.srv.upnp;

import com.seltetec.srv.Server;
import com.seltetec.srv.upnp.v2.NetFaces2;
import com.seltetec.util.Maps;
import com.seltetec.util.Strings;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple SSDP implementation.
 */
public final class Upnp {
    final static Logger log = LoggerFactory.getLogger(Upnp.class);

    public final static String SSDP_ALL                    = "ssdp:all";
    public final static String UPNP_ROOTDEVICE             = "upnp:rootdevice";
    public final static String UPNP_CONTENT_DIRECTORY_1    = "urn:schemas-upnp-org:service:ContentDirectory:1";
    public final static String UPNP_MEDIA_SERVER_1         = "urn:schemas-upnp-org:device:MediaServer:1";
    public final static String UPNP_CONNECTION_MANAGER_1   = "urn:schemas-upnp-org:service:ConnectionManager:1";
    public final static String UPNP_MS_RECEIVER_REGISTRATOR_1 = "urn:microsoft.com:service:X_MS_MediaReceiverRegistrar:1";
    public final static String UPNP_MEDIA_RENDERER_1 = "urn:schemas-upnp-org:device:MediaRenderer:1";
    public final static String UPNP_MEDIA_RENDERER_2 = "urn:schemas-upnp-org:device:MediaRenderer:2";
    /**
     * These are the search targets the server answers; onSearch also accepts a search for the
     * server's own USN.
     */
    private final static Set<String> VALID_UPNP_SEARCH = Maps.hashSet(
                                SSDP_ALL,
                                UPNP_ROOTDEVICE,
                                UPNP_MEDIA_SERVER_1,
                                UPNP_CONTENT_DIRECTORY_1,
                                UPNP_CONNECTION_MANAGER_1);
    public final static String HTTP_11 = "HTTP/1.1";
    public final static String NOTIFY = "NOTIFY";
    
    public final static String M_SEARCH = "M-SEARCH";
    
    final static String CRLF = "\r\n";
    private final char PORT_DELIM = ':';

    public final static String UPNP_HOST = "239.255.255.250";
    public final static InetAddress UPNP_ADDRESS;
    public final static InetSocketAddress GROUP_ADDRESS;
    public final static int UPNP_PORT = 1900;
    public final static String MSG_HOST = "HOST: " + UPNP_HOST + ":" + UPNP_PORT;

    public static final String ALIVE = "ssdp:alive";
    public static final String BYEBYE = "ssdp:byebye";

    static {
        try {
            UPNP_ADDRESS = InetAddress.getByName(UPNP_HOST);
            GROUP_ADDRESS = new InetSocketAddress(UPNP_ADDRESS, UPNP_PORT);
        }
        catch (UnknownHostException e) {
			log.error("Multicast address failure", e);
            // If the group address cannot be resolved, class loading fails, since every group join
            // and announcement needs that address.
            throw new ExceptionInInitializerError(e);
        }
    }

	private final Server srv;
    
	public Upnp(Server srv) {
		this.srv = srv;
	}	
	
    public void start() throws Exception {
    	// Stopping first resets NetFaces2's running flag, so calling start twice restarts instead
    	// of throwing IllegalStateException.
    	stop();
        NetFaces2.start();
    }

    public void stop() {
    	NetFaces2.stop();
    }
    
	public static MulticastPacket getAlivePacket(boolean onlyUSN) {
        String usn = Server.get().getUSN();
		MulticastPacket packet;
		// With onlyUSN the packet lists only the USN; otherwise it lists the root device, the USN,
		// the media server type and two service types.
		if(onlyUSN) {
			packet = new MulticastPacket(usn, ALIVE, usn);
		} else {
			packet = new MulticastPacket(usn, ALIVE, UPNP_ROOTDEVICE, usn, 
									UPNP_MEDIA_SERVER_1, UPNP_CONTENT_DIRECTORY_1, 
									UPNP_CONNECTION_MANAGER_1);
		}
		return packet;
	}

	public static MulticastPacket getByeByePacket() {
        String usn = Server.get().getUSN();
		return new MulticastPacket(usn, BYEBYE, UPNP_ROOTDEVICE, usn, 
								UPNP_MEDIA_SERVER_1, UPNP_CONTENT_DIRECTORY_1, 
								UPNP_CONNECTION_MANAGER_1);
	}

   	/**
   	 * Process Incoming UPNP Message.
   	 * 
   	 * @param msg the received message
   	 */
	static void onMessage(Message msg) {
		// Messages of any other type are only logged at debug level.
		switch(msg.getType()) {
		case SEARCH:
			onSearch(msg);
			break;
		case NOTIFY:
			onNotify(msg);
			break;
		default:
			log.debug("Unknown message type: {}", msg.getType());
			break;
		}
	}

    public static void onNotify(Message msg) {
    	if(ALIVE.equals(msg.getNts())){
    		// An alive notice without LOCATION cannot be used to fetch a description, nor one
    		// whose receiving interface address is unknown; both are ignored.
    		if(!Strings.empty(msg.getLocation()) && msg.getLocal() != null) {
        		Server.get().getRenderer(msg.getLocal().getHostAddress(), 
        							msg.getHost().getHostAddress(), 
        							msg.getLocation(), 
        							msg.getHeaders());
    		}
    	} else if(BYEBYE.equals(msg.getNts())) {
        	// The renderer is looked up by the sending host's address alone; the notice's USN is
        	// not used.
        	Server.get().removeRenderer(msg.getHost().getHostAddress());
    	}
    }

	public static void onSearch(Message msg) {
		String st = msg.getSt();
		Server srv = Server.get();
		// Unlisted targets, e.g. a MediaRenderer type, get no reply.
		if(!VALID_UPNP_SEARCH.contains(st) && !srv.getUSN().equals(st)) {
			return;
		}
		
		InetAddress localAddress = msg.getLocal();
		// The LOCATION header needs the address of the interface the search arrived on, so without
		// it no reply can be built.
		if(localAddress == null) {
			log.warn("Unable to match local address for search request from: {}", msg.getHost());
			return;
		}

		List<String> mlist;
		String usn = Server.get().getUSN();
		
		// ssdp:all is answered with six targets, one datagram each, including the receiver
		// registrar type, which cannot itself be searched for; any other accepted target is echoed
		// once.
		if(st.equals(SSDP_ALL)) {
			mlist = Arrays.asList(UPNP_ROOTDEVICE, usn, UPNP_MEDIA_SERVER_1, 
									UPNP_CONTENT_DIRECTORY_1, 
									UPNP_CONNECTION_MANAGER_1, 
									UPNP_MS_RECEIVER_REGISTRATOR_1);
		} else if(st.equals(UPNP_ROOTDEVICE)) {
			mlist = Arrays.asList(UPNP_ROOTDEVICE);
		} else if(st.equals(Server.get().getUSN())) {
			mlist = Arrays.asList(usn);
		} else {
			mlist = Arrays.asList(st);
		}
		
		// Arrays.asList gives a fixed-size list that still allows set, which
		// SearchResponsePacket.send needs in order to rewrite entries.
		SearchResponsePacket response = new SearchResponsePacket(usn, msg, mlist);
		response.send(msg.getSocket());
	}

	public void dispose() {
	}
}
