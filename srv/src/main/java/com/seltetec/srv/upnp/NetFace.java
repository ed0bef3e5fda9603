/*
 * Holds one network interface with its IPv4 address. On construction it opens a reader socket,
 * which is bound to the UPnP port and joins the multicast group, and a writer socket on a
 * system-chosen port. It starts a daemon NetReader or NetWriter thread for each socket that
 * opened. close() interrupts both threads and waits for them. The stamp records which NetFaces
 * refresh pass last saw this interface.
 */
package com.seltetec.srv.upnp;

import com.seltetec.util.Platform;
import com.seltetec.util.Threads;

import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Network interface place holder.<br>
 * Creates readers and writers.
 * 
 * @see NetReader
 * @see NetWriter
 */
class NetFace {

	/** Logger */
	private static final Logger log = LoggerFactory.getLogger(NetFace.class);

	/**
	 * Receive timeout in milliseconds: blocking receives return about once a second, so the worker
	 * loops can check for interruption and run their idle work.
	 */
	private static final int SO_TIMEOUT = 1000;

	private static MulticastSocket getReaderSocket(NetworkInterface iface, InetAddress address) {

		MulticastSocket socket = null;

		try {
			socket = new MulticastSocket(Upnp.UPNP_PORT);

			// With NetWorker.BUF_SIZE at 4096, both buffers ask for 4096 * 8 = 32768 bytes.
			socket.setSendBufferSize(NetWorker.BUF_SIZE * 8);
			socket.setReceiveBufferSize(NetWorker.BUF_SIZE * 8);
			socket.setInterface(address);

			if (Platform.isWin()) {
				socket.setNetworkInterface(iface);
			}

			socket.setSoTimeout(SO_TIMEOUT);
			// In MulticastSocket, true is a hint to disable loopback, so this host's own multicast
			// sends should not come back to it.
			socket.setLoopbackMode(true);
			socket.setTimeToLive(2);
			socket.joinGroup(Upnp.GROUP_ADDRESS, iface);

		} catch (final Exception ex) {

			log.warn("Error creating reader socket on {}: {}", iface.getName(), ex.toString());

			if (socket != null)
				socket.close();
			socket = null;
		}

		return socket;
	}

	private static MulticastSocket getWriterSocket(NetworkInterface iface, InetAddress address) {

		MulticastSocket socket = null;

		try {
			// No port is given, so the system picks one; replies to searches sent from this socket
			// arrive on that port.
			socket = new MulticastSocket();

			socket.setSendBufferSize(NetWorker.BUF_SIZE * 8);
			socket.setReceiveBufferSize(NetWorker.BUF_SIZE * 8);
			socket.setInterface(address);

			if (Platform.isWin()) {
				socket.setNetworkInterface(iface);
			}

			socket.setSoTimeout(SO_TIMEOUT);
			socket.setLoopbackMode(true);
			socket.setTimeToLive(2);

		} catch (final Exception ex) {

			log.warn("Error creating writer socket on {}: {}", iface.getName(), ex.toString());

			if (socket != null)
				socket.close();
			socket = null;
		}
		return socket;
	}

	private final NetworkInterface iface;
	private final InetAddress address;

	private NetReader reader;
	private volatile long stamp;
	private NetWriter writer;

	/**
	 * Creates NetworkInterface place holder. The constructor starts associated
	 * reader and writer when available.
	 * 
	 * @param iface
	 *            NetworkInterface
	 * @param address
	 *            IP
	 */
	public NetFace(NetworkInterface iface, InetAddress address) {
		this.iface = iface;
		this.address = address;

		final MulticastSocket rsocket = getReaderSocket(iface, address);
		final MulticastSocket wsocket = getWriterSocket(iface, address);

		if (rsocket != null) {
			reader = new NetReader(this, rsocket);
			reader.start();
		}

		// Writer forces discovery when no reader is available
		if (wsocket != null) {
			// When the reader socket could not be made, the writer is told to keep searching
			// periodically so the interface still discovers devices.
			writer = new NetWriter(this, wsocket, rsocket == null);
			writer.start();
		}
	}

	/**
	 * Stops associated reader and writer if available.
	 */
	public void close() {

		if (reader != null) {
			reader.interrupt();
		}

		if (writer != null) {
			writer.interrupt();
		}

		// Both threads are interrupted before the join so they stop in parallel; reader or writer
		// is still null here if its socket failed.
		Threads.join(2000, reader, writer);
	}

	/**
	 * Returns creation address.
	 * 
	 * @return IP
	 */
	public InetAddress getAddress() {
		return address;
	}

	/**
	 * Returns the provided NetworkInterface.
	 * 
	 * @return NetworkInterface
	 */
	public NetworkInterface getIface() {
		return this.iface;
	}

	public String getName() {
		return iface.getName();
	}

	public long getStamp() {
		return this.stamp;
	}

	public void setStamp(long stamp) {
		this.stamp = stamp;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return iface.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return iface.hashCode();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object other) {

		if (other == null || !(other instanceof NetFace))
			return false;

		// Equality uses only the interface name, so two NetFaces for the same interface with
		// different addresses compare equal.
		return getName().equals(((NetFace) other).getName());
	}
}
