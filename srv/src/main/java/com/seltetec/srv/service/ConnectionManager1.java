/*
 * Answers ConnectionManager:1 actions: protocol info returns the full list of DLNA records as
 * Source and nothing as Sink, the current-connection queries only log and return null, and the
 * prepare and complete actions raise the optional-action-not-implemented UPnP fault.
 */
package com.seltetec.srv.service;

import com.seltetec.srv.dlna.DlnaAllRecords;
import com.seltetec.srv.service.action.ActionOut;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionManager1 extends UpnpService {
	public final String URN = "urn:schemas-upnp-org:service:ConnectionManager:1";
	
	@Override
	public String getUrn() {
		return URN;
	}
	
	private final Logger log = LoggerFactory.getLogger(ConnectionManager1.class);
	
	@ActionOut({"Source", "Sink"})
	public List<String> GetProtocolInfo(ActionData data) throws Exception {
		// The list order matches the ActionOut names, so the records become Source and null
		// becomes Sink.
		return Arrays.asList(DlnaAllRecords.RECORDS, null);
	}
	
	@ActionOut("ConnectionIDs")
	public Object GetCurrentConnectionIDs(ActionData data) throws Exception {
		log.debug("GetCurrentConnectionIDs from: {}", data.req.getRemoteAddr());
		// Returns no value for ConnectionIDs; the call is only logged.
		return null;
	}
	
	@ActionOut({"ProtocolInfo", "PeerConnectionManager", "PeerConnectionID", "Direction", "Status"})
	public Object GetCurrentConnectionInfo(ActionData data) throws Exception {
		log.debug("GetCurrentConnectionInfo from: {}", data.req.getRemoteAddr());
		return null;
	}
	
	@ActionOut({})
	public Object PrepareForConnection(ActionData data) throws Exception {
		log.debug("PrepareForConnection from: {}", data.req.getRemoteAddr());
		// The fault is raised as an exception, so this action never returns.
		throw UpnpFault.Optional_Action_Not_Implemented.getException();
	}

	@ActionOut({})
	public Object ConnectionComplete(ActionData data) throws Exception {
		log.debug("ConnectionComplete from: {}", data.req.getRemoteAddr());
		throw UpnpFault.Optional_Action_Not_Implemented.getException();
	}

}
