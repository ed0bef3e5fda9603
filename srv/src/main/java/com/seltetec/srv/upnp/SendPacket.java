package com.seltetec.srv.upnp;

import java.net.InetAddress;
import java.net.MulticastSocket;

interface SendPacket {
	/**
	 * Line terminator required between HTTP-style SSDP header lines; a blank CRLF line ends the
	 * headers.
	 */
	static final String CRLF = "\r\n";
	static final char PORT_DELIM = ':';

	/**
	 * Multicasts the packet from localAddress; a packet that answers one host, like
	 * SearchResponsePacket, sends through its own send(MulticastSocket) instead.
	 */
	default void send(MulticastSocket socket, InetAddress localAddress) {
		throw new UnsupportedOperationException();
	}
}
