/*
 * Three DLNA transfer modes, plus a map from each exact constant name, matched case-sensitively,
 * to its mode.
 */
package com.seltetec.srv.dlna;

import java.util.HashMap;
import java.util.Map;

public enum DlnaTransferMode {
	Streaming,
	Interactive,
	Background;

	public static final String HEADER = "TransferMode.DLNA.ORG";
	public static final Map<String, DlnaTransferMode> MAP;

	static {
		MAP = new HashMap<>(6);
		for (DlnaTransferMode dtm : values()) {
			MAP.put(dtm.name(), dtm);
		}
	}

} // DlnaTransferMode
