package com.seltetec.srv.xml;

import com.seltetec.util.Streams;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Provides easy access to XML parsers and transformers.  This class also 
 * contains convenience methods for dealing with W3C dom documents and nodes.
 */
public final class Xml {
    private static final Logger log = LoggerFactory.getLogger(Xml.class);

    /**
     * Spaces per indent level, an output property of the Apache-derived transformer that ships
     * with the JDK.
     */
    private static final String INDENT_AMOUNT = "{http://xml.apache.org/xslt}indent-amount";

    /** Parser features turned off so that no external entities or DTDs are loaded. */
    private static final String[] EXTERNAL_FEATURES = {
        "http://xml.org/sax/features/external-general-entities",
        "http://xml.org/sax/features/external-parameter-entities",
        "http://apache.org/xml/features/nonvalidating/load-external-dtd"
    };

    /**
     * Namespace-aware factory, used by newDocument and by builders asked for namespaces. bf is the
     * non-aware counterpart.
     */
    private static final DocumentBuilderFactory bf_ns = DocumentBuilderFactory.newInstance();

    private static final DocumentBuilderFactory bf;
    private static final TransformerFactory tf;
    private static final SAXParserFactory sf;

    static {
        bf_ns.setValidating(false);
        bf_ns.setIgnoringComments(true);
        bf_ns.setNamespaceAware(true);

        bf = DocumentBuilderFactory.newInstance();
        bf.setValidating(false);
        bf.setIgnoringComments(true);
        bf.setNamespaceAware(false);

        tf = TransformerFactory.newInstance();
        
        sf = SAXParserFactory.newInstance();
        sf.setValidating(false);
        sf.setNamespaceAware(false);
        // XInclude stays off, so parsed documents cannot pull in other files.
        sf.setXIncludeAware(false);

        // Each feature is turned off separately on each factory. If a parser does not support a
        // feature, that is logged at debug level and the parser keeps its default for it.
        for (String feature : EXTERNAL_FEATURES) {
            try {
                bf_ns.setFeature(feature, false);
            } catch (Exception x) {
                log.debug("Feature not supported: {}", feature);
            }
            try {
                bf.setFeature(feature, false);
            } catch (Exception x) {
                log.debug("Feature not supported: {}", feature);
            }
            try {
                sf.setFeature(feature, false);
            } catch (Exception x) {
                log.debug("Feature not supported: {}", feature);
            }
        }
    }

    private Xml() {
    }

    /**
     * Return a new non namespace-aware SAXParser.
     */
    public static SAXParser newParser() 
            throws ParserConfigurationException,SAXException {
        
        return sf.newSAXParser();
    }
    
    /**
     * Return a new DocumentBuilder that may or may not be namespace aware.
     */
    public static DocumentBuilder newBuilder(boolean namespaceAware) 
            throws ParserConfigurationException {
        
        // A new builder is returned on every call, because a DocumentBuilder must not be shared
        // between threads.
        return namespaceAware ? bf_ns.newDocumentBuilder() : bf.newDocumentBuilder();
    }

    /**
     * Return a new namespace-aware Document.
     */
    public static Document newDocument() throws ParserConfigurationException {
        return bf_ns.newDocumentBuilder().newDocument();
    }

    /**
     * Return a new Document from the specified URL.
     */
    public static Document build(URL url, boolean namespaceAware) 
            throws Exception {

        // Connect and read are each capped at 4000 ms, so an unresponsive host cannot stall the
        // caller indefinitely.
        URLConnection con = url.openConnection();
        con.setAllowUserInteraction(false);
        con.setUseCaches(false);
        con.setConnectTimeout(4000);
        con.setReadTimeout(4000);
        InputStream is = Streams.wrapBuffered(con.getInputStream());
        try {
            // Parse and I/O errors reach the caller, and the stream is closed either way.
            return Xml.newBuilder(namespaceAware).parse(is);
        } finally {
            Streams.close(is);
        }
    }

    /**
     * Return a String representation of the given document.
     */
    public static String toXML(Document doc) {
        if (doc == null) return null;
        
        try {
            // A fresh Transformer is created per call, because Transformer instances are not
            // thread-safe.
            Transformer tr = tf.newTransformer();
            tr.setOutputProperty(OutputKeys.INDENT, "yes");
            tr.setOutputProperty(INDENT_AMOUNT, "2");
            tr.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            StreamResult result = new StreamResult(new StringWriter());
            tr.transform(new DOMSource(doc), result);
            return result.getWriter().toString();
        } catch (Exception x) {
            // This never throws. A failure comes back as text starting with "#error# ", so callers
            // must check the text to tell it apart from XML.
            return "#error# "+x.toString();
        }
    }
    
    /**
     * Gathers up the immediate child elements of the specified Node, mapping 
     * each element name to its trimmed text content.
     */
    public static Map<String,String> getChildren(Node node) {
        return getChildren(node,new HashMap<String,String>());
    }

    /**
     * Clears the given map and fills it with the immediate child elements of 
     * the specified Node, mapping each element name to its trimmed text content.
     */
    public static Map<String,String> getChildren(Node node, Map<String,String> map) {
        // The map is cleared first, so reusing one map across calls leaves no stale entries.
        map.clear();
        
        NodeList nlist = node.getChildNodes();
        if (nlist == null || nlist.getLength() == 0) {
            return map;
        }

        for (int i=0; i<nlist.getLength(); i++) {
            Node child = nlist.item(i);
            if (child instanceof Element) {
                // Only direct element children are kept, and the value includes the text of their
                // descendants. A repeated name keeps the last one: <a><b>x</b><b> y </b></a> gives
                // b=y.
                map.put(child.getNodeName(),child.getTextContent().trim());
            }
        }

        return map;
    }
    
    /**
     * Get the given element's first descendant with the given tag name.
     */
    public static Node getElementByTagName(Element parent, String name) {
        // The search covers all descendants in document order, not just children, so a deeper
        // element that comes first is the one returned.
        NodeList nlist = parent.getElementsByTagName(name);
        return (nlist.getLength() > 0) ? nlist.item(0) : null;        
    }

    /**
     * Get the text of the given Element's first descendant with the given tag name.
     */
    public static String getChildTagText(Element parent, String childTagName) {
        NodeList nlist = parent.getElementsByTagName(childTagName);
        // Returns null if no element has that name; otherwise returns its trimmed text.
        return (nlist.getLength() > 0) ? nlist.item(0).getTextContent().trim() : null;        
    }

    /**
     * Get the text of the given Document's first element with the given tag name.
     */
    public static String getChildTagText(Document doc, String childTagName) {
        NodeList nlist = doc.getElementsByTagName(childTagName);
        return (nlist.getLength() > 0) ? nlist.item(0).getTextContent().trim() : null;        
    }

    /**
     * Get the text of the given Element's first descendant with the given 
     * tag name as an Integer.
     */
    public static Integer getChildTagInt(Element parent, String childTagName) {
        NodeList nlist = parent.getElementsByTagName(childTagName);
        // Text is trimmed before parsing, so " 42 " gives 42. Non-numeric text throws
        // NumberFormatException, and a missing element gives null.
        return (nlist.getLength() > 0) ? Integer.parseInt(nlist.item(0).getTextContent().trim()) : null;
    }

}
