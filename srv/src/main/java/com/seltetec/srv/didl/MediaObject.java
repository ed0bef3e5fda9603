/*
 * Common fields of a DIDL entry, mapped by JAXB to attributes and to elements in the DIDL-Lite,
 * Dublin Core and upnp namespaces. Subclasses decide the element name, container or item. The
 * resource list holds the entry's links, and each link becomes a res element.
 */
package com.seltetec.srv.didl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Fixes the order in which child elements are written: title first, then the res entries, then the
 * remaining metadata, with the class element last.
 */
@XmlType(propOrder = { "title", 
					   "res",
					   "mediaClass", 
					   "date", 
					   "album", 
					   "author", 
					   "creator", 
					   "genre", 
					   "publisher", 
					   "albumArtURI", 
					   "writeStatus", 
					   "upnpClass", 
					   "restricted",
					   "parentID",
					   "id" } )
public class MediaObject implements Serializable {

	private static final long serialVersionUID = -2277476859906243373L;
	private String id;
	private String parentID;
	private String title;
	private MediaClass mediaClass;
	private WriteStatus writeStatus;
	private String creator;
	// Defaults to true, so the restricted attribute is written as true unless setRestricted(false)
	// is called.
	private boolean restricted = true;
	
	private UpnpClass upnpClass;
	private String date;
	private String album;
	private String author;
	private String genre;

	private String publisher;
	private AlbumArt albumArtURI;
	
	// Each Resource becomes one res element, in list order.
	private List<Resource> rlist = new ArrayList<Resource>(3);
	
	public MediaObject() {};
	
	// id must not be null, because toString is called on it; any object is accepted and stored in
	// string form, so the integer 7 becomes "7".
	public MediaObject(Object id) {
		this.id = id.toString();
	}
	
	// Both arguments must be non-null for the same reason.
	protected MediaObject(Object id, Object parentID) {
		this.id = id.toString();
		this.parentID = parentID.toString();
	}
	
	protected MediaObject(Object id, Object parentID, String title) {
		this.id = id.toString();
		this.parentID = parentID.toString();
		this.title = title;
	}

	// The only constructor here that sets upnpClass; the others leave it null for subclasses or
	// callers to fill.
	protected MediaObject(UpnpClass upnpClass, Object id, Object parentID, String title) {
		this.upnpClass = upnpClass;
		this.id = id.toString();
		this.parentID = parentID.toString();
		this.title = title;
	}
	
	@XmlElements({
		@XmlElement(name="res", namespace="urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/", type=Resource.class)
	})
	public List<Resource> getRes() {
		return rlist;
	}
	
	// Returns the same object it was given, so a caller can add a resource and go on configuring
	// it.
	public Resource addRes(Resource res) {
		rlist.add(res);
		return res;
	}
	
	// Creates an empty Resource, appends it and returns it, so the caller fills it in place after
	// it is already in the list.
	public Resource addRes() {
		Resource res = new Resource();
		rlist.add(res);
		return res;
	}
	
	@XmlAttribute(required=true)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@XmlAttribute(required=true)
	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	@XmlElement(namespace="http://purl.org/dc/elements/1.1/", required=true)
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@XmlElement(name = "class", namespace="urn:schemas-upnp-org:metadata-1-0/upnp/", required=true)
	public UpnpClass getUpnpClass() {
		return upnpClass;
	}

	public void setUpnpClass(UpnpClass upnpClass) {
		this.upnpClass = upnpClass;
	}

	@XmlAttribute
	public boolean isRestricted() {
		return restricted;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	// Carries no annotation, so JAXB maps it by default as an element named mediaClass in the
	// package's DIDL-Lite namespace.
	public MediaClass getMediaClass() {
		return mediaClass;
	}

	public void setMediaClass(MediaClass mediaClass) {
		this.mediaClass = mediaClass;
	}
	
	@XmlElement(namespace="urn:schemas-upnp-org:metadata-1-0/upnp/")
	public WriteStatus getWriteStatus() {
		return writeStatus;
	}
	
	public void setWriteStatus(WriteStatus writeStatus) {
		this.writeStatus = writeStatus;
	}
	
	@XmlElement(namespace="http://purl.org/dc/elements/1.1/")
	public String getCreator() {
		return creator;
	}
	
	public void setCreator(String creator) {
		this.creator = creator;
	}
	
	@XmlElement(namespace="http://purl.org/dc/elements/1.1/")
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	@XmlElement(namespace="urn:schemas-upnp-org:metadata-1-0/upnp/")
	public String getAlbum() {
		return album;
	}
	
	public void setAlbum(String album) {
		this.album = album;
	}
	
	@XmlElement(namespace="urn:schemas-upnp-org:metadata-1-0/upnp/")
	public String getAuthor() {
		return author;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	
	@XmlElement(namespace="urn:schemas-upnp-org:metadata-1-0/upnp/")
	public String getGenre() {
		return genre;
	}
	
	public void setGenre(String genre) {
		this.genre = genre;
	}
	
	@XmlElement(namespace="http://purl.org/dc/elements/1.1/")
	public String getPublisher() {
		return publisher;
	}
	
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	
	// Written as a upnp:albumArtURI element whose text is the art URL and whose profileID
	// attribute is DLNA-qualified.
	@XmlElement(name = "albumArtURI", namespace="urn:schemas-upnp-org:metadata-1-0/upnp/", type=AlbumArt.class)
	public AlbumArt getAlbumArtURI() {
		return albumArtURI;
	}
	
	public void setAlbumArtURI(AlbumArt albumArtURI) {
		this.albumArtURI = albumArtURI;
	}

}
