/*
 * Builds eighteen icon entries: nine square sizes from 16 to 512, each in PNG and JPEG with depth
 * 24 and a URL such as /rc/ico/120.jpg.
 */
package com.seltetec.srv.service.description;

import java.util.Arrays;
import java.util.List;

class IconsFactory {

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

  private IconsFactory() {
    
  }

  /**
   * The result is an Arrays.asList view, so adding to it fails and element changes write through
   * to the shared array.
   */
  static List<Icon> getIcons() {
    return Arrays.asList(ICONS);
  }
}
