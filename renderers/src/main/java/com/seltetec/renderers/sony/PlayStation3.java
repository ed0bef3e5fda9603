/*
 * Recognizes the device by the X-AV-CLIENT-INFO header and gives each matched Renderer a fixed
 * identity, two icons and a DLNA record set built from a static profile list. The records field is
 * initialized before the constructor body, which then fills the empty icon list. initRenderer and
 * getDlnaRecords share one DlnaRecords object, so the sink and the reported records cannot differ.
 */
package com.seltetec.renderers.sony;

import static com.seltetec.srv.dlna.DlnaProfile.*;

import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.dlna.DlnaRecords;
import com.seltetec.srv.renderer.DefaultRendererProvider;
import com.seltetec.srv.renderer.Renderer;
import com.seltetec.srv.renderer.RendererIcon;
import com.seltetec.srv.renderer.RendererProvider;
import com.seltetec.srv.service.RequestHeaders;
import com.seltetec.util.Digester;

import java.util.ArrayList;
import java.util.List;

public class PlayStation3 extends DefaultRendererProvider {

	private final static String HEADER_NAME = "X-AV-CLIENT-INFO";
	/**
	 * The static profile list is shared, but loadRecords runs once per instance through the field
	 * initializer below.
	 */
	private static final DlnaProfile[] profiles = new DlnaProfile[] {
		JPEG_TN, JPEG_SM, JPEG_MED, JPEG_LRG,
		PNG_TN, PNG_LRG, LPCM, MP3,
		MPEG_PS_PAL, MPEG_PS_NTSC,
	};
	private final List<RendererIcon> icons = new ArrayList<RendererIcon>(2);
	/**
	 * Instance field initializers run after the superclass constructor and before this
	 * constructor's body, so the records exist before any icon is loaded.
	 */
	private final DlnaRecords records = loadRecords(profiles);
	
	public PlayStation3() {
		loadIcon(icons, "image/png",   "ico/ps3_32.png", 32);
		loadIcon(icons, "image/png",   "ico/ps3_48.png", 48);
	}

	@Override
	public String getName() {
		return "PlayStation 3";
	}
	
	@Override
	public boolean match(RequestHeaders headers) {
		String hval = headers.get(HEADER_NAME);
		// The header value is upper-cased and searched for "PLAYSTATION 3" anywhere in it, so any
		// casing or surrounding text matches. A missing header never matches.
		return hval != null && hval.toUpperCase().contains("PLAYSTATION 3");
	}

	@Override
	public void initRenderer(Renderer r, RequestHeaders headers) {
		r.setUDN(Digester.digest(r.getRemoteAddress()));
		r.setFriendlyName("PLAYSTATION 3");
		r.setModelName("PlayStation 3");
		r.setManufacturer("Sony Corporation");
		r.setManufacturerURL("http://www.sony.com");
		r.setIcons(icons);
		r.setDlnaSink(records);
	}

	@Override
	public boolean capProtocolInfo() {
		return false;
	}
	
	@Override
	public boolean capDescription() {
		return false;
	}
	
	@Override
	public RendererProvider.WatchMethod getWatchMethod() {
		return RendererProvider.WatchMethod.PING;
	}

	@Override
	public boolean isMusicAlwaysLPCM() {
		return true;
	}

	@Override
	public DlnaRecords getDlnaRecords() {
		return records;
	}
	
}
