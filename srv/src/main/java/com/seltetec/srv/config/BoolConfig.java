/*
 * Stores a Boolean preference, reading false when the key is missing and no default is given.
 */
package com.seltetec.srv.config;

import java.util.prefs.Preferences;

public class BoolConfig extends ConfigValue<Boolean> {
	
	public BoolConfig(Preferences prefs, String name) {
		super(prefs, name);
	}
	
	public BoolConfig(Preferences prefs, String name, Boolean def) {
		super(prefs, name, def);
	}

	@Override
	protected Boolean load(Boolean def) {
		return prefs.getBoolean(name, def != null ? def.booleanValue() : false);
	}

	@Override
	protected void save() {
		// Called by ConfigValue.set only when the value is non-null, so booleanValue does not meet
		// a null.
		prefs.putBoolean(name, value.booleanValue());
	}

}
