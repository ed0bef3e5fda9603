/*
 * Option group named "canvas" used as a video filter, with setters that each add one keyed entry
 * for width, height or aspect.
 */
package com.seltetec.vlc;

class VlcCanvas extends VlcOptions {

	private static final String CANVAS = "canvas";

	private static final String WIDTH  = "width";
	private static final String HEIGHT = "height";

	private static final String ASPECT = "aspect";

	VlcCanvas() {
		super(CANVAS);
	}

	public void setWidth(Integer width) {
		add(WIDTH, width);
	}

	public void setHeight(Integer height) {
		add(HEIGHT, height);
	}

	public void setAspect(String aspect) {
		add(ASPECT, aspect);
	}

}
