/*
 * Keeps one NetFace per usable network interface, keyed by interface name, in static state shared
 * by all callers. start() builds the initial set without notifying listeners. It then schedules a
 * daemon timer that rescans every 5 seconds and fires an added or removed event for each change.
 * Each scan bumps a generation stamp and marks every interface it still finds usable. It then
 * drops faces left with an old stamp and rebuilds any whose IPv4 address changed. stop() cancels
 * the timer and closes every face.
 */
package com.seltetec.srv.upnp;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Device monitor manager.<br>
 * Creates/remove associated NetFace when interfaces are enabled/disabled.
 * 
 * @see NetFace
 * @see NetFaces.Listener
 */
class NetFaces {

	private static final Logger log = LoggerFactory.getLogger(NetFaces.class);

	private static final long TASK_PERIOD = 5000;

	private static final List<NetFaces.Listener> listeners = new CopyOnWriteArrayList<NetFaces.Listener>();

	private static final Map<String, NetFace> faces = new ConcurrentHashMap<String, NetFace>();

	private static final AtomicBoolean running = new AtomicBoolean(false);

	private static NetFacesTask task;

	/**
	 * Runs as a daemon thread, so the monitor alone does not keep the JVM alive.
	 */
	private static final Timer timer = new Timer("Network Interfaces Monitor", true);
	private static volatile long stamp = 0;

	/**
	 * Adds an interface monitor listener. Duplicated listeners will be ignored.
	 * 
	 * @param listener
	 *            NetFaces.Listener
	 */
	public void addListener(NetFaces.Listener listener) {

		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes an Interface monitor listener.
	 * 
	 * @param listener
	 *            NetFaces.Listener
	 */
	public void delListener(NetFaces.Listener listener) {
		listeners.remove(listener);
	}

	/**
	 * Stops and removes all NetFaces.
	 */
	private static void clear() {

		for (final NetFace nface : faces.values()) {
			nface.close();
		}

		faces.clear();
	}

	/**
	 * Starts interfaces and interface bindings manager (NetFace).
	 */
	public static void start() {

		// getAndSet makes a second start fail even under concurrent calls; running must be true
		// before refresh, which otherwise returns at once.
		if (running.getAndSet(true)) {
			throw new IllegalStateException("NetFaces is already started.");
		}

		clear();
		// The first scan passes false, so listeners hear nothing about the interfaces found at
		// startup.
		refresh(false);

		task = new NetFacesTask();
		timer.schedule(task, TASK_PERIOD, TASK_PERIOD);
	}

	/**
	 * Stops and clears interfaces and interface bindings manager; waits for a refresh under way.
	 */
	public static synchronized void stop() {

		// stop shares the class monitor with refresh, so it waits for a scan in progress; clearing
		// running also makes any later timer run return early.
		if (running.getAndSet(false)) {

			if (task != null) {
				task.cancel();
				task = null;
			}

			clear();
		}
	}

	private static void fireChange(NetFace nface, boolean added) {

		// CopyOnWriteArrayList iterates a snapshot, so listeners added or removed during a
		// callback do not affect this round.
		final Iterator<NetFaces.Listener> it = listeners.iterator();

		while (it.hasNext()) {
			it.next().netFaceChange(nface, added);
		}
	}

	/**
	 * Refresh NetFaces availability. 
	 * 
	 * @param fire
	 *            Fire changes
	 */
	private static synchronized void refresh(boolean fire) {

		if (!running.get())
			return;

		Enumeration<NetworkInterface> ifenum = null;

		try {
			ifenum = NetworkInterface.getNetworkInterfaces();
		} catch (final SocketException ex) {
			log.error("NetworkInterface.getNetworkInterfaces()", ex);
		}

		if (ifenum == null || !ifenum.hasMoreElements()) {

			log.warn("Network Interfaces not found.");

			if (fire) {

				final Iterator<NetFace> it = faces.values().iterator();

				while (it.hasNext()) {
					fireChange(it.next(), false);
				}
			}

			clear();

			return;
		}

		NetworkInterface iface;
		NetFace nface;

		String name;
		InetAddress address;

		// Generation number for this pass. For example, going from 7 to 8, every face confirmed
		// below gets 8, and any face still at 7 afterwards belongs to an interface that is no
		// longer enumerated.
		stamp++;

		// Enumerate available
		while (ifenum.hasMoreElements()) {

			iface = ifenum.nextElement();
			name = iface.getName();

			address = Net.checkAndGetInterfaceAddress(iface);

			nface = faces.get(name);

			if (address != null) {
				if (nface == null) {
					log.debug("Network Interface ON : {}", name);
					nface = new NetFace(iface, address);
					faces.put(name, nface);
					if (fire)
						fireChange(nface, true);
				}
				
				nface.setStamp(stamp);
				
				continue;
			}

			// The interface is still listed but failed the checks in
			// Net.checkAndGetInterfaceAddress, such as being down, loopback, virtual or without an
			// IPv4 address, so its face is closed.
			if (nface != null) {

				log.debug("Network Interface OFF: {}", name);

				nface.close();
				faces.remove(name);

				if (fire)
					fireChange(nface, false);
			}

		}

		// Removed
		NetFace[] list = faces.values().toArray(new NetFace[ faces.size() ]);		
		// Iterates a copy so faces can be removed and replaced while looping.
		for (NetFace fc : list) {
			
			if (fc.getStamp() != stamp) {

				log.debug("Network Interface OFF: {}", fc.getName());

				fc.close();
				faces.remove(fc.getName());

				if (fire)
					fireChange(fc, false);

				continue;				
			}
					
			// Check changed IP
			InetAddress ip = Net.getIPv4Address(fc.getIface());
						
			// A face whose interface now has no IPv4 address, or a different one, is closed. If a
			// new address exists, it is recreated on that address, and the replacement keeps the
			// default stamp of 0 until the next pass stamps it.
			if (ip == null || !fc.getAddress().equals(ip)) {
				// Address changed
				
				log.debug("Network Interface Address Changed. Closing: {}", fc.getName());
				
				fc.close();
				faces.remove(fc.getName());
				
				if (fire)
					fireChange(fc, false);
				
				if (ip != null) {
					log.debug("Network Interface ON : {}", fc.getName());
					
					fc = new NetFace(fc.getIface(), ip);
					
					faces.put(fc.getName(), fc);					
					if (fire) {
						fireChange(fc, true);										
					}
				}
			}
		}
	}

	/**
	 * NetworkInterface manager listener.
	 */
	public static interface Listener {

		/**
		 * NetInterface status changed.
		 * 
		 * @param nface
		 *            NetFace
		 * @param added
		 *            true or false
		 */
		void netFaceChange(NetFace nface, boolean added);

	}

	/**
	 * Each timer run is a rescan that notifies listeners of every change.
	 */
	private static final class NetFacesTask extends TimerTask {

		/*
		 * (non-Javadoc)
		 * @see java.util.TimerTask#run()
		 */
		public void run() {
			refresh(true);
		}
	}
}
