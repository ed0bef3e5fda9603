/*
 * Recognizes the console from its SERVER or USER-AGENT header and serves it three UPnP services,
 * one of them a content directory variant. Because capDescription is true, initDescription
 * rewrites the device description: it renames the device and appends a registrar service entry.
 * The DLNA records are built in the constructor straight from the profile list, one DlnaRecord per
 * profile. Renderers are watched by LOCATION, and every video transcode uses XBX_TCODE.
 */
package com.seltetec.renderers.xbox;

import static com.seltetec.srv.dlna.DlnaProfile.*;

import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.dlna.DlnaRecord;
import com.seltetec.srv.dlna.DlnaRecords;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.i18n.SrvMsg;
import com.seltetec.srv.renderer.DefaultRendererProvider;
import com.seltetec.srv.renderer.Renderer;
import com.seltetec.srv.renderer.RendererProvider;
import com.seltetec.srv.service.ConnectionManager1;
import com.seltetec.srv.service.RequestHeaders;
import com.seltetec.srv.service.UpnpService;
import com.seltetec.srv.service.description.Description;
import com.seltetec.srv.service.description.Service;

public class Xbox360 extends DefaultRendererProvider {

	private final static String[] HEADER_NAMES = {
		"SERVER", "USER-AGENT"
	};

	/**
	 * This static descriptor is shared by all instances. Its URN equals the one
	 * X_MS_MediaReceiverRegistrar1 reports, so the described service and the created service line
	 * up.
	 */
	private final static Service X_MS_MediaReceiverRegistrar = new Service(
			"urn:microsoft.com:service:X_MS_MediaReceiverRegistrar:1",
			"urn:microsoft.com:serviceId:X_MS_MediaReceiverRegistrar", "/rc/X_MS_MediaReceiverRegistrar_1.0.xml",
			"/upnp/control/X_MS_MediaReceiverRegistrar", null);

	private final static String WINDOWS_MEDIA_CONNECT = "Windows Media Connect";

	private static final DlnaProfile[] profiles = new DlnaProfile[] {
		JPEG_TN, JPEG_SM, JPEG_MED, JPEG_LRG,
		PNG_TN, PNG_LRG, MP3, LPCM,
		AAC_ISO,
		WMABASE, WMAFULL, WMAPRO,
		WMVSPLL_BASE, WMVSPML_BASE,
		WMVMED_BASE, WMVMED_FULL, WMVMED_PRO,
		WMVHIGH_FULL,WMVHIGH_PRO
	};
	
	private final DlnaRecords records = new DlnaRecords();

	public Xbox360() {
		loadProfiles();
	}
	
	/**
	 * Unlike the other providers, this one fills the records with a DlnaRecord for each profile
	 * directly instead of calling loadRecords.
	 */
	private void loadProfiles() {
		for(DlnaProfile p:profiles) {
			records.put(p, new DlnaRecord(p));
		}
	}
	
	@Override
	protected UpnpService[] createUpnpServices() {
		return new UpnpService[] {
			new ConnectionManager1(),
			new XboxContentDirectory1(),
			new X_MS_MediaReceiverRegistrar1(),
		};
	}

	@Override
	public String getName() {
		return "Xbox 360";
	}
	
	@Override
	public boolean match(RequestHeaders headers) {
		String hval;
		// Checks SERVER before USER-AGENT and returns at the first header that matches. Headers
		// that are missing or empty are skipped.
		for(String name:HEADER_NAMES) {
			hval = headers.get(name);
			if(hval != null && hval.length() != 0) {
				hval = hval.toUpperCase();
				// Upper-casing first lets "xbox", "Xenon" or any other casing match.
				if(hval.indexOf("XBOX") > -1 || hval.indexOf("XENON") > -1)
					return true;
			}
		}
		return false;
	}
	
	@Override
	public void initRenderer(Renderer renderer, RequestHeaders headers) {
		// Only the DLNA sink is set here. No UDN, name or icons are assigned to the renderer. The
		// device identity comes from initDescription instead.
		renderer.setDlnaSink(records);
	}

	@Override
	public boolean capDescription() {
		return true;
	}
	
	@Override
	public boolean capProtocolInfo() {
		return false;
	}
	
	@Override
	public void initDescription(Description d, SrvMsg msg) {
		
		// With shortName "S" and fullName "F", the friendly name becomes "S : F : " followed by
		// WINDOWS_MEDIA_CONNECT.
		d.getDevice().setFriendlyName(msg.shortName() + " : " + msg.fullName() + " : " + WINDOWS_MEDIA_CONNECT);
		d.getDevice().setModelName(WINDOWS_MEDIA_CONNECT);
		// The shared service descriptor is added to whatever description is passed in, once per
		// call.
		d.getDevice().getServiceList().getServices().add(X_MS_MediaReceiverRegistrar);
	}
	
	@Override
	public RendererProvider.WatchMethod getWatchMethod() {
		return RendererProvider.WatchMethod.LOCATION;
	}
	
	@Override
	public DlnaProfile getVideoTranscodeProfile(FileData fd) {
		// The file is ignored, so every video is transcoded to the same profile.
		return DlnaProfile.XBX_TCODE;
	}

	@Override
	public DlnaRecords getDlnaRecords() {
		return records;
	}

	@Override
	public boolean isLPCMFullFormat() {
		return false;
	}
	
}
