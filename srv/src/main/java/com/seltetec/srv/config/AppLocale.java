/*
 * Loads a locale setting and falls back to the JVM default locale when nothing is stored. If the
 * locale's language is not one SrvLocales contains, the app's own default locale is used instead.
 */
package com.seltetec.srv.config;

import com.seltetec.srv.i18n.SrvLocales;

import java.util.Locale;
import java.util.prefs.Preferences;

/**
 * Protect app from non supported locales
 */
public class AppLocale extends LocaleConfig {
	public AppLocale(Preferences prefs, String name) {
		super(prefs, name);
	}

	public AppLocale(Preferences prefs, String name, Locale def) {
		super(prefs, name, def);
	}
	
	@Override
	protected Locale load(Locale def) {
		Locale lc = super.load(def);
		if (lc == null) {
			lc = Locale.getDefault();
		}
		if (!SrvLocales.contains(lc.getLanguage())) {
			return SrvLocales.getDefault();
		}
		return lc;
	}
}
