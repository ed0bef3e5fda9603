/*
 * Base class for UPnP services whose actions are public methods. The constructor finds these
 * methods by annotation, and execute runs the one a request names and puts its return value into a
 * SOAP response. An action receives no arguments, the raw ActionData alone, or ActionData followed
 * by SOAP arguments converted to its Java parameter types. Faults travel up to the servlet as
 * UpnpException.
 */
package com.seltetec.srv.service;

import com.seltetec.srv.Server;
import com.seltetec.srv.service.action.ActionOut;
import com.seltetec.srv.service.action.MethodData;
import com.seltetec.srv.util.Converter;
import com.seltetec.srv.xml.Cdata;
import com.seltetec.srv.xml.Soap;
import com.seltetec.srv.xml.Xml;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class UpnpService {

    protected Server srv;
    private final Map<String, MethodData> methods;

    protected UpnpService() {
        this.methods = new HashMap<String, MethodData>();
        // Public methods carrying @ActionOut, inherited ones included, become actions keyed by
        // their plain name. If two share a name only one is kept, and getMethods has no fixed
        // order.
        for (Method m : getClass().getMethods()) {
            if (m.isAnnotationPresent(ActionOut.class)) {
                this.methods.put(m.getName(), new MethodData(m));
            }
        }
    }

    public abstract String getUrn();

    public void setServer(Server srv) {
        this.srv = srv;
    }

    public SOAPMessage execute(ActionData data) throws Throwable {
        MethodData md = this.methods.get(data.act);
        if (md == null) {
            throw UpnpFault.Invalid_Action.getException();
        }
        Object rv;
        try {
            switch (md.pcount) {
                case 0:
                    rv = md.method.invoke(this);
                    break;
                case 1:
                    rv = md.method.invoke(this, data);
                    break;
                default:
                    rv = md.method.invoke(this, buildParams(md, data));
                    break;
            }
        } catch (IllegalAccessException e) {
            throw UpnpFault.Action_Failed.getException();
        } catch (IllegalArgumentException e) { // wrong param count
            throw UpnpFault.Invalid_Args.getException();
        } catch (InvocationTargetException e) {
            // Rethrows the action's own exception, so an UpnpException raised inside the action
            // keeps its fault.
            throw e.getCause();
        }

        SOAPMessage res = Soap.response(data.urn, data.act);
        final int len = md.out.length;
        if (len == 0) {
            return res;
        }

        SOAPElement eres = (SOAPElement) res.getSOAPBody().getFirstChild();
        for (int i = 0; i < len; i++) {
            SOAPElement arg = eres.addChildElement(md.out[i]);
            if (rv != null) {
                // A List return gives one value per output name by position and must hold at least
                // that many items; any other value goes into every output element. For out =
                // {Result, NumberReturned} and rv = [didl, 3], Result gets didl and NumberReturned
                // gets 3. A null leaves the element empty.
                Object val = (rv instanceof List) ? ((List) rv).get(i) : rv;
                if (val != null) {
                    // Cdata values go into a CDATA section so their markup is not escaped.
                    if (val instanceof Cdata) {
                        arg.appendChild(res.getSOAPPart().createCDATASection(val.toString()));
                    } else {
                        arg.setTextContent(val.toString());
                    }
                }
            }
        }
        return res;
    }

    private static Object[] buildParams(MethodData md, ActionData ad) throws Exception {
        final List<Object> plist = new ArrayList<Object>(md.pcount);
        plist.add(ad);
        final NodeList nlist = ad.doc.getSOAPBody().getChildNodes();
        Element action = null;

        // Find the action element within soap body
        for (int i = 0; i < nlist.getLength(); i++) {
            final Node node = nlist.item(i);
            // Text nodes, such as whitespace before the action element, are skipped.
            if (node instanceof Element) {
                action = (Element) node;
                break;
            }
        }
        if (action == null) {
            throw UpnpFault.Invalid_Args.getException();
        }
        // Input names line up with Java parameters from the second one on. With pcount 3 and in =
        // {ObjectID, BrowseFlag}, ObjectID is converted to ptypes[1] and BrowseFlag to ptypes[2].
        // A name missing from the request gives Invalid_Args.
        final Map<String, String> pmap = Xml.getChildren(action);
        for (int i = 1; i < md.pcount; i++) {
            final String pname = md.in[i - 1];
            if (!pmap.containsKey(pname)) {
                throw UpnpFault.Invalid_Args.getException();
            }
            plist.add(Converter.fromString(md.ptypes[i], pmap.get(pname)));
        }
        return plist.toArray(new Object[plist.size()]);
    }
}
