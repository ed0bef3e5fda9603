package com.seltetec.srv.dlna;

import java.util.HashMap;
import java.util.Map;

/**
 * Supported transfer operations by an AV Media Server.
 */
public enum DlnaOperation {
	/**
	 * Two-digit value for DLNA.ORG_OP: the first digit is time-seek, the second is byte range, so
	 * RANGE is "01".
	 */
	NONE("00"), RANGE("01"), TIMESEEK("10"), RANGE_TIMESEEK("11");

	public static final Map<String, DlnaOperation> MAP = new HashMap<>(8);

	private final String value;
	// Static initializations
	static {
		// Keys are the wire strings, so parsing "10" yields TIMESEEK.
		for(DlnaOperation op : values()) MAP.put(op.toString(), op);
	}
	DlnaOperation(String value) { this.value = value; }

	// Overridden methods
	@Override
	public String toString() { return value; }

}
