/*
 * Wraps a string object id that alone decides equals and hashCode, and sorts it into a Type: one
 * of the well-known top ids (root, photo, music, video), a UUID-shaped id, or other. The type is
 * worked out on the first getType call and cached in the type field. Every is* check goes through
 * getType, so callers need no setup call or call order.
 */
package com.seltetec.srv.file;

import com.seltetec.srv.dlna.Dlna;
import com.seltetec.util.ICloneable;

import java.io.Serializable;

public final class Oid implements Serializable, ICloneable{

	private static final long serialVersionUID = -1223641299715429265L;
	
	public static enum Type{NONE, ROOT, PHOTO, MUSIC, VIDEO, UUID, OTHER};
	public static final Oid ROOT = new Oid("0");
	public static final Oid ROOT_PARENT = new Oid("-1");
	public static final Oid PHOTO = new Oid("16");
	public static final Oid MUSIC = new  Oid("7");
	public static final Oid VIDEO = new Oid("15");
	private static final char COLON = ':';
	public final String id;
	/**
	 * NONE means not yet classified. getType replaces it on first use and never sets it back, so
	 * the field caches a value that depends only on the final id.
	 */
	private Type type = Type.NONE;
	
	public Oid(String id){
		this.id = id;
	}
	
	public boolean isRoot(){
		return getType() == Type.ROOT;
	}
	
	public boolean isPhoto(){
		return getType() == Type.PHOTO;
	}
	
	public boolean isMusic(){
		return getType() == Type.MUSIC;
	}
	
	public boolean isVideo(){
		return getType() == Type.VIDEO;
	}
	
	/**
	 * Root counts as top but not as top media, which is the only difference from isTopMedia.
	 */
	public boolean isTop(){
		return isRoot() || isPhoto() || isMusic() || isVideo();
	}
	
	public boolean isTopMedia(){
		return isPhoto() || isMusic() || isVideo();
	}
	
	public boolean isUUID(){
		return getType() == Type.UUID; 
	}
	
	public boolean startsWith(String prefix){
		return id.startsWith(prefix);
	}
	
	public Type getType(){
		if(type == Type.NONE){
			// a 32-char id without ':' is treated as a UUID
			if(id.length() == Dlna.UUID_SIZE && id.indexOf(COLON) < 0){
				type = Type.UUID;
			}else if(eq(ROOT)){
				type = Type.ROOT;
			}else if(eq(PHOTO)){
				type = Type.PHOTO;
			}else if(eq(MUSIC)){
				type = Type.MUSIC;
			}else if(eq(VIDEO)){
				type = Type.VIDEO;
			}else{
				type = Type.OTHER;
			}
		}
		return type;
	}
	
	private boolean eq(Oid other){
		return other.id.equals(id);
	}
	
	public String toString(){
		return id;
	}
	
	public int hashCode(){
		return id.hashCode();
	}
	
	/**
	 * Compares ids only; the cached type is ignored.
	 */
	public boolean equals(Object o){
		if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        Oid other = (Oid) o;
		return id.equals(other.id);
	}

	//ICloneable 

	@Override
	public Oid clone() {
		// The copy starts at NONE and reclassifies when asked, with the same result because the
		// type depends only on id.
		return new Oid(id);
	}

}
