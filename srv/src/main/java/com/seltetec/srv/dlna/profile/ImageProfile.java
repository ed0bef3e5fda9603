/*
 * Abstract base for image profiles, supplying a shared match implementation for subclasses.
 */
package com.seltetec.srv.dlna.profile;

import com.seltetec.srv.file.FileData;

public abstract class ImageProfile extends BasicProfile {

	public boolean match(FileData fd) {
		if ( fd.getMimeType() == getMimeType() ) {
		}
		return false;
	}	
	
}
