/*
 * JAXB bean for one service entry of the device description, written in the element order
 * serviceType, serviceId, SCPDURL, controlURL, eventSubURL.
 */
package com.seltetec.srv.service.description;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder={"serviceType", "serviceId", "descriptionURL","controlURL","eventSubURL"})
public class Service {

    private String serviceType;
    private String serviceId;
    private String descriptionURL;
    private String controlURL;
    private String eventSubURL;

    // No-argument constructor, which JAXB needs to create instances.
    public Service() {
    }

    // Takes the five values in the same order they are marshalled.
    public Service(String serviceType, String serviceId, String descriptionURL, String controlURL,
            String eventSubURL) {
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        this.descriptionURL = descriptionURL;
        this.controlURL = controlURL;
        this.eventSubURL = eventSubURL;
    }

    @XmlElement
    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    @XmlElement
    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    // Written as SCPDURL, the standard element name for the path of the service description
    // document.
    @XmlElement(name="SCPDURL")
    public String getDescriptionURL() {
        return descriptionURL;
    }

    public void setDescriptionURL(String descriptionURL) {
        this.descriptionURL = descriptionURL;
    }

    // The URL that clients POST SOAP actions to for this service.
    @XmlElement
    public String getControlURL() {
        return controlURL;
    }

    public void setControlURL(String controlURL) {
        this.controlURL = controlURL;
    }

    // The URL that clients send SUBSCRIBE and UNSUBSCRIBE requests to.
    @XmlElement
    public String getEventSubURL() {
        return eventSubURL;
    }

    public void setEventSubURL(String eventSubURL) {
        this.eventSubURL = eventSubURL;
    }
}
