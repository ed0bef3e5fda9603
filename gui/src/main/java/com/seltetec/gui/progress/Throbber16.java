/*
 * Provides one shared throbber whose twelve frames are loaded from numbered PNG resources on first
 * use and shown every 50 milliseconds.
 */
package com.seltetec.gui.progress;

import com.seltetec.gui.Gui;

import org.eclipse.swt.graphics.Image;

public class Throbber16 implements Throbber
{
    private static final Throbber16 INSTANCE = new Throbber16();

    private static final int START = 1;
    private static final int FINISH = 12;
    private static final int INTERVAL = 50;
    private static final String PATH = "/com/seltetec/gui/rc/tsmall/";
    private static final String EXT = ".png";

    /**
     * Images are held in a static array, so every caller shares the same frames once they have
     * been loaded.
     */
    private static Image[] images;

    public static Throbber16 get()
    {
        return INSTANCE;
    }

    @Override
    public Image[] getImages()
    {
        if (images == null)
        {
            load();
        }
        return images;
    }

    @Override
    public Image getImage(int index)
    {
        // The index must lie between 0 and getSize() - 1.
        return getImages()[index];
    }

    @Override
    public int getSize()
    {
        return getImages().length;
    }

    @Override
    public int getInterval()
    {
        return INTERVAL;
    }

    private static void load()
    {
        // START 1 to FINISH 12 inclusive gives 12 frames. Files 1.png to 12.png go into indices 0
        // to 11.
        int len = FINISH - START + 1;
        images = new Image[len];
        int k = START;
        for (int i = 0; i < images.length; i++)
        {
            images[i] = Gui.regImage(PATH + k + EXT);
            k++;
        }
    }

}
