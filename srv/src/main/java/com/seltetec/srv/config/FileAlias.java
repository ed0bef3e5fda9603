/*
 * Pairs a file with an optional display alias and converts to and from the text form "path;alias".
 */
package com.seltetec.srv.config;

import com.seltetec.util.Strings;

import java.io.File;

public class FileAlias {
	private static final char DELIM = ';';

	private File file;
	private String alias;
	
	public FileAlias(File file, String alias) {
		this.file = file;
		this.alias = alias;
	}
	
	public FileAlias(String value) {
		// Splits at the first ';', so the alias may contain ';' but the path may not. For example,
		// "/media/movies;Movies" gives the path "/media/movies" and the alias "Movies".
		int ix = value.indexOf(DELIM);
		if (ix == -1) {
			file = new File(value);
			alias = null;
		} else {
			file = new File(value.substring(0, ix));
			alias = value.substring(ix+1);
		}
	}
	
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	@Override
	public String toString() {
		// An empty alias is left out, so "x;" read back is written as just "x".
		return Strings.empty(alias) ? file.getPath() : file.getPath() + DELIM + alias;
	}
}
