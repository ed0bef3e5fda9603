/*
 * Serves files packaged on the classpath under /META-INF/rc for GET, with If-Modified-Since
 * support. HEAD and POST are refused with 405.
 */
package com.seltetec.srv.service;

import com.seltetec.util.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceServlet extends BaseServlet
{
	private static final long serialVersionUID = -8561199446268453444L;
	
	private static final String RC_PREFIX = "/META-INF/rc";
	private static final String LAST_MODIFIED = "Last-Modified";
	private static final String IF_MODIFIED_SINCE = "If-Modified-Since";
	
	private final Logger log = LoggerFactory.getLogger(ResourceServlet.class);
	
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		setVersion(res);
		
		String servletPath = req.getServletPath();
		String requrl = req.getRequestURI();
		// The resource path is the request URI after the servlet path. With servlet path "/rc",
		// "/rc/img/a.png" gives "/img/a.png", which is read from "/META-INF/rc/img/a.png". An
		// empty result or a lone "/" gives 404.
		String rcurl = requrl.substring(servletPath.length());
		
		if (rcurl.length() < 2)
		{
			res.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		
		sendResource(rcurl, req, res);
	}
	
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		res.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
	}
	
	@Override
	protected void doHead(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		doPost(req, res);
	}
	
	protected void sendResource(String rcurl, HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		String mime = getServletContext().getMimeType(rcurl);
		URL rc = getClass().getResource(RC_PREFIX + rcurl);
		if (rc == null)
		{
			res.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		
		URLConnection con = rc.openConnection();
		con.setAllowUserInteraction(false);
		
		long stamp = con.getLastModified();
		long ifmod = req.getDateHeader(IF_MODIFIED_SINCE);
		// HTTP dates carry whole seconds, so both times are compared in seconds. A stamp of
		// 12345678 ms and an If-Modified-Since of 12345000 ms fall in the same second and give
		// 304. A value of 0 or less on either side skips the check.
		if (ifmod > 0 && stamp > 0 && stamp / 1000L <= ifmod / 1000L)
		{
			res.sendError(HttpServletResponse.SC_NOT_MODIFIED);
			return;
		}
		
		res.setContentLength(con.getContentLength());
		if (mime != null)
		{
			// Text and XML types are sent as UTF-8.
			if (mime.startsWith("text/") || mime.endsWith("/xml"))
			{
				res.setCharacterEncoding("utf-8");
			}
			res.setContentType(mime);
		}
		
		if (stamp > 0)
		{
			res.setDateHeader(LAST_MODIFIED, stamp);
		}
		
		InputStream is = Streams.wrapBuffered(con.getInputStream());
		Streams.copy(is, res.getOutputStream(), true);
	}
	
	@Override
	protected Logger getLog()
	{
		return log;
	}
}
