/*
 * Tests SSDP discovery in both directions over the test namespace's virtual link. One test
 * multicasts an M-SEARCH for a media server from DEVICE, checks the reply's USN and LOCATION, and
 * then fetches that description over loopback. The other serves a renderer description from a
 * throwaway HttpServer bound to DEVICE, multicasts an ssdp:alive NOTIFY that points at it, and
 * polls the server until the renderer appears with its details. Both tests send through multicast,
 * which binds to DEVICE so the server sees that address as the sender.
 */
package com.seltetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltetec.srv.Server;
import com.seltetec.srv.renderer.Renderer;
import com.sun.net.httpserver.HttpServer;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * SSDP on the veth pair of the test namespace: a control point searching from 10.77.0.2 finds the
 * server, and a renderer announcing itself from there is registered.
 */
public class SsdpTest extends MediaFixture {
    /**
     * This is the peer end of the veth pair; the sockets and the fake device bind here so traffic
     * reaches the server from this address rather than from loopback.
     */
    private static final String DEVICE = "10.77.0.2";

    @Test
    public void searchIsAnsweredWithTheDescriptionUrl() throws Exception {
        String answer = multicast("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n"
            + "ST: urn:schemas-upnp-org:device:MediaServer:1\r\n\r\n", true);
        assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK\r\n"));
        assertTrue(answer, answer.contains("\r\nUSN: " + Server.get().getUSN() + "::urn:schemas-upnp-org:device:MediaServer:1\r\n"));
        Matcher m = Pattern.compile("\r\nLOCATION: http://10\\.77\\.0\\.[12]:" + port + "(/description\\.xml)\r\n").matcher(answer);
        assertTrue(answer, m.find());
        String description = http("127.0.0.1", "GET", m.group(1), null).text();
        assertTrue(description, description.contains("<deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType>"));
    }

    @Test
    public void notifyWithALocationRegistersTheRenderer() throws Exception {
        byte[] desc = ("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device><deviceType>"
            + "urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>Test TV</friendlyName>"
            + "<manufacturer>Acme</manufacturer><modelName>TV-1</modelName><UDN>uuid:test-tv</UDN></device></root>").getBytes();
        // Port 0 lets the system pick a free port, which getAddress reads back for the LOCATION
        // header.
        HttpServer device = HttpServer.create(new InetSocketAddress(DEVICE, 0), 0);
        device.createContext("/desc.xml", x -> {
            x.sendResponseHeaders(200, desc.length);
            x.getResponseBody().write(desc);
            x.close();
        });
        device.start();
        try {
            multicast("NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: http://"
                + DEVICE + ":" + device.getAddress().getPort() + "/desc.xml\r\nNT: urn:schemas-upnp-org:device:MediaRenderer:1\r\n"
                + "NTS: ssdp:alive\r\nUSN: uuid:test-tv::urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n", false);
            Renderer r = null;
            // The renderer is polled up to 100 times, 100 ms apart (about 10 s), until it exists
            // and its manufacturer has been filled from the description; the sleep sits in the
            // loop's update, so the first look happens without waiting.
            for (int i = 0; i < 100 && (r == null || r.getManufacturer() == null); i++, Thread.sleep(100)) {
                r = Server.get().getRenderer(DEVICE);
            }
            assertEquals("Test TV", r.getFriendlyName());
            assertEquals("Acme", r.getManufacturer());
        } finally {
            // A delay of 0 stops the device server at once, whether the assertions passed or not.
            device.stop(0);
        }
    }

    /** Sends to the SSDP group from the device's address, and answers the first reply if one is awaited. */
    private static String multicast(String msg, boolean reply) throws Exception {
        // Binding to DEVICE with an ephemeral port makes DEVICE the source of the datagram and
        // this port the one that unicast replies come back to.
        try (MulticastSocket s = new MulticastSocket(new InetSocketAddress(DEVICE, 0))) {
            // Outgoing multicast leaves through the interface that owns DEVICE instead of the
            // default route.
            s.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getByName(DEVICE)));
            // receive gives up with a SocketTimeoutException if nothing arrives within 5 s.
            s.setSoTimeout(5000);
            byte[] b = msg.getBytes(StandardCharsets.UTF_8);
            s.send(new DatagramPacket(b, b.length, InetAddress.getByName("239.255.255.250"), 1900));
            if (!reply) {
                return null;
            }
            // Only the first datagram is read, cut to 2048 bytes; getLength limits the decoded
            // text to what was actually received.
            DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
            s.receive(p);
            return new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
        }
    }
}
