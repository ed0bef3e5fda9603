package com.seltetec.srv.upnp;

import java.net.DatagramPacket;
import java.net.MulticastSocket;

/**
 * Multicast packet receiver thread.
 */
class NetReader extends NetWorker {

	/**
	 * Creates a UPNP reader thread.
	 * 
	 * @param nface
	 *            NetFace reference.
	 * @param socket
	 *            MulticastSocket
	 */
	public NetReader(NetFace nface, MulticastSocket socket) {
		super(nface, socket, "NetReader-");
		// A daemon thread does not keep the JVM alive on shutdown.
		setDaemon(true);
	}

	/*
	 * (non-Javadoc)
	 * @see com.seltetec.srv.upnp.NetWorker#work(java.net.DatagramPacket)
	 */
	@Override
	void work(DatagramPacket rpacket) {

		int rv;

		while (!isInterrupted()) {

			// A negative result ends the thread. Zero, or a packet rejected by checkCache, is
			// skipped without processing.
			rv = receive(rpacket);

			if (rv < 0) {
				break;
			}

			if (rv == 0) {
				continue;
			}

			if (!checkCache(rpacket)) {
				continue;
			}
			
			process(rpacket);
		}
	}
}
