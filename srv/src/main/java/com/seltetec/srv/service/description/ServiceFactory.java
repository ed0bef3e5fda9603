/*
 * Holds the two services the device announces, ContentDirectory and ConnectionManager, each with
 * its description file, control path and event path.
 */
package com.seltetec.srv.service.description;

import java.util.ArrayList;
import java.util.List;

class ServiceFactory {

    private static final Service[] SERVICES = {
        new Service("urn:schemas-upnp-org:service:ContentDirectory:1",
            "urn:upnp-org:serviceId:ContentDirectory",
            "/rc/UPnP_AV_ContentDirectory_1.0.xml",
            "/upnp/control/content_directory",
            "/upnp/event/content_directory"),
        new Service("urn:schemas-upnp-org:service:ConnectionManager:1",
            "urn:upnp-org:serviceId:ConnectionManager",
            "/rc/UPnP_AV_ConnectionManager_1.0.xml",
            "/upnp/control/connection_manager",
            "/upnp/event/connection_manager")
    };
       
    private ServiceFactory() {        
    }

    /**
     * Each call returns a new list, so changing the list leaves the array alone. The Service
     * objects are shared, though, so their setters affect every later list.
     */
    static List<Service> getServices() {
        final List<Service> list = new ArrayList<Service>(SERVICES.length + 1);
        for (Service service:SERVICES) {
            list.add(service);
        }
        return list;
    }
}
