package com.seltetec.srv.service.description;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

/**
 * Controls the namespace prefixes JAXB emits, for it uses a JAXB RI class, so it depends
 * on the JAXB reference implementation.
 */
class DescriptionPrefixMapper extends NamespacePrefixMapper {

  public static final DescriptionPrefixMapper INSTANCE = new DescriptionPrefixMapper();
  private static final String[] URN_ALL = {"urn:schemas-upnp-org:device-1-0"};

  private DescriptionPrefixMapper() {
  }

  @Override
  public String getPreferredPrefix(String uri, String suggestion, boolean requirePrefix) {
    if (uri.equals("urn:schemas-upnp-org:device-1-0")) {
      // An empty prefix makes the device namespace the default one.
      return "";
    }
    if (uri.equals("urn:schemas-dlna-org:device-1-0")) {
      return "dlna";
    }
    if (uri.equals("http://schemas.microsoft.com/windows/pnpx/2005/11")) {
      return "pnpx";
    }
    return suggestion;
  }

  @Override
  public String[] getPreDeclaredNamespaceUris() {
    // Declares the device namespace up front at the root rather than on nested elements.
    return URN_ALL;
  }
}
