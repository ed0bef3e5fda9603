/*
 * JAXB bean for one icon of the UPnP device description. JAXB needs the no-arg constructor, while
 * code uses the five-argument one. Each getter is written as an element named after its property.
 */
package com.seltetec.srv.service.description;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One icon entry of the device description; propOrder fixes the element order of the UPnP icon.
 */
@XmlType(propOrder = {"mimetype", "width", "height", "depth", "url"})
public class Icon {

  private String mimetype;
  private int width;
  private int height;
  private int depth;
  private String url;

  public Icon() {
  }

  // Arguments come in the same order as propOrder.
  public Icon(String mimetype, int width, int height, int depth, String url) {
    this.mimetype = mimetype;
    this.width = width;
    this.height = height;
    this.depth = depth;
    this.url = url;
  }

  @XmlElement
  public String getMimetype() {
    return mimetype;
  }

  @XmlElement
  public int getWidth() {
    return width;
  }

  @XmlElement
  public int getHeight() {
    return height;
  }

  @XmlElement
  public int getDepth() {
    return depth;
  }

  @XmlElement
  public String getUrl() {
    return url;
  }
}
