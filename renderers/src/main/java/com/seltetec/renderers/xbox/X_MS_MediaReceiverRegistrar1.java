/*
 * Answers the registrar service's actions without looking at their input. IsAuthorized and
 * IsValidated both always return 1. RegisterDevice always throws the
 * optional-action-not-implemented fault, so registration is never accepted.
 */
package com.seltetec.renderers.xbox;

import com.seltetec.srv.service.ActionData;
import com.seltetec.srv.service.UpnpFault;
import com.seltetec.srv.service.UpnpService;
import com.seltetec.srv.service.action.ActionOut;

public class X_MS_MediaReceiverRegistrar1 extends UpnpService {

	private final String URN = "urn:microsoft.com:service:X_MS_MediaReceiverRegistrar:1";

	@Override
	public String getUrn() {
		return URN;
	}
	
	@ActionOut("Result")
	public Object IsAuthorized(ActionData data) throws Exception {
		return 1;
	}

	@ActionOut({})
	public Object RegisterDevice(ActionData data) throws Exception {
		throw UpnpFault.Optional_Action_Not_Implemented.getException();
	}

	@ActionOut("Result")
	public Object IsValidated(ActionData data) throws Exception {
		return 1;
	}

}
