/*
 * Supplies a fixed icon set of nine square sizes, each as PNG and JPEG with depth 24. For example,
 * png(48) gives image/png, 48x48, at /rc/ico/48.png.
 */
package com.seltetec.srv.service.description;

import java.util.Arrays;
import java.util.List;

class IconFactory {

  private static final String ICO_PATH = "/rc/ico/";
  private static final Icon[] ICONS = {
    png(16), png(24), png(32), png(48), png(64), png(120), png(128), png(256), png(512),
    jpg(16), jpg(24), jpg(32), jpg(48), jpg(64), jpg(120), jpg(128), jpg(256), jpg(512)
  };

  private static Icon png(int size) {
    return new Icon("image/png", size, size, 24, ICO_PATH + size + ".png");
  }

  private static Icon jpg(int size) {
    return new Icon("image/jpeg", size, size, 24, ICO_PATH + size + ".jpg");
  }

  private IconFactory() {  
  }

  /**
   * Returns a fixed-size view backed by the shared static array, not a copy.
   */
  static List<Icon> getIcons() {
    return Arrays.asList(ICONS);
  }
}
