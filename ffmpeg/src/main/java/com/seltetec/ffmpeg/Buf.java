/*
 * Fixed-capacity byte array paired with a separate, settable length.
 */
package com.seltetec.ffmpeg;

public final class Buf {

	public final byte[] data;

	public int len;

	public Buf(final int size) {
		data = new byte[size];
	}

}
