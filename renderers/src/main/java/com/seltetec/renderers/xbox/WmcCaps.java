package com.seltetec.renderers.xbox;

/**
 * Compatibility flags as bit masks; a set of capabilities is the bitwise OR of their values.
 */
public enum WmcCaps {
	/**
	 * Prevent the device from making any HTTP requests to the server, as well
	 * as prevent the device from using HTTP when browsing, searching, or
	 * playback. When this flag is unset, the device can make HTTP requests for
	 * browsing, searching, and playback.
	 */
	WMC_COMPAT_EXCLUDE_HTTP(0x00000001),

	/**
	 * Prevent the device from making any RTSP requests to the server, as well
	 * as prevent the device from using RTSP when browsing, searching, or
	 * playback. When this flag is unset, the device can make RTSP requests for
	 * browsing, searching, and playback.
	 */
	WMC_COMPAT_EXCLUDE_RTSP(0x00000002),

	/**
	 * Prevent the device from browsing the server for H264-AAC/MP3 file types
	 * that conform to the CE-HTML 1.0 specifications.
	 */
	WMC_COMPAT_EXCLUDE_DLNA(0x00000004),

	/**
	 * Prevent the device from browsing the server for H264-AAC/MP3 file types
	 * that conform to the DLNA Home Networking Guidelines v1.5.
	 */
	WMC_COMPAT_EXCLUDE_DLNA_1_5(0x00000008),

	/**
	 * Prevent the device from specifying Microsoft extended parameters in its
	 * GetProtocolInfo request. The presence of the X_UseMSKOSSignal string and
	 * the X_MSSign string indicates that Microsoft extended parameters exist.
	 */
	WMC_COMPAT_EXCLUDE_PCMPARAMS(0x00000010),

	/**
	 * Prevent the device from browsing Windows Media DRM types. This does not
	 * prevent a device from encountering a DRM file during regular browsing or
	 * searching. For security, the device must have the hardware antitamper
	 * builtin and be Windows Media DRM 10 compatible. Advanced
	 * content/Playback features should use the
	 * WMC_COMPAT_EXCLUDE_AGMNONCECONTENT and
	 * WMC_COMPAT_EXCLUDE_WMDRMNDFORLOCALFILES flags to specify additional
	 * security settings.
	 */
	WMC_COMPAT_EXCLUDE_WMDRMND(0x00000020),

	/**
	 * If WMC_COMPAT_EXCLUDE_RTSP is set, do not prevent the device from using
	 * RTSP for playback only (it will still prevent the use of RTSP for
	 * browsing and searching).
	 */
	WMC_COMPAT_INCLUDE_RTSP_FOR_VIDEO(0x00000040),

	/**
	 * Prevent the device from discovering or browsing non-transcoded lossless
	 * streams.
	 */
	WMC_COMPAT_EXCLUDE_WMALOSSLESS_NONTRANSCODED(0x00000080),

	/**
	 * Prevent the device from sending a Search request to the server and
	 * prevent the device from using the public CCW search client when browsing.
	 */
	WMC_COMPAT_EXCLUDE_SEARCH(0x00000100),

	/**
	 * Prevent a toast from appearing when playing music. Apply this compat ID
	 * to devices, such as an audio amplifier, in which a toast will interrupt
	 * the user playing music on the amplifier s speakers by turning on the TV.
	 */
	WMC_COMPAT_DO_NOT_POP_TOAST(0x00000200),

	/**
	 * For playlists only, make WMPTool think that there are 16 children.
	 */
	WMC_COMPAT_PLAYLIST_FAKECHILDCOUNT(0x00001000);

	/**
	 * Bit mask for this flag; each constant holds exactly one bit.
	 */
	public final int cap;
	
	WmcCaps(int cap) {
		this.cap = cap;
	}
	
	/**
	 * Prints the names of the flags set in a sample mask; 0x00001292 has the bits 0x1000, 0x200,
	 * 0x80, 0x10 and 0x2 set.
	 */
	public static void main(String[] args) {
		int caps = 0x00001292;
		
		for(WmcCaps msc : values()) {
			// The masks stay below the sign bit, so testing for a value above zero is the same as
			// testing for a nonzero value.
			if((msc.cap & caps) > 0)
				System.out.println(msc.name());
		}
	}
}
