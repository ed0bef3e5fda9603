/*
 * Creates UTF-8 XMLStreamWriters over an output stream, ready to be passed to Html, from one
 * XMLOutputFactory shared by all callers.
 */
package com.seltetec.web.html;

import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public final class HtmlFactory {
	/**
	 * Built once when the class loads and reused for every writer.
	 */
	private static final XMLOutputFactory XML_OUTPUT_FACTORY = XMLOutputFactory.newInstance();
	private static final String UTF_8 = "UTF-8";

	private HtmlFactory() {
	}

	public static XMLStreamWriter getXmlStreamWriter(OutputStream out) throws XMLStreamException {
		return XML_OUTPUT_FACTORY.createXMLStreamWriter(out, UTF_8);
	}
}
