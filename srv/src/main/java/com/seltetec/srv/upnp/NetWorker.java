package com.seltetec.srv.upnp;

import com.seltetec.srv.Server;
import com.seltetec.util.Digester;
import com.seltetec.util.Strings;

import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Socket worker thread base implementation.
 * 
 * @see NetReader
 * @see NetWriter
 */
abstract class NetWorker extends Thread {

	static final String CRLF = "\r\n";
	static final int BUF_SIZE = 4096;

	private static final long CACHE_INTERVAL = 2000;

	/** Logger */
	static final Logger log = LoggerFactory.getLogger(NetWorker.class);

	private Map<String, Long> cache = new HashMap<String, Long>();

	final NetFace nface;

	final MulticastSocket socket;

	/**
	 * Creates NetWorker.
	 * 
	 * @param nface NetFace reference
	 * @param socket MulticastSocket
	 * @param namePrefix Name Prefix
	 */
	NetWorker(NetFace nface, MulticastSocket socket, String namePrefix) {
	        super(namePrefix + nface.getName());
	        
		setDaemon(true);

		this.nface = nface;
		this.socket = socket;
	}

	/**
	 * Executes MulticastSocket.receive(DatagramPacket) guarded by 
	 * exception handling.
	 * 
	 * @param packet DatagramPacket
	 * @return -1 if an exception is thrown, 0 if timeout, 1 otherwise
	 * @see MulticastSocket#receive(java.net.DatagramPacket)
	 */
	int receive(DatagramPacket packet) {

		packet.setLength(BUF_SIZE);

		try {
			socket.receive(packet);

			return 1;
		} catch (final SocketTimeoutException ex) {
			return 0;
		} catch (final Exception ex) {
			if (!isInterrupted())
				log.error("Socket receive error on {}: {}", nface.getName(), ex.toString());

			return -1;
		}
	}

	/**
	 * Checks if the current receive message was already received in the last
	 * 2 sec.
	 * 
	 * @param packet
	 *            DatagramPacket
	 * @return boolean indicator.
	 */
	boolean checkCache(DatagramPacket packet) {
		final String sig = Digester.digest(packet.getData(), packet.getOffset(), packet.getLength());

		final long now = System.currentTimeMillis();

		final Long last = cache.get(sig);

		if (last != null) {

			if (now - last <= CACHE_INTERVAL) {
				// already processed
				return false;
			}
		}

		cache.values().removeIf(time -> now - time > CACHE_INTERVAL);
		cache.put(sig, now);

		return true;
	}

	/**
	 * Executes until forced to stop.
	 * 
	 * @param rpacket
	 *            DatagramPacket to reuse.
	 */
	abstract void work(DatagramPacket rpacket);

	/**
	 * Main runnable implementation.
	 */
	@Override
	public final void run() {

		log.debug("{} ready on: {}", this.getClass().getSimpleName(), nface.getName());

		final byte[] buf = new byte[BUF_SIZE];

		final DatagramPacket rpacket = new DatagramPacket(buf, buf.length);

		work(rpacket);

		socket.close();
		cache.clear();
		cache = null;

		log.debug("{} done on: {}", this.getClass().getSimpleName(), nface.getName());
	}

	void process(DatagramPacket rpacket) {
		final Message msg = Message.parse(nface.getAddress(), rpacket);
		if (msg == null) {
			return;
		}

		// Keeps the receiving socket for replies
		msg.setSocket(socket);

		if (msg.isHttp11()) {
			// Accepted only if includes location
			if (!Strings.empty(msg.getLocation())) {

				// Map by sender address
				final String ip = msg.getHost().getHostAddress();

				if (Server.get().getRenderer(ip) == null) {
					Server.get().getRenderer(msg.getLocal().getHostAddress(), msg.getHost().getHostAddress(), msg.getLocation(), msg.getHeaders());
				}
			}
		} else {
			// Process multicast messages
			Upnp.onMessage(msg);
		}
	}
	
	private void alive() {
		
	}
}
