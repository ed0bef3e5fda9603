package com.seltetec.srv.xml;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public final class Jaxb {

    private static final String NAMESPACE_PREFIX_MAPPER = "com.sun.xml.bind.namespacePrefixMapper";
    private static final String INDENT_STRING = "com.sun.xml.bind.indentString";
    /**
     * Keyed by package name and touched only inside the synchronized getContext, so each package
     * builds its context once and keeps it.
     */
    private static final Map<String,JAXBContext> cmap = new HashMap<>();

    private Jaxb() {
    }

    private static synchronized JAXBContext getContext(Object jaxb) 
            throws JAXBException {

        // Objects whose classes share a package share one context, so that package must hold
        // everything JAXBContext.newInstance needs to bind all of them.
        String pkg = jaxb.getClass().getPackage().getName();
        JAXBContext jc = cmap.get(pkg);
        if (jc == null) {
            jc = JAXBContext.newInstance(pkg);
            cmap.put(pkg, jc);
        }

        return jc;
    }

    /**
     * Marshals a JAXB bound object to XML.
     */
    public static String toString(Object jaxb, NamespacePrefixMapper nsmap, 
            boolean fragment) {

        StringWriter sw = new StringWriter();
        toString(sw, jaxb, nsmap, fragment);
        return sw.toString();
    }

    /**
     * Marshals a JAXB bound object to XML to the specified Writer.
     */
    public static void toString(Writer out, Object jaxb, 
            NamespacePrefixMapper nsmap, boolean fragment) {

        try {
            JAXBContext jc = getContext(jaxb);
            Marshaller mc = jc.createMarshaller();

            // With fragment true the marshaller skips document-level output such as the XML
            // declaration, so the text can be embedded in a larger document.
            mc.setProperty(Marshaller.JAXB_FRAGMENT, fragment);
            mc.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // Unlike the prefix mapper, this vendor property has no local catch; a rejecting
            // marshaller throws PropertyException, which ends up wrapped at the outer catch.
            mc.setProperty(INDENT_STRING,"  ");

            // This prefix mapper property belongs to the JAXB reference implementation. If the
            // marshaller rejects it, marshalling still goes ahead with its default prefixes.
            if (nsmap != null) {
                try {
                    mc.setProperty(NAMESPACE_PREFIX_MAPPER, nsmap);
                } catch (PropertyException x) {
                }
            }

            mc.marshal(jaxb, out);
        } catch (JAXBException x) {
            throw new RuntimeException(x);
        }

    }

    public static Document toDoc(Object jaxb, NamespacePrefixMapper nsmap) 
            throws JAXBException,ParserConfigurationException {

        JAXBContext jc = getContext(jaxb);
        Marshaller mc = jc.createMarshaller();

        if (nsmap != null) {
            try {
                mc.setProperty(NAMESPACE_PREFIX_MAPPER, nsmap);
            } catch (PropertyException x) {
            }
        }

        // The target comes from the namespace-aware builder factory, so marshalled elements keep
        // their namespace URIs and prefixes.
        Document doc = Xml.newDocument();
        mc.marshal(jaxb, doc);
        return doc;
    }

}
