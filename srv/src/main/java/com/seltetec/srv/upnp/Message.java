package com.seltetec.srv.upnp;

import com.seltetec.srv.service.RequestHeaders;
import com.seltetec.util.Streams;
import com.seltetec.util.Strings;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * UPnP/SSDP Message
 */
public final class Message {

    /**
     * Keys match header names as stored by parse, which upper-cases every name, so these lookups
     * ignore the sender's case.
     */
    private final static String LOCATION = "LOCATION";
    private final static String NT = "NT";
    private final static String ST = "ST";
    private final static String MX = "MX";
    private final static String NTS = "NTS";
    private final static String USN = "USN";

    /**
     * Not set by parse; stays null until setSocket is called.
     */
    private MulticastSocket socket;
    private InetAddress host;
    private int port;
    private Type type;
    private InetAddress local;

    /**
     * UPnP/SSDP Message Types
     */
    public enum Type {
        NOTIFY, SEARCH, HTTP_11
    }

    /**
     * Insertion order is kept, so toString lists headers in received order. A repeated header name
     * keeps only its last value.
     */
    private Map<String, String> body = new LinkedHashMap<String, String>();

    private Message() {}

    /**
     * Returns the host associated with this message.
     * 
     * @return Returns InetAddress
     */
    public InetAddress getHost() {
        return host;
    }

    /**
     * Returns the local InetAddress that received this message.
     * 
     * @return Returns InetAddress
     */
    public InetAddress getLocal() {
        return local;
    }

    /**
     * Returns the port associated with this message.
     * 
     * @return Returns Port int
     */
    public int getPort() {
        return port;
    }

    /**
     * Returns the Message type.
     * 
     * @return Returns Type
     */
    public Type getType() {
        return type;
    }

    /**
     * Returns the NT field of this message or null if not available.
     * 
     * @return Returns NT String
     */
    public String getNt() {
        return body.get(NT);
    }

    /**
     * Returns the ST field of this message or null if not available.
     * 
     * @return Returns ST String
     */
    public String getSt() {
        return body.get(ST);
    }

    /**
     * Returns the MX field of this message or null if not available.
     * 
     * @return Returns MX String
     */
    public String getMx() {
        return body.get(MX);
    }

    /**
     * Returns the NTS field of this message or null if not available.
     * 
     * @return Returns NTS String
     */
    public String getNts() {
        return body.get(NTS);
    }

    /**
     * Returns the LOCATION field of this message or null if not 
     * available.
     * 
     * @return Returns LOCATION String
     */
    public String getLocation() {
        return body.get(LOCATION);
    }

    /**
     * Returns the USN field of this message or null if not available.
     * 
     * @return Returns USN String
     */
    public String getUsn() {
        return body.get(USN);
    }

    /**
     * Returns true if this message is for HTTP/1.1.
     * 
     * @return Returns boolean
     */
    public boolean isHttp11() {
        // A null type never matches, so an unparsed message reports false from all three type
        // checks.
        return type != null && type == Type.HTTP_11;
    }

    /**
     * Returns true if this is a 'Notify' message.
     * 
     * @return Returns boolean
     */
    public boolean isNotify() {
        return type != null && type == Type.NOTIFY;
    }

    /**
     * Returns true if this is a 'Search' message.
     * 
     * @return Returns boolean
     */
    public boolean isSearch() {
        return type != null && type == Type.SEARCH;
    }

    /**
     * Returns the message body map.
     * 
     * @return Returns Map [String, String]
     */
    public Map<String, String> getBody() {
        return body;
    }

    /**
     * Returns RequestHeaders wrapper.
     * 
     * @return Returns RequestHeaders
     */
    public RequestHeaders getHeaders() {
        // A new wrapper is built on every call, over the same body map.
        return new RequestHeaders(body);
    }

    /**
     * Returns the MulticastSocket that received this packet.
     * 
     * @return Returns MulticastSocket
     */
    public MulticastSocket getSocket() {
        return socket;
    }

    /**
     * Assigns the MulticastSocket that will send the reply back.
     * 
     * @param socket MulticastSocket
     */
    public void setSocket(MulticastSocket socket) {
        this.socket = socket;
    }

    /**
     * Parses a Message.
     * 
     * @param local InetAddress
     * @param packet DatagramPacket
     * @return Message
     */
    public static Message parse(InetAddress local, DatagramPacket packet) {
        // Text is decoded as US-ASCII from only the received bytes of the packet.
        return parse(local, packet.getAddress(), packet.getPort(), Net.getAsciiString(packet));
    }

    /**
     * Parses message text.
     * 
     * @param local InetAddress
     * @param host InetAddress
     * @param port Remote port
     * @param text Message buffer
     * @return Message
     */
    static Message parse(InetAddress local, InetAddress host, int port, String text) {
        // Null text yields null rather than an empty message.
        if (text == null) {
            return null;
        }

        BufferedReader br = new BufferedReader(new StringReader(text));

        boolean first = true;

        // Inits the message:
        Message msg = null;

        // Read lines:
        while (true) {
            String line = Streams.readLine(br);
            if (line == null) {
                break;
            }
            // Blank lines are skipped anywhere, so leading blank lines before the start line are
            // tolerated.
            if (line.length() == 0) {
                continue;
            }

            // The first non-empty line is the start line. Only its first space-separated token is
            // compared, case-sensitively; "M-SEARCH * HTTP/1.1" gives "M-SEARCH". Every later
            // non-empty line is split on ':' and stored as an upper-cased name with a trimmed
            // value.
            if (first) {
                String hdr = Strings.firstPart(line, ' ');

                // Gets the type:
                Type type = null;

                if (hdr.equals("NOTIFY")) {
                    type = Type.NOTIFY;
                } else if (hdr.equals("M-SEARCH")) {
                    type = Type.SEARCH;
                } else if (hdr.equals("HTTP/1.1")) {
                    type = Type.HTTP_11;
                }

                // Discard not compatible messages:
                if (type == null) {
                    // An unrecognised start token drops the whole message, and its headers are
                    // never read.
                    return null;
                }

                // Inits the message:
                msg = new Message();

                msg.host = host;
                msg.port = port;
                msg.type = type;

                // Headers:
                first = false;

                continue;
            }

            // Strip off line contents:
            String[] nv = Strings.fastCharSingleSplit(line, ':');

            // Stores header value:
            msg.body.put(nv[0].toUpperCase(), Strings.trim(nv[1]));
        }

        Streams.close(br);

        // No start line found:
        if (msg == null) {
            // Text made only of blank lines never creates a message.
            return null;
        }

        // The receiving address is attached only to a message that parsed.
        msg.local = local;

        return msg;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("HOST: ").append(host).append("\n");
        sb.append("PORT: ").append(port).append("\n");
        sb.append("TYPE: ").append(type).append("\n");

        Iterator<String> it = body.keySet().iterator();

        while (it.hasNext()) {
            String key = it.next();
            sb.append(key).append(": ").append(body.get(key)).append("\n");
        }

        return sb.toString();
    }
}
