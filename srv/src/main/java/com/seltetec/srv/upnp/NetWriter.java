/*
 * Sends periodic SSDP traffic for one interface from the writer socket while also receiving on it.
 * It sends an M-SEARCH for root devices at start, and every 10 seconds when discovery is forced or
 * configured, plus an alive announcement every 5 minutes. Received packets go through the shared
 * duplicate check and processing. When the loop ends, a bye-bye is sent if the socket is still
 * open.
 */
package com.seltetec.srv.upnp;

import com.seltetec.srv.Cfg;
import com.seltetec.util.Strings;

import java.net.DatagramPacket;
import java.net.MulticastSocket;

/**
 * Multicast packet sender thread.
 */
class NetWriter extends NetWorker {

	private static final long SEARCH_INTERVAL = 10000;
	private static final long ALIVE_INTERVAL = 300000;

	private static final byte[] SEARCH_MSG = Net.getUTFBytes(Strings.concat("M-SEARCH * HTTP/1.1", CRLF, "HOST: 239.255.255.250:1900", CRLF, "MAN: \"ssdp:discover\"", CRLF,
			"MX: 1", CRLF, "ST: ", "upnp:rootdevice", CRLF, CRLF));

	/**
	 * True when the interface has no reader; repeated searches then run regardless of
	 * configuration.
	 */
	private final boolean forceDiscovery;

	private long lastSearch;
	private long lastAlive;

	/**
	 * Creates a UPNP writer thread.
	 * 
	 * @param nface
	 *            NetFace reference.
	 * @param socket
	 *            MulticastSocket
	 * @param forceDiscovery
	 *            Force discovery
	 */
	public NetWriter(NetFace nface, MulticastSocket socket, boolean forceDiscovery) {
		super(nface, socket, "NetWriter-");
		setDaemon(true);

		this.forceDiscovery = forceDiscovery;
	}

	/*
	 * (non-Javadoc)
	 * @see com.seltetec.srv.upnp.NetWorker#work(java.net.DatagramPacket)
	 */
	@Override
	void work(DatagramPacket rpacket) {

		int rv;
		long now;

		search();

		// Backdates the last alive so the first one goes out about a second after start: 300000 -
		// 1000 = 299000 ms count as already elapsed, so the first idle check one second or more
		// later sends it.
		lastAlive = System.currentTimeMillis() - ALIVE_INTERVAL + 1000;

		while (!isInterrupted()) {

			rv = receive(rpacket);

			if (rv < 0) {
				break;
			}

			// Timed sends are checked only when a receive times out, that is, after about a second
			// with no packet arriving.
			if (rv == 0) {
				// Timeout - idle time...

				now = System.currentTimeMillis();

				boolean searchUpdate = forceDiscovery || Cfg.UPNP_CONSTANT_DISCOVERY.get();
				if (searchUpdate) {
					if (now - lastSearch >= SEARCH_INTERVAL) {
						search();
						alive();
					}
				}

				if (now - lastAlive >= ALIVE_INTERVAL) {
					alive();
				}

				continue;
			}

			if (!checkCache(rpacket)) {
				continue;
			}

			process(rpacket);
		}

		// Writer work done.
		// Sends bye-bye message only if the socket is still open
		if (!socket.isClosed()) {
			final MulticastPacket byebye = Upnp.getByeByePacket();
			byebye.send(socket, nface.getAddress());
		}
	}

	private void search() {

		final DatagramPacket spacket = new DatagramPacket(SEARCH_MSG, 0, SEARCH_MSG.length, Upnp.UPNP_ADDRESS, Upnp.UPNP_PORT);

		try {
			lastSearch = System.currentTimeMillis();

			log.debug("Searching for devices on: {}", nface.getName());
			socket.send(spacket);
		} catch (final Exception ex) {
			log.warn("Search error: {}", ex.toString());
		}
	}

	private void alive() {

		lastAlive = System.currentTimeMillis();

		log.debug("Sending Alive on: {}", nface.getName());

		final MulticastPacket alive = Upnp.getAlivePacket(false);

		alive.send(socket, nface.getAddress());
	}
}
