/*
 * Callback that receives the old and new value after a setting changes.
 */
package com.seltetec.srv.config;

public interface ConfigListener<T> {
	void onValueChange(T oldValue, T newValue);
}
