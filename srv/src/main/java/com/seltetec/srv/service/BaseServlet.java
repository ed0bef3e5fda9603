/*
 * Shared base for the server's servlets: it stamps the Server header, prepares UTF-8 XML
 * responses, sends UPnP SOAP faults and bare HTTP error statuses, and collects request headers
 * into a RequestHeaders map. Subclasses supply the logger used for failures while sending.
 */
package com.seltetec.srv.service;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.Server;
import com.seltetec.srv.util.Debug;
import com.seltetec.srv.xml.Soap;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;

public abstract class BaseServlet extends HttpServlet {
	protected static final String TEXT_XML = "text/xml";
	
	protected Server srv() {
		return Server.get();
	}
	
	protected void setVersion(HttpServletResponse res) {
		res.setHeader("Server", Cfg.USER_AGENT);
	}
	
	protected void prepareXmlResponse(HttpServletResponse res) {
		res.setCharacterEncoding("utf-8");
		res.setContentType(TEXT_XML);
		setVersion(res);
	}
	
	protected void sendUpnpFault(HttpServletResponse res, UpnpFault err) {
		// Once the response is committed, headers and status can no longer change, so the fault is
		// dropped.
		if (res.isCommitted()) return;
		// Reset discards any partly buffered body before the fault document is written.
		res.reset();
		res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		prepareXmlResponse(res);
		try {
			SOAPMessage fault = Soap.upnpFault(err.getCode(), err.getText());
			fault.writeTo(res.getOutputStream());
		}
		catch(Throwable e) {
			getLog().debug("Error while sending UPnP error doc", e);
		}
	}
		
	protected abstract Logger getLog();
	
	protected void error(HttpServletResponse res, int code) {
		try {
			// Only the status and Server header are set; no body is written.
			if (!res.isCommitted()) {
				res.reset();
				res.setStatus(code);
				setVersion(res);
			}
		}
		catch(Throwable e) {
			getLog().debug("Error while sending HTTP error", e);
		}
	}
	
	protected void notFound(HttpServletResponse res) {
		error(res, HttpServletResponse.SC_NOT_FOUND);
	}
	
	@Override
	protected void doHead(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		// Only logs the request headers; no status, header or body is set here.
		getLog().debug("!!! HEAD !!!");
		Debug.debugHeaders(getLog(), req);	
	}
	
	public static RequestHeaders getHeaders(HttpServletRequest req) {
		// header names are upper-cased, null values are skipped
		Map<String,String> headers = new HashMap<String,String>();
		Enumeration<?> names = req.getHeaderNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement().toString();
			String hval = req.getHeader(name);
			if (hval != null) {
				// Keys are upper-cased so lookups ignore case; getHeader gives one value per name,
				// and names differing only in case overwrite each other.
				headers.put(name.toUpperCase(), hval);
			}
		}
		return new RequestHeaders(headers);
	}
	
}
