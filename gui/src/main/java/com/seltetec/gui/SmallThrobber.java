/*
 * Animates a CLabel's image through a sequence of small frames while a task is running. Frames are
 * loaded once into a static array shared by all instances and entered into the JFace image
 * registry. setActive(true) schedules run on the display timer, and run reschedules itself every
 * 50 ms until the active flag is cleared.
 */
package com.seltetec.gui;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SmallThrobber implements Runnable {

  private static final int START = 1;
  private static final int FINISH = 12;
  private static final int INTERVAL = 50;

  private static final String PATH = "rc/tsmall/";
  private static final String EXT = ".png";

  private final CLabel target;
  private final Display display;
  private int index = 0;
  private volatile boolean active = false;

  /**
   * Shared by all throbbers; filled by the first constructor call.
   */
  private static Image[] images;

  public SmallThrobber(CLabel target) {
    this.target = target;
    display = target.getDisplay();
    if (images == null) {
      load();
    }
  }

  /**
   * Loads frames 1 through 12 from the tsmall folder and enters each in the JFace registry under
   * the class name plus its array index.
   */
  private void load() {
    ImageRegistry ireg = JFaceResources.getImageRegistry();
    String key = getClass().getName();

    images = new Image[FINISH];
    int k = START;
    for (int i = 0; i < images.length; i++) {
      Image image = Gui.load(PATH + k + EXT);
      images[i] = image;
      ireg.put(key + i, image);
      k++;
    }
  }

  @Override
  public void run() {
    if (!active) return;
    if (target.isDisposed() || display.isDisposed()) return;

    target.setImage(images[index]);
    if (index == 0) {
        // On each first frame the parent is laid out again, so the label makes room for the image.
        target.getParent().layout(true, true);
    }
    index++;
    if (index == images.length) index = 0;

    display.timerExec(INTERVAL, this);
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    if (active == this.active) return;
    this.active = active;
    // Each activation restarts the animation from the first frame.
    index = 0;
    if (active) {
      display.timerExec(INTERVAL, this);
    }
  }
}
