/*
 * Extends the shared media object with container attributes and uses storage folder as the default
 * class.
 */
package com.seltetec.srv.didl;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder={"searchable", "childCount"})
public class Container extends MediaObject {
	
	private static final long serialVersionUID = -4566825634145196306L;
	// Applied by every constructor except the one taking an explicit class, which keeps the
	// caller's value even if it is null.
	private static final UpnpClass DEF_CLS = UpnpClass.STORAGE_FOLDER_CONTAINER;
	
	// Boxed so a null count is left out of the output, unlike searchable, a primitive that is
	// always written as true or false.
	private Integer childCount;
	private boolean searchable;
	
	public Container() {
		setUpnpClass(DEF_CLS);
	}

	public Container(Object id) {
		super(id);
		setUpnpClass(DEF_CLS);
	}

	public Container(Object id, Object parentID) {
		super(id, parentID);
		setUpnpClass(DEF_CLS);
	}

	public Container(Object id, Object parentID, String title) {
		super(id, parentID, title);
		setUpnpClass(DEF_CLS);
	}

	public Container(UpnpClass upnpClass, Object id, Object parentID, String title) {
		super(upnpClass, id, parentID, title);
	}
	
	@XmlAttribute
	public Integer getChildCount() {
		return childCount;
	}
	
	public void setChildCount(Integer childCount) {
		this.childCount = childCount;
	}
	
	@XmlAttribute
	public boolean isSearchable() {
		return searchable;
	}
	
	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

}
