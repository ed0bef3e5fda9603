package com.seltetec.srv.dlna;

/**
 * Interface describing objects that have DLNA attributes.
 */
public interface DlnaRecordsProvider {
	/**
	 * Returns the <i>dlna-records</i> attribute. DLNA records
	 * are DLNA info supplied with the UPnP MediaServer content
	 * and are supplied via the <i>dlna-records</i> attribute tag.
	 * @return the <i>dlna-records</i>.
	 */
	DlnaRecords getDlnaRecords();
}
