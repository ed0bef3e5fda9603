/*
 * Stores a list of FileAlias entries as a single preference string, joining the entries with '|'
 * and writing each in its "path;alias" form. The default is ignored: a missing or empty string
 * loads as an empty list.
 */
package com.seltetec.srv.config;

import com.seltetec.util.Maps;
import com.seltetec.util.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

public class FilesConfig extends ConfigValue<List<FileAlias>> {
	//path;name|
	private static final String DELIM = "|";
	
	public FilesConfig(Preferences prefs, String name) {
		super(prefs, name);
	}

	@Override
	protected List<FileAlias> load(List<FileAlias> def) {
		String paths = prefs.get(name, null);
		if (paths == null || paths.length() == 0) {
			return new ArrayList<FileAlias>();
		}
		
		// A string with no '|' is a single entry, such as "/media;Media".
		if (paths.indexOf(DELIM) == -1) {
			return Maps.arrayList(new FileAlias(paths));
		}
		
		// For example, "a;A|b" yields two entries: a with alias A, and b with no alias.
		List<String> plist = Strings.fastSplit(paths, '|', false);
		List<FileAlias> files = new ArrayList<FileAlias>(plist.size());
		for (String path : plist) {
			files.add(new FileAlias(path));
		}
		
		return files;
	}

	public int size() {
		return value.size();
	}
	
	public FileAlias get(int index) {
		return value.get(index);
	}
	
	@Override
	protected void save() {
		switch(value.size()) {
			case 0:
				// An empty list is written as "", which load reads back as an empty list.
				prefs.put(name, "");
				break;
			case 1:
				prefs.put(name, value.get(0).toString());
				break;
			default:
				prefs.put(name, Strings.join(value, DELIM));
				break;			
		}
	}
}
