/*
 * Lists the operations ProgressImage needs from a control: swapping text and image, enabling it,
 * checking disposal, and reaching its parent and display.
 */
package com.seltetec.gui.progress;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

interface ControlAdapter
{
    Image getImage();

    String getText();

    void setImage(Image image);

    void setText(String text);

    boolean isDisposed();

    void setEnabled(boolean enabled);

    Composite getParent();

    Display getDisplay();

}
