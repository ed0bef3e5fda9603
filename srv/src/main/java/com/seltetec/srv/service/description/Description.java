/*
 * Root of the UPnP device description document. JAXB marshals it as root, with specVersion before
 * device, in the package's device namespace.
 */
package com.seltetec.srv.service.description;

import com.seltetec.srv.xml.Jaxb;

import java.io.StringWriter;
import java.io.Writer;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "root")
@XmlType(propOrder = {"specVersion", "device"})
public class Description {

  private final SpecVersion specVersion = new SpecVersion();
  private final Device device = new Device();

  @XmlElement
  public SpecVersion getSpecVersion() {
    return this.specVersion;
  }

  @XmlElement
  public Device getDevice() {
    return device;
  }

  public String toXML() {
    final StringWriter out = new StringWriter();
    toXML(out);
    return out.toString();
  }

  // Namespace prefixes come from DescriptionPrefixMapper. It leaves the device namespace
  // unprefixed and maps the DLNA and pnpx namespaces to dlna and pnpx.
  public void toXML(final Writer out) {
    Jaxb.toString(out,
      this,
      DescriptionPrefixMapper.INSTANCE,
      false);
  }

  // Prints the default description to standard output.
  public static void main(String[] args) throws Exception {
    Description d = new Description();
    System.out.println(d.toXML());
  }

}
