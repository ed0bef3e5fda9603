/**
 * Makes DIDL-Lite the package's default namespace and namespace-qualifies elements declared
 * without one.
 */
@XmlSchema(namespace = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/", elementFormDefault = XmlNsForm.QUALIFIED)
package com.seltetec.srv.didl;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
