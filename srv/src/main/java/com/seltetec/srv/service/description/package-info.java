/**
 * Puts every element of this package in the UPnP device namespace, qualified.
 */
@XmlSchema(namespace = "urn:schemas-upnp-org:device-1-0", elementFormDefault = XmlNsForm.QUALIFIED)
package com.seltetec.srv.service.description;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
