/*
 * Plain media item: unlike a container it sets no class, so upnpClass stays null unless the
 * four-argument constructor or the setter supplies one.
 */
package com.seltetec.srv.didl;

public class Item extends MediaObject {

	private static final long serialVersionUID = -3834196924557604009L;
	
	public Item() {}
	
	public Item(Object id) {
		super(id);		
	}
	
	public Item(Object id, Object parentID) {
		super(id, parentID);
	}
	
	public Item(Object id, Object parentID, String title) {
		super(id, parentID, title);
	}
	
	public Item(UpnpClass upnpClass, Object id, Object parentID, String title) {
		super(upnpClass, id, parentID, title);
	}

}
