/*
 * Builds SSDP search responses and sends them back to the host and port that sent the M-SEARCH,
 * one datagram per search target. send first rewrites each entry of the target list in place into
 * a full response, which is the shared header plus a USN and ST pair, and then sends the entries
 * in order.
 */
package com.seltetec.srv.upnp;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.util.Time;
import com.seltetec.util.Strings;
import com.seltetec.util.Threads;

import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchResponsePacket implements SendPacket {
	private final static Logger log = LoggerFactory.getLogger(SearchResponsePacket.class);
	private String myusn;
	private Message search;
	private List<String> mlist;
	
	SearchResponsePacket(String usn, Message search, List<String> mlist) {
		myusn = usn;
		this.search = search;
		this.mlist = mlist;
	}

	public void send(MulticastSocket socket) {
		String message = Strings.concat("HTTP/1.1 200 OK", CRLF, "CACHE-CONTROL: max-age=1200", CRLF,
                      "DATE: ", Time.getGmtServerFormat(new Date()), " GMT", CRLF,
                      "LOCATION: http://", search.getLocal().getHostAddress(), ":", Cfg.HTTP_PORT.get(), "/description.xml",  CRLF, 
                      "SERVER: ", Cfg.USER_AGENT, CRLF,
                      "EXT: ", CRLF,
                      "Content-Length: 0", CRLF);
                      
		for(int i =0; i < mlist.size(); i++) {
			String mst = mlist.get(i);
			// The device's own USN is sent bare; any other target gets it as a suffix, e.g. target
			// upnp:rootdevice with USN U gives U::upnp:rootdevice.
			String usn = mst.equals(myusn) ? myusn : myusn + "::" + mst;
			// Overwrites the caller's list, so after send it holds response texts, not targets.
			mlist.set(i, Strings.concat(message, "USN: ", usn, CRLF, "ST: ", mst, CRLF, CRLF));
		}
		
		byte[] buf;
		DatagramPacket packet;
		for(int i =0; (i < mlist.size()) && !Threads.isInterrupted(); i++) {
			log.debug("Sending search response:\n{}", mlist.get(i));
			buf = Net.getUTFBytes(mlist.get(i));
			packet = new DatagramPacket(buf, buf.length, search.getHost(), search.getPort());
			try {
				socket.send(packet);
			} catch (Exception e) {
				// A failed send ends the loop, so later targets get no response.
				break;
			}
		}
	}
}
