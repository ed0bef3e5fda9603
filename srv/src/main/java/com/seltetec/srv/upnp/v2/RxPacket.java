/*
 * Groups a received datagram with the interface and socket it arrived on, so the worker can
 * process or answer it.
 */
package com.seltetec.srv.upnp.v2;

import java.net.DatagramPacket;
import java.net.MulticastSocket;

final class RxPacket {
    public final NetFace nface;
    public final MulticastSocket socket;
    public final DatagramPacket packet;

    public RxPacket(NetFace nface, MulticastSocket socket, DatagramPacket packet) {
        this.nface = nface;
        this.socket = socket;
        this.packet = packet;
    }
}
