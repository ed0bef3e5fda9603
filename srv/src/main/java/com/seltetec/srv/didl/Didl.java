/*
 * Root of a DIDL-Lite document: it collects media objects in order and writes them as XML through
 * the shared JAXB helper with this package's prefix mapper.
 */
package com.seltetec.srv.didl;

import com.seltetec.srv.xml.Jaxb;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.parsers.ParserConfigurationException;

@XmlRootElement(name="DIDL-Lite")
public class Didl {

	/**
	 * Insertion order is output order, and each entry is written as a container or item element
	 * according to its runtime class.
	 */
	private final List<MediaObject> items = new ArrayList<MediaObject>();
	/**
	 * Marked transient below, so it is kept for the caller and never written to the XML.
	 */
	private int totalMatches;
	
	@XmlElements({
		@XmlElement(name="container", namespace="urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/", type=Container.class),
		@XmlElement(name="item", namespace="urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/", type=Item.class)
	})
	public List<MediaObject> getItems() {
		return items;
	}

	public void add(MediaObject item) {
		items.add(item);
	}
	
	/**
	 * Appends the array's entries in the order given.
	 */
	public void addAll(MediaObject... itemArray) {
		items.addAll(Arrays.asList(itemArray));
	}
	
	public int size() {
		return items.size();
	}
	
	@XmlTransient
	public int getTotalMatches() {
		return totalMatches;
	}
	
	public void setTotalMatches(int totalMatches) {
		this.totalMatches = totalMatches;
	}
	
	public void toXML(Writer out) throws JAXBException, ParserConfigurationException {

		Jaxb.toString(out, this, 
					  DidlPrefixMapper.INSTANCE, 
					  true);
	}
	
}
