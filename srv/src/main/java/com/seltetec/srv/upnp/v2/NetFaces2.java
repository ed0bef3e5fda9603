/*
 * Keeps one NetFace per usable network interface in a static map keyed by interface name, shared
 * by the timer thread and the callers of start and stop. start creates the shared NetWorker, runs
 * a first refresh and schedules a refresh every five seconds on a daemon timer. stop cancels the
 * task, interrupts the worker and closes every face. Calling start a second time without stop
 * throws.
 */
package com.seltetec.srv.upnp.v2;

import com.seltetec.srv.upnp.Net;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetFaces2 {
    private final static Logger log = LoggerFactory.getLogger(NetFaces2.class);
    private static final long TASK_PERIOD = 5000L;

	private final static Map<String, NetFace> faces = new ConcurrentHashMap<String, NetFace>();
	private final static AtomicBoolean running = new AtomicBoolean(false);
	
	private static NetFacesTask task;
	private final static Timer timer = new Timer("Network-Interfaces-Monitor", true);
	/**
	 * Round counter: each refresh increments it and stamps every interface it sees, so a face left
	 * with an older value was not enumerated in that round.
	 */
	private static volatile long stamp = 0L;
	
	private static NetWorker worker;

	private static void clear() {
		for(NetFace nface : faces.values()) {
			nface.close();
		}
		faces.clear();
	}

	public static void start() {
		if(running.getAndSet(true)) {
			throw new IllegalStateException("NetFaces is already started.");
		}

		// Closes any faces left over from an earlier run before the new worker is created.
		clear();		
		
        worker = new NetWorker();
        worker.start();

        refresh();
        
        task = new NetFacesTask();
		timer.schedule(task, TASK_PERIOD, TASK_PERIOD);
	}
	
	// stop and refresh hold the class lock, so stop waits for a refresh under way and no face
	// is added after it has cleared them.
	public static synchronized void stop() {
		if(running.getAndSet(false)) {
			if(task!=null) {
				task.cancel();
				task = null;
			}
			
			if(worker!=null) {
				worker.interrupt();
				worker = null;
			}
			
			clear();
		}
	}
	
	private static synchronized void refresh() {
		if(!running.get()) {
			return;
		}
		
		Enumeration<NetworkInterface> ifenum = null;
		try {
			ifenum = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			// In situations in which there are no operating network interfaces, 
			// this method returns null.
			log.error("NetworkInterface.getNetworkInterfaces(): {}", e.toString());
		}
		if((ifenum == null) || !ifenum.hasMoreElements()) {
			log.warn("Valid Network Interfaces Not Found.");
			// With no interfaces found, every existing face is closed.
			clear();
			return;
		}
		
		stamp++;
		NetworkInterface iface;
		InetAddress address;
		NetFace nface;
		
		while(ifenum.hasMoreElements()) {
			iface = ifenum.nextElement();
			String name = iface.getName();
			address = Net.checkAndGetInterfaceAddress(iface);
			
			nface = faces.get(name);
			if(address != null) {
				if(nface == null) {
					log.debug("Network Interface is ON : {}", name);
					nface = new NetFace(worker, iface, address);
					if(nface.isValid()) {
						faces.put(name, nface);
					}
				}
				// Existing faces are stamped too, so only interfaces that have disappeared keep
				// the previous value.
				nface.setStamp(stamp);
			} else {
				if(nface != null) {
					log.debug("Network Interface is OFF: {}", name);
					nface.close();
					faces.remove(name);
				}
			}
		}
		
		// Checked again before pruning.
		if(!running.get()) {
			return;
		}
		
		// Search for changed/invalidated/stale network interfaces
		NetFace[] list = faces.values().toArray(new NetFace[faces.size()]);
		for(int i = 0; i < list.length; i++) {
			nface = list[i];
			// E.g. in round 7, an interface last enumerated in round 6 still holds stamp 6 and is
			// closed here.
			if(nface.getStamp() != stamp) {
				log.debug("Network Interface is OFF: {}", nface.getName());
				nface.close();
				faces.remove(nface.getName());
			} else if(!nface.isValid()) {
				log.debug("Network Interface is INVALID: {}", nface.getName());
				nface.close();
				faces.remove(nface.getName());
			} else {
				address = Net.getIPv4Address(nface.getIface());
				// A face whose IPv4 address has changed is closed here, and a later refresh can
				// create a new face for the new address.
				if((address == null) || !nface.getAddress().equals(address)) {
					log.debug("Network Interface Address Changed. Closing: {}", nface.getName());
					nface.close();
					faces.remove(nface.getName());
				}
			}
		}
	}
	
	private final static class NetFacesTask extends TimerTask {
		@Override
		public void run() {
			refresh();
		}
	}
}
