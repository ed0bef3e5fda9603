package com.seltetec.gui;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.config.BoolConfig;
import com.seltetec.srv.config.IntConfig;
import com.seltetec.util.i18n.Lc;

import java.util.Arrays;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers of the GUI: messages, images, fonts, layouts and widgets bound to a config value.
 * Images and fonts need the Display; msg and log do not.
 */
public final class Gui {
    /**
     * Created once, when the class loads, with the locale configured at that time. Changing
     * Cfg.LOCALE later does not change msg.
     */
    public static final GuiMsg msg = Lc.create(GuiMsg.class, Cfg.LOCALE.get());
    public static final Logger log = LoggerFactory.getLogger(Gui.class);

    private Gui() {
    }

    /**
     * A new image from a path relative to this package; the caller disposes it.
     */
    public static Image load(String path) {
        return ImageDescriptor.createFromFile(Gui.class, path).createImage();
    }

    /**
     * A shared image kept in the JFace image registry under its path; never dispose it.
     */
    public static Image regImage(String path) {
        ImageRegistry reg = JFaceResources.getImageRegistry();
        // The descriptor is registered only once per path. The registry creates the image on the
        // first get and disposes it together with the Display.
        if (reg.getDescriptor(path) == null) {
            reg.put(path, ImageDescriptor.createFromFile(Gui.class, path));
        }
        return reg.get(path);
    }

    /**
     * The shared application icon of the given size (16 or 48 px).
     */
    public static Image getAppIcon(int size) {
        // getAppIcon(16) gives rc/app16.png.
        return regImage("rc/app" + size + ".png");
    }

    /**
     * Disposes an image; null and disposed images are ignored.
     */
    public static void dispose(Image img) {
        if (img != null && !img.isDisposed()) {
            img.dispose();
        }
    }

    /**
     * Adds delta to the height of each font data and returns the same array.
     */
    public static FontData[] resizeFont(FontData[] fd, int delta) {
        for (FontData f : fd) {
            // The FontData objects are changed in place. A delta of -2 turns a 10-point font into
            // 8 points.
            f.setHeight(f.getHeight() + delta);
        }
        return fd;
    }

    /**
     * A shared font from the JFace font registry; never dispose it.
     */
    public static Font regFont(FontData[] fd) {
        FontRegistry reg = JFaceResources.getFontRegistry();
        // The key is the text form of the whole array, so equal font data share one font.
        String key = Arrays.toString(fd);
        if (!reg.hasValueFor(key)) {
            // put runs only when no entry exists, so an existing entry under this key is never
            // replaced.
            reg.put(key, fd);
        }
        return reg.get(key);
    }

    public static GridData gdFillHorizontal() {
        return new GridData(GridData.FILL_HORIZONTAL);
    }

    public static GridData gdFillBoth() {
        return new GridData(GridData.FILL_BOTH);
    }

    /**
     * A grid layout of one column; a null argument keeps the SWT default.
     */
    public static GridLayout gridLayout(Integer marginWidth, Integer marginHeight, Integer hSpacing, Integer vSpacing) {
        GridLayout gl = new GridLayout();
        if (marginWidth != null) gl.marginWidth = marginWidth;
        if (marginHeight != null) gl.marginHeight = marginHeight;
        if (hSpacing != null) gl.horizontalSpacing = hSpacing;
        if (vSpacing != null) gl.verticalSpacing = vSpacing;
        return gl;
    }

    /**
     * A check box that shows the config value and stores every change to it.
     */
    public static Button configCheckBox(Composite parent, final BoolConfig cfg, String text) {
        final Button btn = new Button(parent, SWT.CHECK);
        btn.setText(text);
        btn.setSelection(cfg.get());
        btn.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Stored on every toggle, with no separate apply step.
                cfg.set(btn.getSelection());
            }
        });
        return btn;
    }

    /**
     * The same as configCheckBox(parent, cfg, text); the flag is not used.
     */
    public static Button configCheckBox(Composite parent, BoolConfig cfg, String text, boolean flag) {
        return configCheckBox(parent, cfg, text);
    }

    /**
     * A config check box whose tooltip shows the warning.
     */
    public static Button configCheckBox(Composite parent, BoolConfig cfg, String text, String warn) {
        Button btn = configCheckBox(parent, cfg, text);
        btn.setToolTipText(warn);
        return btn;
    }

    /**
     * A spinner that shows the config value, clamped to min..max, and stores it on SWT.Selection
     * before any listener the caller adds; the flag is not used.
     */
    public static Spinner configSpinner(Composite parent, int style, final IntConfig cfg, int min, int max, int inc, int pageInc, boolean flag) {
        final Spinner sp = new Spinner(parent, style);
        // A stored 150 with max 100 shows as 100. cfg keeps 150 until the user selects a value.
        // Digits 0 makes the spinner show whole numbers.
        sp.setValues(Math.max(min, Math.min(max, cfg.get())), min, max, 0, inc, pageInc);
        sp.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                cfg.set(sp.getSelection());
            }
        });
        return sp;
    }
}
