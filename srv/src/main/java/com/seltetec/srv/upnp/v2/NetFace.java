/*
 * Binds UPnP traffic to one network interface address. It opens a reader socket on port 1900 that
 * joins the SSDP group, plus a writer socket on an ephemeral port, and starts a NetReader and a
 * NetWriter thread over them; both threads feed the shared NetWorker. NetFaces2 creates one face
 * per interface, stamps it on each refresh and closes it when the interface goes away or the face
 * is flagged invalid. close stops both threads, closes the sockets, and drops the server's
 * renderers reached through this address.
 */
package com.seltetec.srv.upnp.v2;

import com.seltetec.srv.Server;
import com.seltetec.srv.event.EventType;
import com.seltetec.srv.event.ServerEvent;
import com.seltetec.srv.upnp.Upnp;
import com.seltetec.util.Platform;
import com.seltetec.util.Threads;

import java.net.BindException;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class NetFace {
	private final static Logger log = LoggerFactory.getLogger(NetFace.class);
    private final static int SO_TIMEOUT = 1000;
    private final NetworkInterface iface;
    private volatile long stamp;
	private NetReader reader;
	private NetWriter writer;
	/**
	 * NetReader clears this flag from its own thread after a read error, hence volatile; NetFaces2
	 * then closes the face on its next refresh.
	 */
	private volatile boolean valid;
	private final InetAddress address;
	private MulticastSocket rsocket;
	private MulticastSocket wsocket;

	private final static MulticastSocket getReaderSocket(NetworkInterface iface, 
														InetAddress address) {
		MulticastSocket socket = null;
		try {
			socket = new MulticastSocket(Upnp.UPNP_PORT);
			// The one-second receive timeout lets NetReader check for interruption between
			// packets.
			socket.setSoTimeout(SO_TIMEOUT);
			socket.setSendBufferSize(32 * 1024);
			socket.setReceiveBufferSize(32 * 1024);
			socket.setInterface(address);
			if(Platform.isWin()) {
				socket.setNetworkInterface(iface);
			}
			// Passing true asks the platform to disable loopback of this socket's own multicast
			// datagrams.
			socket.setLoopbackMode(true);
			socket.setTimeToLive(2);
			socket.joinGroup(Upnp.GROUP_ADDRESS, iface);
		} catch (Exception e) {
			log.warn("Error creating reader socket on {}: {}", iface.getName(), e.toString());
			if(e instanceof BindException) {
				// A bind failure is also reported to the server as an event.
				Server.get().postEvent(new ServerEvent(EventType.ERR_MULTICAST_BIND));
			}
			if(socket!=null) {
				socket.close();
			}
			socket =  null;
		}
		return socket;
	}
	
	private final static MulticastSocket getWriterSocket(NetworkInterface iface, 
														InetAddress address) {
		MulticastSocket socket = null;
		try {
			socket = new MulticastSocket();
			socket.setSoTimeout(SO_TIMEOUT / 10);
			socket.setSendBufferSize(32 * 1024);
			socket.setReceiveBufferSize(32 * 1024);
			socket.setInterface(address);
			if(Platform.isWin()) {
				socket.setNetworkInterface(iface);
			}
			socket.setLoopbackMode(true);
			socket.setTimeToLive(2);
		} catch (Exception e) {
			log.warn("Error creating writer socket on {}: {}", iface.getName(), e.toString());
			if(socket!=null) {
				socket.close();
			}
			socket =  null;
		}
		return socket;
	}

	public NetFace(NetWorker worker, NetworkInterface iface, InetAddress address) {
		this.iface = iface;
		this.address = address;
		
		rsocket = getReaderSocket(iface, address);
		valid = true;
		
		if(rsocket != null) {
			reader = new NetReader(worker, this, rsocket);
			reader.start();
		}
		
		wsocket = getWriterSocket(iface, address);
		if(wsocket != null) {
			// The writer is told whether this face has no reader socket.
			writer = new NetWriter(worker, this, wsocket, rsocket == null);
			writer.start();
		}
	}
	
	public void close() {
		if(reader != null) {
			reader.interrupt();
			// Each thread gets up to two seconds to finish; the reader sees the interrupt once its
			// one-second receive timeout expires.
			Threads.join(2000L, reader);
			reader = null;
		}
		
		if(writer != null) {
			writer.interrupt();
			Threads.join(2000L, writer);
			writer = null;
		}
		
		// The sockets are closed after the threads have been asked to stop; a reader still blocked
		// in receive then gets a SocketException and leaves its loop.
		if(rsocket != null) {
			rsocket.close();
			rsocket = null;
		}
		
		if(wsocket != null) {
			wsocket.close();
			wsocket = null;
		}
		
        Server srv = Server.get();
        if(srv.isActive()) {
        	srv.removeAllWithLocalAddress(address.getHostAddress());
        }
	}
	
	public InetAddress getAddress() {
		return address;
	}
	
	public NetworkInterface getIface() {
		return iface;
	}

	public String getName() {
		return iface.getName();
	}
	
	public long getStamp() {
		return stamp;
	}

	public void setStamp(long stamp) {
		this.stamp = stamp;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public String toString() {
		return iface.toString();
	}
	
	@Override
	public int hashCode() {
		return iface.hashCode();
	}
	
	@Override
	public boolean equals(Object other) {
		if((other!=null) && (other instanceof NetFace)) {
			// Faces are equal by interface name, the same key NetFaces2 uses.
			return getName().equals(((NetFace)other).getName());
		}
		return false;
	}
}
