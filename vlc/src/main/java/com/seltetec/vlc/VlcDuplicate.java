/*
 * Builds a duplicate chain string from added destinations using their toString: entries a and b
 * give "duplicate{dst=a,dst=b}", and no entries give "duplicate{}".
 */
package com.seltetec.vlc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VlcDuplicate {

	private final List<Object> list = new ArrayList<Object>(4);

	public void add(Object dst) {
		list.add(dst);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("duplicate").append('{');
		Iterator<Object> it = list.iterator();
		while (it.hasNext()) {
			sb.append("dst=").append(it.next());
			if (it.hasNext())
				sb.append(',');
		}
		sb.append('}');
		return sb.toString();
	}

}
