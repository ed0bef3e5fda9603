/*
 * Checked exception for UPnP failures, with the four standard message and cause constructors.
 */
package com.seltetec.srv.upnp;

public class UpnpException extends Exception {

	private static final long serialVersionUID = -4555868949626253666L;

	public UpnpException() {
	}

	public UpnpException(String message) {
		super(message);
	}

	public UpnpException(String message, Throwable cause) {
		super(message, cause);
	}

	public UpnpException(Throwable cause) {
		super(cause);
	}

}
