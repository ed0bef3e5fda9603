/*
 * Reads SSDP datagrams from one face's reader socket on a daemon thread, and queues each one with
 * its face and socket on the shared NetWorker.
 */
package com.seltetec.srv.upnp.v2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class NetReader extends Thread {
	final static Logger log = LoggerFactory.getLogger(NetReader.class);
    private final static int BUF_SIZE = 4 * 1024;
	private final NetWorker worker;
    private final NetFace nface;
	private final MulticastSocket socket;

	public NetReader(NetWorker worker, NetFace nface, MulticastSocket socket) {
		super("NetReader-" + nface.getName());
		setDaemon(true);
		this.worker = worker;
		this.nface = nface;
		this.socket = socket;
	}

	public void run() {
		log.debug("Start Listening on: {}", nface.getName());
		
		while(!isInterrupted()) {
			// Each packet gets a fresh buffer, because the worker thread reads the queued packet
			// later.
			DatagramPacket packet = new DatagramPacket(new byte[BUF_SIZE], BUF_SIZE);
			try {
				socket.receive(packet);
				if(!isInterrupted()) {
					worker.offer(new RxPacket(nface, socket, packet));
				}
			} catch (SocketTimeoutException e) {
				// ignore
			} catch (SocketException e) {
				// Closing the socket in NetFace.close ends the loop here.
				break;
			} catch (IOException e) {
				// Other read errors keep the loop running but mark the face, so the next refresh
				// closes it.
				nface.setValid(false);
			}
		}

		log.debug("Stop Listening on: {}", nface.getName());
	}
}
