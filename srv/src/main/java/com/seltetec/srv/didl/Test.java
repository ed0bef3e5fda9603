/*
 * Builds a DIDL document with one writable storage-folder container and prints its XML to standard
 * output.
 */
package com.seltetec.srv.didl;

import com.seltetec.srv.dlna.DlnaProfile;

import java.io.PrintWriter;

public class Test {

	public static void main(String[] args) throws Exception {
		long gb = Integer.MAX_VALUE;
		// Integer.MAX_VALUE / 256 in long arithmetic gives 8388607, which is printed first.
		long tb = gb / 256;
		System.out.println("Max TB: " + tb);
		Didl didl = new Didl();
		Container folder = new Container("45345", "0", "Test Item");
		
		folder.setWriteStatus(WriteStatus.WRITABLE);
		folder.setAlbumArtURI(new AlbumArt("http://get.me", DlnaProfile.JPEG_SM.name()));
		Resource res = folder.addRes();
		res.setUrl("hello world");
		// addRes() already appended res, so this call puts the same object in the list a second
		// time and two identical res elements are printed.
		folder.addRes(res);

		folder.setCreator("Mr Boss");
		didl.add(folder);
		didl.toXML(new PrintWriter(System.out));
	}
	
}
