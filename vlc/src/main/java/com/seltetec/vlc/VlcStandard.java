/*
 * Option group named "standard" holding the output access, mux and destination; the three-argument
 * constructor sets access, then mux, then dst.
 */
package com.seltetec.vlc;

class VlcStandard extends VlcOptions {

	private static final String STANDARD = "standard";
	private static final String MUX = "mux";
	private static final String DST = "dst";
	private static final String ACCESS = "access";

	VlcStandard() {
		super(STANDARD);
	}

	VlcStandard(String access, String mux, String dst) {
		super(STANDARD);
		setAccess(access);
		setMux(mux);
		setDst(dst);
	}

	public void setMux(String mux) {
		add(MUX, mux);
	}

	public void setDst(String dst) {
		add(DST, dst);
	}

	public void setAccess(String access) {
		add(ACCESS, access);
	}

}
