/*
 * Wraps the announced services for JAXB as service elements. Each instance gets its own list from
 * ServiceFactory, holding the shared Service objects.
 */
package com.seltetec.srv.service.description;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

public class ServiceList {

    private final List<Service> services = ServiceFactory.getServices();

    public ServiceList() {
    }

    /**
     * @return the services
     */
    @XmlElements(@XmlElement(name = "service", type = Service.class))
    public List<Service> getServices() {
        return this.services;
    }
}
