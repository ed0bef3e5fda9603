package com.seltetec.srv.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.soap.Detail;
import javax.xml.soap.DetailEntry;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;

/**
 * This class contains convenience methods for dealing with SOAP messages.
 */
public final class Soap {
    private static final QName QN_CLIENT = new QName(
            "http://schemas.xmlsoap.org/soap/envelope/","Client");

    private static final QName QN_UPNP_ERROR = new QName(
            "urn:schemas-upnp-org:control-1-0","UPnPError");

    /**
     * Both factories are created once. If either cannot be created, the class fails to initialize
     * and every later use fails too.
     */
    private static final MessageFactory mf;

    private static final SOAPConnectionFactory cf;

    static {
        try {
            mf = MessageFactory.newInstance(SOAPConstants.SOAP_1_1_PROTOCOL);
            cf = SOAPConnectionFactory.newInstance();
        } catch (SOAPException x) {
            throw new ExceptionInInitializerError(x);
        }
    }
    
    private Soap() {
    }

    /**
     * Return a new SOAP message.
     */
    public static SOAPMessage create() throws SOAPException {
        SOAPMessage msg = mf.createMessage();
        msg.setProperty(SOAPMessage.WRITE_XML_DECLARATION,"true");
        // Marks the envelope with the SOAP 1.1 encoding style.
        msg.getSOAPPart().getEnvelope().setEncodingStyle(SOAPConstants.URI_NS_SOAP_ENCODING);
        // Removes the empty header, so the envelope holds only a body.
        msg.getSOAPHeader().detachNode();
        return msg;
    }

    /**
     * Return a new SOAP message.
     */
    public static SOAPMessage create(MimeHeaders headers, InputStream in) 
            throws SOAPException, IOException {

        return mf.createMessage(headers,in);
    }

    /**
     * Return a new SOAP response message for the given action.
     */
    public static SOAPMessage response(String urn, String action) throws SOAPException {
        SOAPMessage msg = create();
        // The body element is the action name plus Response, in the given namespace with prefix u.
        // For example, action Browse gives u:BrowseResponse.
        msg.getSOAPBody().addChildElement(new QName(urn,action+"Response","u"));
        return msg;
    }

    /**
     * Return a new UpnP SOAP fault message.
     */
    public static SOAPMessage upnpFault(int code, String message) throws SOAPException {
        SOAPMessage msg = create();
        // The fault code is SOAP Client and the fault string is UPnPError. The numeric code and
        // description go in a UPnPError detail entry.
        SOAPFault flt = msg.getSOAPBody().addFault(QN_CLIENT,"UPnPError");
        Detail det = flt.addDetail();
        DetailEntry de = det.addDetailEntry(QN_UPNP_ERROR);
        de.addChildElement("errorCode").setTextContent(String.valueOf(code));
        de.addChildElement("errorDescription").setTextContent(message);
        return msg;
    }

    /**
     * Set one or more mime headers, given as name/value pairs, on the message.
     */
    public static void setHeaders(SOAPMessage msg, String... headers) {
        MimeHeaders mh = msg.getMimeHeaders();
        // Arguments are read as name/value pairs. With an odd count the last name is dropped, and
        // with none nothing is set. Each call replaces any existing value for that name.
        for (int i=0; i<headers.length-1; i+=2) {
            mh.setHeader(headers[i],headers[i+1]);
        }
    }

    /**
     * Create a connection that can be used to send SOAP messages.
     */
    public static SOAPConnection connection() throws SOAPException {
        return cf.createConnection();
    }
    
    /**
     * Close the given connection.
     */
    public static void close(SOAPConnection con) {
        // Accepts null, and swallows close failures so it can be called from finally blocks.
        if (con != null) {
            try { 
                con.close();
            } catch (Exception x) {
                //ignore
            }
        }
    }

    /**
     * Return an XML representation of the SOAP message.
     */
    public static String toXML(SOAPMessage msg) {
        // A null message gives null rather than an exception.
        if (msg == null) return null;
        return Xml.toXML(msg.getSOAPPart());
    }

    /**
     * Return the HTTP headers from the request as mime headers.
     */
    public static MimeHeaders headers(HttpServletRequest req) {
        MimeHeaders mh = new MimeHeaders();
        Enumeration names = req.getHeaderNames();
        while (names.hasMoreElements()) {
            String name = (String)names.nextElement();
            // getHeader returns only the first value for a name, so a request header sent more
            // than once ends up with a single value.
            mh.setHeader(name,req.getHeader(name));
        }
        return mh;
    }
    
    public static void main(String[] args) throws Exception {
        SOAPMessage fault = upnpFault(100,"TestFault");
        System.out.println(toXML(fault));
    }
}
