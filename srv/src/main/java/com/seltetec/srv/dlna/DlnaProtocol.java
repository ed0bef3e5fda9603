package com.seltetec.srv.dlna;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum class of supported DLNA protocols.
 */
public enum DlnaProtocol {
	/**
	 * The strings are the protocol field of a protocolInfo entry; MAP uses them as keys for
	 * parsing.
	 */
	HTTP_GET("http-get"), RTSP_RTP_UDP("rtsp-rtp-udp");

	public static final Map<String, DlnaProtocol> MAP = new HashMap<>();

	private final String value;
	// Static initializations
	static {
		for(DlnaProtocol dp : values()) {
			MAP.put(dp.value, dp);
		}
	}
	DlnaProtocol(String value) { this.value = value; }

	// Overridden methods
	@Override
	public String toString() { return value; }
}
