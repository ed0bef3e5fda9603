/*
 * Handles every GET and POST by setting UTF-8 request decoding and a Server header, then handing
 * the request to the page dispatcher. Servlet exceptions propagate to the container and I/O
 * failures are dropped. Any other failure is logged at debug level and turned into an HTTP 500,
 * but only if nothing has been committed to the client yet.
 */
package com.seltetec.web;

import com.seltetec.srv.Cfg;
import com.seltetec.web.page.Pages;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebServlet extends HttpServlet {
	private static final long serialVersionUID = 6385748778885597243L;
	private static final String UTF_8 = "UTF-8";
	private static final String SERVER = "Server";
	private static final Logger log = LoggerFactory.getLogger(WebServlet.class);

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// Must run before any parameter is read, or the parameters are decoded with the container
		// default instead of UTF-8.
		req.setCharacterEncoding(UTF_8);
	    res.setHeader(SERVER, Cfg.USER_AGENT);
		try {
			Pages.dispatch(req, res);
		} catch (ServletException e) {
			throw e;
		} catch (IOException e) {
			// I/O errors are ignored
		} catch (Exception e) {
			log.debug("Web error", e);
			if (!res.isCommitted()) {
				// Clears buffered content and headers, including the Server header set above, so
				// the error page does not follow partial page output.
				res.reset();
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// POST shares the GET path, so form submissions reach the same dispatcher.
		doGet(req, res);
	}
}
