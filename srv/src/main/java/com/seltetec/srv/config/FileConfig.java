/*
 * Stores a File setting as its path string, falling back to the given default when no path is
 * stored.
 */
package com.seltetec.srv.config;

import java.io.File;
import java.util.prefs.Preferences;

public class FileConfig extends ConfigValue<File> {
	
	public FileConfig(Preferences prefs, String name) {
		super(prefs, name);
	}
	
	public FileConfig(Preferences prefs, String name, File def) {
		super(prefs, name, def);
	}

	@Override
	protected File load(File def) {
		String path = prefs.get(name, null);
		return path != null ? new File(path) : def;
	}

	@Override
	protected void save() {
		prefs.put(name, value.getPath());
	}
	
	public boolean exists() {
		return value != null && value.exists();
	}
}
