package com.seltetec.srv.upnp;

import com.seltetec.util.Streams;
import com.seltetec.util.UTF8;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Network singleton.
 * 
 * @see NetReader
 * @see NetWriter
 */
public final class Net {

    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(Net.class);

    /**
     * Interfaces whose names begin with this prefix are skipped, and the match is case-sensitive.
     */
    private static final String VMNET = "vmnet";

    /**
     * Bytes outside US-ASCII decode to the replacement character instead of failing.
     */
    static final Charset ASCII = Charset.forName("US-ASCII");
    private static final Net INSTANCE = new Net();

    private Net() {}

    /**
     * Factory method
     * 
     * @return Net
     */
    public static Net get() {
        return INSTANCE;
    }

    /**
     * Utility method for getting an InetAddress with the provided name.
     * 
     * @param host Name to use as host (can be also an IP)
     * @return InetAddress
     */
    public static InetAddress addressByName(String host) {

        // Null gives null, but a name that cannot be resolved throws an unchecked exception.
        if (host == null) {
            return null;
        }

        InetAddress ip = null;

        try {
            ip = InetAddress.getByName(host);
        } catch (final UnknownHostException e) {
            throw new RuntimeException(e);
        }

        return ip;
    }

    /**
     * Utility method for creating an URL with the provided String.
     * 
     * @param spec
     * @return URL or null
     */
    public static URL url(String spec) {

        // Null gives null, but a malformed spec throws an unchecked exception.
        if (spec == null) {
            return null;
        }

        URL url;

        try {
            url = new URL(spec);
        } catch (final MalformedURLException e) {
            throw new RuntimeException(e);
        }

        return url;
    }

    /**
     * Tests the availability of the provided IP.
     * 
     * @param address
     * @param timeOutMillis
     * @return true or false
     */
    public static boolean ping(InetAddress address, int timeOutMillis) {

        // Unreachable, timed out and I/O failure all give the same false.
        if (address == null) {
            return false;
        }

        try {
            return address.isReachable(timeOutMillis);
        } catch (final IOException e) {
            return false;
        }
    }

    /**
     * Quick read test to the provided URL.
     * 
     * @param url URL
     * @param timeOutMillis Timeout
     * @return true if readable
     */
    public static boolean readable(URL url, int timeOutMillis) {

        if (url == null) {
            return false;
        }

        // Every failure gives false: connect, timeout, HTTP error or a null URL.
        try {

            URLConnection con = url.openConnection();

            con.setAllowUserInteraction(false);
            con.setDoInput(true);

            con.setConnectTimeout(timeOutMillis);
            con.setReadTimeout(timeOutMillis);
            con.setUseCaches(false); // do not cache

            InputStream is = con.getInputStream();

            boolean valid;

            try {
                // At least one byte must arrive. An empty body counts as not readable, since read
                // returns -1 at end of stream.
                valid = is.read() > -1;
            } finally {
                Streams.close(is);
            }
            return valid;
        } catch (final Exception e) {

            return false;
        }
    }

    /**
     * Returns the NetworkInterface IPv4 address if the interface is up, supports multicast,
     * is not loopback, is not virtual and its name does not start with 'vmnet'.
     * 
     * @param iface NetworkInterface
     * @return InetAddress or null
     */
    public static InetAddress checkAndGetInterfaceAddress(NetworkInterface iface) {
        // Any exception from the interface queries, such as SocketException, means the interface
        // is rejected.
        try {
			if (iface == null) {
			    return null;
			}

			if (!(iface.isUp())) {
			    return null;
			}

			if (!(iface.supportsMulticast())) {
			    return null;
			}

			if (iface.isLoopback()) {
			    return null;
			}

			if (iface.isVirtual()) {
			    return null;
			}

			if (iface.getName().startsWith(VMNET)) {
			    return null;
			}

        	// Passing every filter still returns null if the interface has no IPv4 address.
        	return getIPv4Address(iface);
        	
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Returns the IPv4 bounded to the provided NetworkInterface.
     * 
     * @param iface NetworkInterface
     * @return InetAddress IPv4 or null
     */
    public static InetAddress getIPv4Address(NetworkInterface iface) {
        if (iface == null) {
            return null;
        }
        
        // Returns the first non-loopback IPv4 address in enumeration order. IPv6 addresses are
        // ignored.
        final Enumeration<InetAddress> ipenum = iface.getInetAddresses();

        if (ipenum != null) {
            while (ipenum.hasMoreElements()) {

                InetAddress ip = ipenum.nextElement();

                if (ip != null && !ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                    return ip;
                }
            }
        }

        return null;
    }

    /**
     * Returns a ASCII String from a DatagramPacket.
     * 
     * @param packet Packet
     * @return String
     */
    static String getAsciiString(DatagramPacket packet) {
        // The backing array may be larger than the datagram, so only offset and length bound the
        // text.
        return new String(packet.getData(), packet.getOffset(), packet.getLength(), Net.ASCII);
    }

    /**
     * Returns ASCII bytes from the provided String.
     * 
     * @param str Unicode String
     * @return byte[]
     */
    static byte[] getAsciiBytes(String str) {
        return str.getBytes(Net.ASCII);
    }

    /**
     * Returns UTF-8 bytes from the provided String.
     * 
     * @param str Unicode String
     * @return byte[]
     */
    public static byte[] getUTFBytes(String str) {
        return str.getBytes(UTF8.CHARSET);
    }

    /**
     * Returns a UTF-8 String from a provided DatagramPacket.
     * 
     * @param packet DatagramPacket
     * @return String
     */
    public static String toUTF(DatagramPacket packet) {
        // Same bounds as getAsciiString, but decoded as UTF-8.
        return new String(packet.getData(), packet.getOffset(), packet.getLength(), UTF8.CHARSET);
    }
}
