/*
 * Routes UPnP SOAP actions to services. The constructor gives the server to each UpnpService of
 * each registered renderer provider. execute picks the provider for the request headers and runs
 * the first of its services whose URN equals the action's.
 */
package com.seltetec.srv.service;

import com.seltetec.srv.Server;
import com.seltetec.srv.renderer.RendererFactory;
import com.seltetec.srv.renderer.RendererProvider;

import javax.xml.soap.SOAPMessage;

public class MediaServer1
{
	public MediaServer1(Server srv)
	{
		for (RendererProvider provider : RendererFactory.getProviders())
		{
			for (UpnpService service : provider.getUpnpServices())
			{
				service.setServer(srv);
			}
		}
	}
	
	public SOAPMessage execute(ActionData data) throws Throwable
	{
		RendererProvider provider = RendererFactory.get(data.hdr);
		UpnpService[] services = provider.getUpnpServices();
		int size = services.length;
		for (int i = 0; i < size; i++)
		{
			UpnpService service = services[i];
			if (service.getUrn().equals(data.urn))
			{
				return service.execute(data);
			}
		}
		
		// If no service has that URN, the result is an invalid-action UPnP fault.
		throw UpnpFault.Invalid_Action.getException();
	}
}
