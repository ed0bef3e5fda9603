/*
 * Callback contract for code that reacts to a ServerEvent.
 */
package com.seltetec.srv.event;

public interface ServerEventListener {
	void onServerEvent(final ServerEvent event);
}
