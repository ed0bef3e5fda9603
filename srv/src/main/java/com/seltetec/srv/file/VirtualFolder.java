/*
 * A FileData for a directory that has no backing file-system entry. It always reports itself as
 * existing, current, valid and a directory, and its title comes from a stored name. Its
 * last-modified time is a timestamp taken at construction that setStamp can change. The
 * constructors differ only in which of oid, parent, name, format and UPnP class they pass on or
 * keep.
 */
package com.seltetec.srv.file;

import com.seltetec.srv.didl.UpnpClass;

public class VirtualFolder extends FileData {

	private static final long serialVersionUID = -6912015179435514760L;

	private String name;
	private long stamp;
	private UpnpClass upnpClass;

	public VirtualFolder(){
		// Each constructor records the creation time, so lastModified reports when the folder was
		// built until setStamp overrides it.
		stamp = System.currentTimeMillis();
	}

	public VirtualFolder(Oid oid){
		super(oid);
		stamp = System.currentTimeMillis();
	}

	public VirtualFolder(Oid oid,  String name){
		super(oid);
		this.name = name;
		stamp = System.currentTimeMillis();
	}

	public VirtualFolder(Oid oid,  String name, Format format){
		super(oid);
		this.name = name;
		this.setFormat(format);
		stamp = System.currentTimeMillis();
	}

	public VirtualFolder(Oid oid, Oid parent, Format format){
		super(oid, parent, format);
		stamp = System.currentTimeMillis();
	}

	public VirtualFolder(Oid oid, Oid parent, UpnpClass upnpClass){
		super(oid, parent);
		this.upnpClass = upnpClass;
		stamp = System.currentTimeMillis();
	}

	public VirtualFolder(Oid oid, Oid parent, String name, Format format){
		super(oid, parent, format);
		this.name = name;
		stamp = System.currentTimeMillis();
	}

	public String getTitle() {
		return name;
	}

	public boolean isCurrent() {
		return true;
	}

	public boolean isDirectory() {
		return true;
	}

	public boolean exists(){
		return true;
	}

	public long lastModified(){
		return stamp;
	}

	public void setTitle(String title) {
		name = title;
	}

	public long getStamp(){
		return stamp;
	}

	public void setStamp(long stamp){
		this.stamp = stamp;
	}

	public boolean isValid() {
		return true;
	}
	
	/**
	 * With no class set, it falls back to STORAGE_FOLDER_CONTAINER, so callers get a usable class
	 * for a plain folder.
	 */
	public UpnpClass getUpnpClass(){
		return upnpClass != null ? upnpClass : UpnpClass.STORAGE_FOLDER_CONTAINER;
	}
	
	public void setUpnpClass(UpnpClass upnpClass){
		this.upnpClass = upnpClass;
	}

}
