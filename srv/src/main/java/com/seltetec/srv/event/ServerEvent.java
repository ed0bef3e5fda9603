/*
 * Mutable event record passed to listeners: an event type plus whichever of renderer, file data,
 * throwable or source the chosen constructor fills, with the rest left null.
 */
package com.seltetec.srv.event;

import com.seltetec.srv.file.FileData;
import com.seltetec.srv.renderer.Renderer;

public final class ServerEvent {
	public EventType	type;
	public Renderer		renderer;
	public FileData		data;
	public Throwable 	throwable;
	public Object		source;

	public ServerEvent(final EventType type) {
		this.type = type;
	}

	public ServerEvent(final EventType type, final Object source) {
		this.type = type;
		this.source = source;
	}

	public ServerEvent(final EventType type, final Renderer renderer) {
		this.type = type;
		this.renderer = renderer;
	}

	public ServerEvent(final EventType type, final Renderer renderer, final FileData data) {
		this.type = type;
		this.renderer = renderer;
		this.data = data;
	}

	public ServerEvent(final EventType type, final Throwable throwable) {
		this.type = type;
		this.throwable = throwable;
	}
	
	/**
	 * Unchecked cast to the type the caller expects, so a wrong type fails with ClassCastException
	 * at the call site, not here.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getSource() {
		return (T)source;
	}
}
