/*
 * Reusable byte chunk; len holds bytes read, or -1 at end.
 */
package com.seltetec.vlc;

public final class Buf {
	public final byte[] data;
	public int len;

	public Buf(int size) {
		data = new byte[size];
	}
}
