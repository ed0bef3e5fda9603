/*
 * Supplies animation frames, their count and the delay between frames in milliseconds.
 */
package com.seltetec.gui.progress;

import org.eclipse.swt.graphics.Image;

public interface Throbber
{
    Image[] getImages();

    Image getImage(int index);

    int getSize();

    int getInterval();

}
