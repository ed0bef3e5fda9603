/*
 * Runs one daemon thread per network interface that announces this server over SSDP and looks for
 * devices on the network. run() sends one search and then an alive announcement, then wakes once a
 * second: it repeats search plus alive every 10 s when discovery is forced or the config asks for
 * it, and otherwise re-sends alive every 5 minutes. Replies received during a search go to the
 * shared NetWorker as RxPacket objects. The lastSearch and lastAlive timestamps are set inside
 * search() and alive() and drive both timers. When interrupted, it sends byebye if the socket is
 * still open.
 */
package com.seltetec.srv.upnp.v2;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.upnp.MulticastPacket;
import com.seltetec.srv.upnp.Net;
import com.seltetec.srv.upnp.Upnp;
import com.seltetec.util.Strings;
import com.seltetec.util.Threads;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class NetWriter extends Thread {
    private static final int BUF_SIZE = 4096;
    static final Logger log = LoggerFactory.getLogger(NetWriter.class);

    private final NetWorker worker;
    private final NetFace nface;
    private final MulticastSocket socket;

    private final boolean forceDiscovery;

    /**
     * Both are 0 until the first call, so the first interval checks pass at once. They are stamped
     * when sending starts, not when it ends.
     */
    private long lastSearch;
    private long lastAlive;

    /**
     * Both intervals are in milliseconds: 10 s between forced searches and 5 min between alive
     * announcements.
     */
    private static final long SEARCH_INTERVAL = 10000L;
    private static final long ALIVE_INTERVAL = 300000L;

    private static final String CRLF = "\r\n";
    /**
     * Built once and reused for every search. The request goes to the SSDP multicast group,
     * targets root devices, and asks them to answer within MX = 1 second.
     */
    private static final byte[] SEARCH_MSG = Net.getUTFBytes(Strings.concat(
        "M-SEARCH * HTTP/1.1", CRLF,
        "HOST: 239.255.255.250:1900", CRLF,
        "MAN: \"ssdp:discover\"", CRLF,
        "MX: 1", CRLF,    //seconds
        "ST: ", "upnp:rootdevice", CRLF,
        CRLF
    ));


    /**
     * Create SSDP discovery thread.
     * @param worker worker which processes received packets
     * @param nface NIC to multicast
     * @param socket MulticastSocket associated with this NIC
     * @param forceDiscovery whether to force discovery e.g. use timer to repeat searches
     */
    public NetWriter(NetWorker worker, NetFace nface, MulticastSocket socket, boolean forceDiscovery) {
        super("NetWriter-" + nface.getName());
        // As a daemon, this thread does not keep the JVM running at shutdown.
        this.setDaemon(true);

        this.worker = worker;
        this.nface = nface;
        this.socket = socket;
        this.forceDiscovery = forceDiscovery;
    }

    @Override
    public void run() {
        // The first search runs even when forceDiscovery is false. After that, searches repeat
        // only when forced or configured.
        this.search();

        //search() can be interrupted
        if (!isInterrupted()) {
            this.alive();
        }

        while (!isInterrupted()) {
            try {
                // Interrupting the thread during this sleep throws InterruptedException, which
                // clears the interrupt flag. For that reason the catch breaks out of the loop
                // instead of relying on the while condition.
                sleep(1000L);

                long now = System.currentTimeMillis();
                if (forceDiscovery || Cfg.UPNP_CONSTANT_DISCOVERY.get()) {
                    if (now - lastSearch >= SEARCH_INTERVAL) {
                        this.search();
                        if (isInterrupted()) break;

                        // Sending alive here stamps lastAlive after the `now` taken above, so the
                        // 5-minute check below stays negative in this tick. With constant
                        // discovery, alive therefore repeats about every 10 s.
                        this.alive();
                        if (isInterrupted()) break;
                    }
                }

                if (now - lastAlive >= ALIVE_INTERVAL) {
                    this.alive();
                }
            } catch (InterruptedException ex) {
                break;
            }
        }

        // Byebye is sent twice because a single UDP datagram can be lost. Nothing is sent if the
        // socket is already closed.
        if (!socket.isClosed()) {
            MulticastPacket byebye = Upnp.getByeByePacket();
            byebye.send(socket, nface.getAddress());
            byebye.send(socket, nface.getAddress());
        }
    }

    /**
     * Initiate device search over NIC.
     */
    private void search() {
        DatagramPacket spacket = new DatagramPacket(SEARCH_MSG, 0, SEARCH_MSG.length, Upnp.UPNP_ADDRESS, Upnp.UPNP_PORT);
        lastSearch = System.currentTimeMillis();
        log.debug("Searching for devices on: {}", nface.getName());

        //initiate multiple SSDP searches, which will be followed with 200 OK packets
        try {
            // Runs two rounds. Each round sends one M-SEARCH and then collects replies until five
            // receive timeouts have occurred, so the socket needs a read timeout for a round to
            // end.
            for (int i = 0; i < 2 && !isInterrupted(); i++) {
                socket.send(spacket);

                int timeoutsLeft = 5;
                while (timeoutsLeft > 0 && !isInterrupted()) {
                    try {
                        // A fresh buffer is used for each reply because the DatagramPacket is
                        // handed to the worker inside an RxPacket. Reusing one buffer would
                        // overwrite packets still queued there.
                        DatagramPacket rpacket = new DatagramPacket(new byte[BUF_SIZE], BUF_SIZE);
                        socket.receive(rpacket);
                        worker.offer(new RxPacket(nface, socket, rpacket));

                    } catch (SocketTimeoutException ex) {
                        timeoutsLeft--;

                    } catch (IOException ex) {
                        // Any other receive error ends only the current round. The next round's
                        // send may then fail and be caught by the outer handler.
                        break;
                    }
                }
            }

        } catch (Exception ex) {
            // Catches failures of send(), which abandon the remaining rounds. The thread keeps
            // running and retries on a later tick.
            log.warn("Search error: {}", ex.toString());
        }
    }

    /**
     * Send "alive" SSDP packets to all devices.
     */
    private void alive() {
        log.debug("Sending Alive on: {}", nface.getName());
        lastAlive = System.currentTimeMillis();

        MulticastPacket alive = Upnp.getAlivePacket(false);
        alive.send(socket, nface.getAddress());
        if (!isInterrupted()) {
            // The copy 300 ms later is sent only when Threads.sleep returns true.
            if (Threads.sleep(300L)) {
                alive.send(socket, nface.getAddress());
            }
        }
    }
}
