/*
 * Turns a resource into the text of a res element that holds only its URL, so URL "a" gives
 * "<res>a</res>".
 */
package com.seltetec.srv.didl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ResAdapter extends XmlAdapter<String, Resource>{

	@Override
	public Resource unmarshal(String v) throws Exception {
		return null;
	}

	@Override
	public String marshal(Resource r) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("<res>").append(r.getUrl()).append("</res>");
		return sb.toString();
	}

}
