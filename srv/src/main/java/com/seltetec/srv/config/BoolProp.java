/*
 * Reads a Boolean from a JVM system property, which is true only when the property equals "true",
 * ignoring case.
 */
package com.seltetec.srv.config;

public class BoolProp extends PropValue<Boolean> {
	
	public BoolProp(String name) {
		super(name);
	}

	@Override
	public Boolean get() {
		return Boolean.getBoolean(name);
	}
}
