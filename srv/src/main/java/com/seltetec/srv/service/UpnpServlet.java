/*
 * Handles UPnP control and eventing requests over HTTP. service sends POST to the SOAP action path
 * and SUBSCRIBE and UNSUBSCRIBE to their own handlers, and any other method gets 405. For a POST,
 * the SOAPACTION header is split into service URN and action name, and the body is parsed as SOAP
 * and wrapped with the request in ActionData. The MediaServer1 built in init runs it, and the
 * resulting SOAP message is written back. doPost turns failures anywhere on that path into UPnP
 * fault replies.
 */
package com.seltetec.srv.service;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.util.Debug;
import com.seltetec.srv.xml.Soap;
import com.seltetec.util.Streams;
import com.seltetec.util.Strings;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpnpServlet extends BaseServlet {

    private static final long serialVersionUID = -3489835997532304472L;
    private static final String COM_SELTETEC_SOAP_DENORMALIZE = "com.seltetec.soap.denormalize";
    private final Logger log = LoggerFactory.getLogger(UpnpServlet.class);
    /**
     * Name of the HTTP header that carries the quoted "urn#action" pair.
     */
    private final String SOAPACTION = "SOAPACTION";
    private MediaServer1 mediaServer;

    public UpnpServlet() {
        super();
    }

    @Override
    public void init() throws ServletException {
        // One MediaServer1 is created per servlet instance and serves every POST.
        this.mediaServer = new MediaServer1(srv());

    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        try {
            this.onAction(req, res);
        } catch (UpnpException e) {
            log.debug("UPnP Fault: {}", e.getUpnpFault());
            sendUpnpFault(res, e.getUpnpFault());
        } catch (IOException e) {
            // An I/O failure is only logged, and no fault reply is attempted.
            log.debug("IO Exception", e);
        } catch (OutOfMemoryError e) {
            log.warn("OutOfMemory");
            sendUpnpFault(res, UpnpFault.Out_of_Memory);
        } catch (Throwable t) {
            // Anything else, including runtime errors from the action, is reported as
            // Action_Failed.
            log.debug("Error", t);
            sendUpnpFault(res, UpnpFault.Action_Failed);
        }
    }

    private void onAction(HttpServletRequest req, HttpServletResponse res) throws Throwable {
        if (Cfg.DEBUG_HTTP.get() && Cfg.DEBUG_SOAP.get()) {
            Debug.debugHeaders(log, req);
        }

        req.setCharacterEncoding("utf-8");

        // Three characters is the least that leaves something between the two quotes.
        String urnact = req.getHeader(SOAPACTION);
        // [3-512]
        if (urnact == null || urnact.length() < 3 || urnact.length() > 512) {
            throw UpnpFault.Invalid_Action.getException();
        }
        // Strip the surrounding double quotes
        urnact = urnact.substring(1, urnact.length() - 1);
        // Split at '#' into service URN and action name
        final String[] parts = Strings.fastCharSingleSplit(urnact, '#');
        // For example, "urn:schemas-upnp-org:service:ContentDirectory:1#Browse" yields the URN
        // before '#' and the action Browse. A null action name is rejected.
        if (parts[1] == null) {
            throw UpnpFault.Invalid_Action.getException();
        }
        final SOAPMessage msg = Soap.create(Soap.headers(req), Streams.wrapBuffered(req.getInputStream()));
        if (Cfg.DEBUG_SOAP.get()) {
            log.debug("SOAP REQUEST:\n{}", Soap.toXML(msg));
        }
        ActionData data = new ActionData(req, parts[0], parts[1], msg, getHeaders(req));
        SOAPMessage resmsg = this.mediaServer.execute(data);
        if (resmsg == null) {
            throw UpnpFault.Action_Failed.getException();
        }
        if (Cfg.DEBUG_SOAP.get()) {
            String xml = Soap.toXML(resmsg);
            // Angle brackets are unescaped only in the logged copy, so embedded XML reads as
            // markup; the response that is sent stays unchanged.
            xml = xml.replace("&lt;", "<");
            xml = xml.replace("&gt;", ">");
            log.debug("SOAP RESPONSE: {}\n{}", urnact, xml);
        }
        prepareXmlResponse(res);
        resmsg.writeTo(res.getOutputStream());
    }

    @Override
    protected Logger getLog() {
        return this.log;
    }

    protected void doSubscribe(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        log.debug("SUBSCRIBE");
        if (Cfg.DEBUG_HTTP.get()) {
            Debug.debugHeaders(log, req);
        }
        setVersion(res);
        String sid = req.getHeader("SID");
        // No SID means a new subscription, which needs a non-empty CALLBACK and an NT of
        // upnp:event or else gets 412. With a SID it is a renewal, and the same SID is echoed
        // back.
        if (sid == null) {
            String callback = req.getHeader("CALLBACK");
            String nt = req.getHeader("NT");

            if (Strings.empty(callback) || !"upnp:event".equals(nt)) {
                error(res, HttpServletResponse.SC_PRECONDITION_FAILED);
                return;
            }
            sid = "uuid:" + UUID.randomUUID().toString();
        }
        res.setStatus(HttpServletResponse.SC_OK);
        res.setHeader("SID", sid);
        res.setContentLength(0);
        // The timeout is always 1800 seconds, and this method stores no subscription.
        res.setHeader("TIMEOUT", "Second-" + 1800);
    }

    protected void doUnsubscribe(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        log.debug("UNSUBSCRIBE");
        if (Cfg.DEBUG_HTTP.get()) {
            Debug.debugHeaders(log, req);
        }
        // Always answers 200 without checking the SID.
        res.setStatus(HttpServletResponse.SC_OK);
    }

    /**
     * Overridden so the non-standard SUBSCRIBE and UNSUBSCRIBE methods reach their handlers; GET
     * and every other method fall to 405.
     */
    @Override
    protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        String method = req.getMethod();
        if (method.equals("POST")) {
            doPost(req, res);
        } else if (method.equals("SUBSCRIBE")) {
            doSubscribe(req, res);
        } else if (method.equals("UNSUBSCRIBE")) {
            doUnsubscribe(req, res);
        } else {
            error(res, HttpServletResponse.SC_METHOD_NOT_ALLOWED);
        }
    }
}
