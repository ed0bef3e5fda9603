/*
 * Holds one album-art link for XML output: the URL becomes the element's text and the profile ID a
 * DLNA-namespaced attribute.
 */
package com.seltetec.srv.didl;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

public class AlbumArt {

	private String url;
	private String profileID;
	
	public AlbumArt() {}
	
	public AlbumArt(String url, String profileID) {
		this.url = url;
		this.profileID = profileID;
	}

	@XmlValue	
	public String getUrl() {
		return url;
	}
	
	/**
	 * Returns this so calls can be chained; setProfileID returns nothing.
	 */
	public AlbumArt setUrl(String url) {
		this.url = url;
		return this;
	}
	
	@XmlAttribute(namespace="urn:schemas-dlna-org:metadata-1-0/")
	public String getProfileID() {
		return profileID;
	}

	public void setProfileID(String profileID) {
		this.profileID = profileID;
	}
	
}
