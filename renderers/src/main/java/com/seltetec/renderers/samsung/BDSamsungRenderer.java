/*
 * Recognizes a line of Blu-ray players by the "SEC_HHP_BD-" user-agent prefix and fills each
 * matched Renderer with its identity, the inherited icon list and a fixed set of DLNA profiles.
 * The profile records are built once, in the constructor. initRenderer then hands that same
 * DlnaRecords object to every renderer it sets up.
 */
package com.seltetec.renderers.samsung;

import static com.seltetec.srv.dlna.DlnaProfile.*;

import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.dlna.DlnaRecords;
import com.seltetec.srv.dlna.DlnaResult;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.renderer.Renderer;
import com.seltetec.srv.service.RequestHeaders;
import com.seltetec.util.Digester;
import com.seltetec.util.Strings;

public class BDSamsungRenderer extends BaseSamsungRenderer {

	private final static String UA_PREFIX = "SEC_HHP_BD-";

	private final DlnaProfile profiles[] = {
		JPEG_LRG, JPEG_SM, JPEG_MED, JPEG_TN,
		LPCM, MP3, WMABASE, WMAFULL,
		MPEG_PS_PAL, MPEG_PS_NTSC,
		WMVSPLL_BASE, WMVSPML_BASE, WMVMED_BASE,
		WMVMED_FULL, WMVMED_PRO, WMVHIGH_FULL, WMVHIGH_PRO,
	};

	private final DlnaRecords records;

	public BDSamsungRenderer() {
		records = loadRecords(profiles);
	}

	@Override
	public boolean match(RequestHeaders headers) {
		String ua = headers.getUserAgent();
		return ua != null && ua.startsWith(UA_PREFIX);
	}

	@Override
	public void initRenderer(Renderer r, RequestHeaders headers) {
		// The UDN is a digest of the remote address alone, so it is keyed to where the request
		// came from and not to any header.
		r.setUDN(Digester.digest(r.getRemoteAddress()));

		String model = headers.getUserAgent();
		// Keeps only the text before the first '/': "SEC_HHP_BD-X/1.0" becomes "SEC_HHP_BD-X", and
		// this becomes the friendly name "Blu-ray player X" below.
		if (model != null)
			model = Strings.fastCharSingleSplit(model, '/')[0];

		// initRenderer does not rely on match having checked the prefix. A missing user agent, or
		// one without the prefix, falls back to the plain "Blu-ray player".
		if (model != null && model.startsWith(UA_PREFIX)) {
			model = "Blu-ray player " + model.substring(UA_PREFIX.length());
		}
		else
			model = "Blu-ray player";

		r.setFriendlyName(model);
		// The model name takes the whole user agent, version part included, and is null if the
		// header was absent.
		r.setModelName(headers.getUserAgent());
		r.setManufacturer("Samsung Electronics");
		r.setManufacturerURL("http://www.samsung.com");
		r.setIcons(icons);
		r.setDlnaSink(records);
	}

	@Override
	public String getName() {
		return "Samsung Blu-ray";
	}

	@Override
	public void adjustDLNA(FileData fd, DlnaResult dr) {
		
	}

}
