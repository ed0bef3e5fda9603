/*
 * Background reader that copies an input stream into Buf chunks and passes them through a bounded
 * 128-slot queue, reusing buffers the consumer returns to free. Any exception ends the thread
 * silently. Once skip is set, filled buffers go straight back to free instead of the queue.
 */
package com.seltetec.vlc;

import java.io.InputStream;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ReadThread extends Thread {

	private static final int QSIZE = 128;

	private final InputStream is;
	private final int bufSize;

	final BlockingQueue<Buf> queue = new ArrayBlockingQueue<Buf>(QSIZE);
	final Queue<Buf> free = new ConcurrentLinkedQueue<Buf>();

	private volatile boolean skip = false;

	public ReadThread(InputStream is, int bufSize) {
		this.is = is;
		this.bufSize = bufSize;
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				Buf buf = free.poll();
				if (buf == null)
					buf = new Buf(bufSize);
				buf.len = is.read(buf.data, 0, bufSize);
				if (skip) free.offer(buf);
				else queue.put(buf);
				// A -1 read is queued like data, unless skipping, so the consumer sees end of
				// stream before the loop stops.
				if (buf.len == -1)
					break;
			}
		} catch (Exception ignored) {
		}
	}

	void drain() {
		skip = true;
		queue.clear();
	}

	public void setSkip(boolean skip) {
		this.skip = skip;
	}
}
