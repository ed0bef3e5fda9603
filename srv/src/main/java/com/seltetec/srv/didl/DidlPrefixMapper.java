/*
 * Chooses the namespace prefixes used when a DIDL document is marshalled and declares three
 * namespaces on the root element up front.
 */
package com.seltetec.srv.didl;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

class DidlPrefixMapper extends NamespacePrefixMapper {

	public static final DidlPrefixMapper INSTANCE = new DidlPrefixMapper();
	
	private static final String[] URN_ALL = new String[] {
		"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/",
		"http://purl.org/dc/elements/1.1/",
		"urn:schemas-upnp-org:metadata-1-0/upnp/"
	};
		
	@Override
	public String getPreferredPrefix(String uri, String suggestion, boolean requirePrefix) {
		// An empty prefix makes DIDL-Lite the default namespace, so container and item elements
		// appear unprefixed.
		if(uri.equals("urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/"))
			return "";
		if(uri.equals("urn:schemas-upnp-org:metadata-1-0/upnp/"))
			return "upnp";
		if(uri.equals("http://purl.org/dc/elements/1.1/"))
			return "dc";
		if(uri.equals("urn:schemas-upnp-org:av:av"))
			return "av";
		// Gives the profileID attribute of album art the form dlna:profileID.
		if(uri.equals("urn:schemas-dlna-org:metadata-1-0/"))
			return "dlna";
		if(uri.equals("urn:schemas-microsoft-com:WMPNSS-1-0/"))
			return "microsoft";
		// Any other namespace keeps the marshaller's own suggestion.
		return suggestion;
	}

	@Override
	public String[] getPreDeclaredNamespaceUris() {
		return URN_ALL;
	}

}
