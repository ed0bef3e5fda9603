package com.seltetec.srv.dlna;

import com.seltetec.util.Strings;

/**
 * DlnaFlags is class that provides static mechanisms for working with DLNA
 * flags.
 */
public final class DlnaFlags {
	/**
	 * All time-based seek ranges are to be sender paced and not client paced.
	 */
	public static final long SENDER_PACED = 1l << 31;
	/**
	 * This resource supports PlaySpeed scaling via time-based seeks.
	 */
	public static final long TIME_BASED_SEEK = 1l << 30;
	/**
	 * This resource supports PlaySpeed scaling via byte-based seeks.
	 */
	public static final long BYTE_BASED_SEEK = 1l << 29;
	/**
	 * This isochronous item may be played in container mode. This flag
	 * shall not be set if the streaming transfer mode bit (bit 24) is not set.
	 */
	public static final long PLAY_CONTAINER = 1l << 28;
	/**
	 * This flag has no direct effect on how the client will treat the 
	 * content. However, when this flag is set, the URI may not remain
	 * valid indefinitely. When it is not set, the URI will remain valid
	 * indefinitely.
	 */
	public static final long S0_INCREASE = 1l << 27;
	/**
	 * If the SN_INCREASE flag is set, the SN tag may change while the client
	 * is displaying this resource. Conversely, if the SN_INCREASE flag is
	 * not set, then the SN tag will not change.
	 */
	public static final long SN_INCREASE = 1l << 26;
	/**
	 * If this flag is set, the server allows seeks to be issued when the 
	 * server is in Pause state (play-speed == 0). If the flag is not set, 
	 * seeks are not guaranteed to be allowed.
	 * 
	 * This occurs when the TRANSPORT_CONTROL flag (bit 20) is also set and 
	 * the IF_PAUSED_SEEKABLE flag is NOT set in the response headers, but 
	 * the flag in the properties list.
	 */
	public static final long RTSP_PAUSE = 1l << 25;
	/**
	 * Indicates a streaming transfer-mode for sending isochronous data; if
	 * set then the concurrent bit must also be set.
	 */
	public static final long STREAMING_TRANSFER_MODE = 1l << 24;
	/**
	 * Indicates an interactive transfer-mode, when set; if set then concurrent
	 * bit must also be set.
	 */
	public static final long INTERACTIVE_TRANSFERT_MODE = 1l << 23;
	/**
	 * Indicates a background transfer-mode, when set; if set then concurrent
	 * bit must also be set.
	 */
	public static final long BACKGROUND_TRANSFERT_MODE = 1l << 22;
	/**
	 * Senders may immediately indicate a connection stall in the NORMAL play
	 * mode when the Receiver buffer is full.
	 */
	public static final long CONNECTION_STALL = 1l << 21;
	/**
	 * Version 1.5 of DLNA Guidelines.
	 */
	public static final long DLNA_V15 = 1l << 20;
	/**
	 * Standard set of flags most useful for the MediaServer to publish.
	 * This set of flags consists of the sender paced and byte seek flags,
	 * the streaming, interactive and background transfer mode flags and
	 * DLNA version 1.5 flag.
	 */
	public static final long STD =
		SENDER_PACED | BYTE_BASED_SEEK | STREAMING_TRANSFER_MODE |
		INTERACTIVE_TRANSFERT_MODE | BACKGROUND_TRANSFERT_MODE | DLNA_V15;
	/** All flags set. */
	public static final long ALL = 
		BACKGROUND_TRANSFERT_MODE | CONNECTION_STALL | DLNA_V15 |
		INTERACTIVE_TRANSFERT_MODE | PLAY_CONTAINER | RTSP_PAUSE |
		S0_INCREASE | SENDER_PACED | SN_INCREASE | STREAMING_TRANSFER_MODE |
		TIME_BASED_SEEK | BYTE_BASED_SEEK;
	/**
	 * Typical flags for a photo item.
	 */
	public static final long PHOTO =
		SENDER_PACED | S0_INCREASE | SN_INCREASE | INTERACTIVE_TRANSFERT_MODE |
		BACKGROUND_TRANSFERT_MODE | CONNECTION_STALL | DLNA_V15;
	/**
	 * Typical flags for a music item which is carried as an isochronous stream.
	 */
	public static final long MUSIC =
		SENDER_PACED | S0_INCREASE | SN_INCREASE | STREAMING_TRANSFER_MODE |
		BACKGROUND_TRANSFERT_MODE | CONNECTION_STALL | DLNA_V15;
	/**
	 * Typical flags for a video clip which is carried as an isochronous stream.
	 */
	public static final long VIDEO =
		SENDER_PACED | S0_INCREASE | SN_INCREASE | STREAMING_TRANSFER_MODE |
		BACKGROUND_TRANSFERT_MODE | CONNECTION_STALL | DLNA_V15;

	// Private static fields
	private static final long[] FLAGS = {
		SENDER_PACED,
		TIME_BASED_SEEK,
		BYTE_BASED_SEEK,
		PLAY_CONTAINER,
		S0_INCREASE,
		SN_INCREASE,
		RTSP_PAUSE,
		STREAMING_TRANSFER_MODE,
		INTERACTIVE_TRANSFERT_MODE,
		BACKGROUND_TRANSFERT_MODE,
		CONNECTION_STALL,
		DLNA_V15
	};
	/**
	 * FLAGS and TEXT must keep the same length and order, since listFlags pairs them by index.
	 */
	private static final long LENGTH = FLAGS.length;
	
	private static final String[] TEXT = {
		"SENDER_PACED",
		"TIME_BASED_SEEK",
		"BYTE_BASED_SEEK",
		"PLAY_CONTAINER",
		"S0_INCREASE",
		"SN_INCREASE",
		"RTSP_PAUSE",
		"STREAMING_TRANSFER_MODE",
		"INTERACTIVE_TRANSFERT_MODE",
		"BACKGROUND_TRANSFERT_MODE",
		"CONNECTION_STALL",
		"DLNA_V15"
	};

	/**
	 * Twenty-four zeros after the eight hex digits of the high 32 bits give the required
	 * 32-character flag string.
	 */
	private static final String PADDING = "000000000000000000000000";

	/**
	 * Returns the byte array representing the 32-bit int primitive
	 * data type. Last four bytes of the long value are used.
	 * @param l the long value.
	 * @return byte array representation of the long value.
	 */
	private static byte[] toBytes(long l) {
		final byte[] b = new byte[4];
		// Big-endian: b[0] holds bits 31..24. Example: SENDER_PACED (1<<31) gives 80 00 00 00,
		// printed as "80000000" before padding.
		for(int i = 0; i < 4; i++) b[3-i] = (byte)(l >>> i*8);
		return b;
	}
	// Main method
	public static void main(String[] args) {
		// Example: "00D0..." decodes to 0x00D00000, i.e. STREAMING_TRANSFER_MODE,
		// BACKGROUND_TRANSFERT_MODE and DLNA_V15.
		listFlags("00D00000000000000000000000000000");
	}
	// Public static methods
	/**
	 * Converts the specified hexadecimal string to a long flag value.
	 * String should be of 32 character length and should contain
	 * valid DLNA flag string value. Null is returned if size of the
	 * string does not match what is required by the specification.
	 * @param val the string value to be converted to int flag value.
	 * @return long flag value for this string or null if string 
	 * does not contain valid DLNA flag value.
	 */
	public static Long fromString(String val) {
		// Only the first 8 hex digits carry flags; the remaining 24 are ignored. Non-hex text
		// there throws NumberFormatException rather than returning null.
		if(val == null || val.length() != 32) return null;
		return Long.parseLong(val.substring(0, 8), 16);
	}
	/**
	 * Returns string representation of DLNA flag value.
	 * This is 32 characters long padded hexadecimal value.
	 * @param flags the flag long value to give string representation of.
	 * @return string representation of flags in hexadecimal form.
	 */
	public static String toString(long flags) {
		// Always 8 hex digits, since toBytes keeps exactly 4 bytes; bits above 31 are dropped.
		final String hex = Strings.byte2hex(toBytes(flags)).toUpperCase();
		return hex + PADDING;
	}
	/**
	 * Prints the names of the flags set in the given value.
	 * @param val the string value of the DLNA flag to test/print.
	 */
	public static void listFlags(String val) {
		System.out.println("DLNA.ORG_FLAGS: " + val);
		// Unboxing throws NullPointerException when val is not 32 characters long.
		final long f = fromString(val);
		for(int i = 0; i < LENGTH; i++)
			if((f & FLAGS[i]) == FLAGS[i])
				System.out.println("\t" + TEXT[i]);
		System.out.println("Done.");
	}
}
