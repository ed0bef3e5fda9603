/*
 * Serves the device description on GET. It fills in the UDN, a friendly name taken from the
 * configured server name or built from the product name and version, and a presentation URL on the
 * local address and port. The caller's headers select a renderer provider that may change the
 * description, and the caller is registered as a renderer before the XML is written.
 */
package com.seltetec.srv.service;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.i18n.SrvMsg;
import com.seltetec.srv.renderer.RendererFactory;
import com.seltetec.srv.renderer.RendererProvider;
import com.seltetec.srv.service.description.Description;
import com.seltetec.srv.util.Debug;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DescriptionServlet extends BaseServlet {
	private static final long serialVersionUID = 9786317686284467L;
	private final Logger log = LoggerFactory.getLogger(DescriptionServlet.class);
	private static final SrvMsg msg = Cfg.msg;
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// ---- description info
		if (Cfg.DEBUG_HTTP.get()) {
			log.debug("Description request");
			Debug.debugHeaders(log, req);
		}
		log.debug("Serving description for {}", req.getRemoteAddr());
		
		// ---- setup description doc
		Description description = new Description();
		
		description.getDevice().setUDN(srv().getUSN());
		// With no configured name, the product's full name and version string form the friendly
		// name.
		if (Cfg.SERVER_NAME.isEmpty()) {
			description.getDevice().setFriendlyName(msg.fullName() + " " + Cfg.VERSION_STRING);
		}
		else {
			description.getDevice().setFriendlyName(Cfg.SERVER_NAME.get());
		}
		
		// Presentation URL points at the root of the address and port the request arrived on, with
		// a trailing slash.
		description.getDevice().setPresentationURL("http://" + req.getLocalAddr() + ":" + req.getLocalPort() + "/");
		
		// let devices intercept the description to change some values
		RequestHeaders headers = BaseServlet.getHeaders(req);
		RendererProvider provider = RendererFactory.get(headers);
		// Provider is chosen from the same headers used below to register the renderer, so both
		// steps see the same device.
		provider.initDescription(description, msg);
		
		// ---- register the renderer here, since the description request identifies it
		srv().getRenderer(req.getLocalAddr(), req.getRemoteAddr(), null, headers);
		
		// ---- send back describe doc
		prepareXmlResponse(res);
		description.toXML(res.getWriter());
	}

	@Override
	protected Logger getLog() {
		return log;
	}
}
