/*
 * Wraps the icon set for JAXB and writes each entry as an icon element. Every IconList holds the
 * same shared icons from IconsFactory.
 */
package com.seltetec.srv.service.description;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

public class IconList {

  private final List<Icon> icons = IconsFactory.getIcons();

  public IconList() {
  }

  /**
   * @return the icons
   */
  @XmlElements(@XmlElement(name = "icon", type=Icon.class))
  public List<Icon> getIcons() {
    return this.icons;
  }
}
