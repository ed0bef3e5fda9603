package com.seltetec.srv.upnp;

interface SendPacket {
	/**
	 * Line terminator required between HTTP-style SSDP header lines; a blank CRLF line ends the
	 * headers.
	 */
	static final String CRLF = "\r\n";
	static final char PORT_DELIM = ':';
}
