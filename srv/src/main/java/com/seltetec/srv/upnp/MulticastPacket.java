package com.seltetec.srv.upnp;

import com.seltetec.srv.Cfg;
import com.seltetec.util.Threads;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Multicast NOTIFY datagram packet.
 */
public final class MulticastPacket implements SendPacket {

    private static final Logger log = LoggerFactory.getLogger(MulticastPacket.class);

    private final String usn;
    private final String message;
    private final String[] ntary;

    /**
     * Creates an SSDP multicast packet.
     * 
     * @param usn USN
     * @param message Message NTS
     * @param ntary NT's
     */
    MulticastPacket(String usn, String message, String... ntary) {

        // NT values are not checked; an empty ntary sends nothing.
        if (usn == null || message == null) {
            throw new RuntimeException("USN or message is null.");
        }

        this.usn = usn;
        this.message = message;
        this.ntary = ntary;
    }

    /*
     * (non-Javadoc)
     * @see com.seltetec.srv.upnp.SendPacket#send(java.net.MulticastSocket, java.net.InetAddress)
     */
    @Override
    public void send(MulticastSocket socket, InetAddress localAddress) {

        try {

            // Each NT becomes its own datagram to the SSDP group address and port.
            for (final String nt : ntary) {

                // Builds one SSDP packet per NT
                byte[] data = Net.getUTFBytes(buildMsg(localAddress, usn, nt, message));

                final DatagramPacket ssdpPacket = new DatagramPacket(data, data.length, Upnp.UPNP_ADDRESS, Upnp.UPNP_PORT);

                socket.send(ssdpPacket);

                // A 10 ms pause separates datagrams; a false return from Threads.sleep skips the
                // remaining NTs.
                if (!Threads.sleep(10)) {
                    break;
                }
            }

        } catch (Exception ex) {
            // A failure on one NT ends the loop, so later NTs are not sent; the error is only
            // logged.
            log.warn("Multicast send failure on {}: {}", localAddress, ex.toString());
        }
    }

    /**
     * Builds the message to send trough this connection.
     * 
     * @param localAddress InetAddress local IP
     * @param usn USN
     * @param nt Notification type
     * @param message NTS message
     * @return String datagram
     * @throws IOException
     */
    private static String buildMsg(InetAddress localAddress, String usn, String nt, String message) throws IOException {

        // Sends multicast NOTIFY

        StringBuilder sb = new StringBuilder(128);

        sb.append("NOTIFY * HTTP/1.1").append(NetWorker.CRLF);
        sb.append("HOST: 239.255.255.250:1900").append(NetWorker.CRLF);
        sb.append("NT: ").append(nt).append(NetWorker.CRLF);
        sb.append("NTS: ").append(message).append(NetWorker.CRLF);

        // LOCATION, CACHE-CONTROL and SERVER go only into ssdp:alive; any other NTS carries just
        // NT, NTS and USN.
        boolean alive = message.equals("ssdp:alive");

        if (alive) {
            // LOCATION uses this interface's own address, so each interface advertises a
            // description URL with its own IP.
            sb.append("LOCATION: http://").append(localAddress.getHostAddress()).append(':').append(Cfg.HTTP_PORT.get()).append("/description.xml").append(
                    NetWorker.CRLF);
        }

        sb.append("USN: ").append(usn);

        // Check if we need to include the NT name after the USN
        if (!nt.equals(usn)) {
            // USN "uuid:abc" with NT "upnp:rootdevice" gives "USN: uuid:abc::upnp:rootdevice";
            // when NT equals the USN the header is just the USN.
            sb.append("::").append(nt);
        }

        sb.append(NetWorker.CRLF);

        if (alive) {
            // Cache-control: max age time is in seconds allowed to keep
            // advertisement in the cache
            sb.append("CACHE-CONTROL: max-age=1800\r\n");
            sb.append("SERVER: ").append(Cfg.USER_AGENT).append(NetWorker.CRLF);
        }

        // The empty line ends the headers; there is no body.
        sb.append(NetWorker.CRLF);

        return sb.toString();
    }
}
