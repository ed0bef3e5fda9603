/*
 * Unchecked exception that carries a UpnpFault, readable through getUpnpFault, alongside the usual
 * optional message and cause.
 */
package com.seltetec.srv.service;

public class UpnpException extends RuntimeException
{
	private static final long serialVersionUID = -5686133843660341268L;
	
	private final UpnpFault upnpFault;
	
	public UpnpException(UpnpFault upnpFault)
	{
		this.upnpFault = upnpFault;
	}
	
	public UpnpException(UpnpFault upnpFault, Throwable cause)
	{
		super(cause);
		this.upnpFault = upnpFault;
	}
	
	public UpnpException(UpnpFault upnpFault, String message)
	{
		super(message);
		this.upnpFault = upnpFault;
	}
	
	public UpnpException(UpnpFault upnpFault, String message, Throwable cause)
	{
		super(message, cause);
		this.upnpFault = upnpFault;
	}
	
	public UpnpFault getUpnpFault()
	{
		return upnpFault;
	}
}
