/*
 * Base class for a setting kept under one name in a Preferences node. Subclasses turn the value
 * into a stored form in load and save. set stores the value, or removes the key when the value is
 * null, then flushes and notifies the listeners.
 */
package com.seltetec.srv.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ConfigValue<T> {
	private final static Logger log = LoggerFactory.getLogger(ConfigValue.class);
	
	protected final Preferences prefs;
	protected final String name;
	private List<ConfigListener<T>> list;
	
	private final T defValue;
	
	protected T value;
	
	public ConfigValue(Preferences prefs, String name) {
		this(prefs, name, null);
	}
	
	public ConfigValue(Preferences prefs, String name, T def) {
		this.prefs = prefs;
		this.name = name;
		defValue = def;
		// load runs inside the superclass constructor, before any subclass field is assigned, so
		// implementations may use only prefs and name.
		value = load(def);
	}
	
	public T get() {
		return value;
	}
	
	public T getDefault() {
		return defValue;
	}
	
	public void reset() {
		set(this.getDefault());
	}
	
	public void set(T newValue) {
		set(newValue, true);
	}
	
	public void set(T newValue, boolean fireChangeEvent) {
		T oldValue = this.value;
		this.value = newValue;
		
		if (value != null) {
			save();
		} else {
			delete();
		}
		// Flush failures are logged and not thrown, so set still updates the value and notifies
		// listeners.
		flush();
		
		if (fireChangeEvent) {
			fireValueChange(oldValue, value);
		}
	}
	
	/**
	 * Returns the given fallback only when the current value is null.
	 */
	public T nvl(T def) {
		return value != null ? value : def;
	}
	
	public boolean isNull() {
		return value == null;
	}
	
	protected abstract T load(T def);
	
	protected abstract void save();
	
	protected void delete() {
		prefs.remove(name);
	}
	
	protected void flush() {
		flush(prefs);
	}

	protected void flush(Preferences preferences) {
		try {
			preferences.flush();
		} catch (Exception e) {
			log.error("Error saving preference: " + name, e);
		}
	}
	
	protected void fireValueChange(T oldValue, T newValue) {
		if (list == null) {
			return;
		}
		for (ConfigListener<T> listener : list) {
			listener.onValueChange(oldValue, newValue);
		}
	}
	
	public void addListener(ConfigListener<T> listener) {
		if (list == null) {
			// The listener list is created on the first addListener call; until then,
			// fireValueChange does nothing.
			list = new ArrayList<ConfigListener<T>>(5);
		}
		list.add(listener);
	}
	
	public void removeListener(ConfigListener<T> listener) {
		if (list == null) {
			return;
		}
		for (Iterator<ConfigListener<T>> it = list.iterator(); it.hasNext();) {
			// Matching is by identity, and only the first matching listener is removed.
			if (it.next() == listener) {
				it.remove();
				return;
			}
		}
	}
}
