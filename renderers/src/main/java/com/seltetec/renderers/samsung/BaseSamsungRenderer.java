/*
 * Shared base for the renderer providers in this package. Its constructor loads one 48-pixel PNG
 * icon before any subclass constructor runs. It leaves the server description untouched, turns off
 * description and protocol-info handling, and watches renderers by PING. It also defines the DLNA
 * flag mask for photo resources.
 */
package com.seltetec.renderers.samsung;

import static com.seltetec.srv.dlna.DlnaFlags.*;

import com.seltetec.srv.i18n.SrvMsg;
import com.seltetec.srv.renderer.DefaultRendererProvider;
import com.seltetec.srv.renderer.RendererIcon;
import com.seltetec.srv.renderer.RendererProvider;
import com.seltetec.srv.service.description.Description;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSamsungRenderer extends DefaultRendererProvider {

	protected final static String UA = "USER-AGENT";

	/**
	 * Protected so that subclasses can pass it to Renderer.setIcons. Because the base constructor
	 * fills it, it is already loaded when a subclass constructor or initRenderer uses it.
	 */
	protected List<RendererIcon> icons;
	
	public BaseSamsungRenderer() {
		icons = new ArrayList<RendererIcon>(1);
		loadIcon(icons, "image/png",   "ico/samsung48.png",  48);
	}

	@Override
	public void initDescription(Description d, SrvMsg msg) {
	}

	@Override
	public boolean capDescription() {
		return false;
	}
	
	@Override
	public boolean capProtocolInfo() {
		return false;
	}

	@Override
	public RendererProvider.WatchMethod getWatchMethod() {
		return RendererProvider.WatchMethod.PING;
	}

	/**
	 * DLNA flags for photo resources of subclasses.
	 */
	protected static final long PHOTO_FLAGS = INTERACTIVE_TRANSFERT_MODE | BACKGROUND_TRANSFERT_MODE | DLNA_V15;
}
