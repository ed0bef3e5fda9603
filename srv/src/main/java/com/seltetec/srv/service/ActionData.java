/*
 * Bundles one SOAP action call: the servlet request, the service URN, the action name, the parsed
 * SOAP message and the request headers, with helpers for the caller's and server's addresses.
 */
package com.seltetec.srv.service;

import javax.servlet.http.HttpServletRequest;
import javax.xml.soap.SOAPMessage;

public final class ActionData {
	public final HttpServletRequest req;
	public final String urn;
	public final String act;
	public final SOAPMessage doc;
	public final RequestHeaders hdr;
	
	public ActionData(HttpServletRequest req, String urn, String act, SOAPMessage doc, RequestHeaders hdr) {
		this.req = req;
		this.urn = urn;
		this.act = act;
		this.doc = doc;
		this.hdr = hdr;
	}
	
	public String getRemoteAddress() {
		return req.getRemoteAddr();
	}
	
	public String getServerAddress() {
		return req.getScheme() + "://" + req.getLocalAddr() + ":" + req.getLocalPort() + req.getContextPath();
	}
}
