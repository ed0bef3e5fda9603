/*
 * Lets the progress animation drive a CLabel by forwarding each ControlAdapter call to the wrapped
 * label, except enabling.
 */
package com.seltetec.gui.progress;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

class CLabelAdapter implements ControlAdapter
{
    private final CLabel label;

    public CLabelAdapter(CLabel label)
    {
        this.label = label;
    }

    @Override
    public Image getImage()
    {
        return label.getImage();
    }

    @Override
    public String getText()
    {
        return label.getText();
    }

    @Override
    public void setImage(Image image)
    {
        label.setImage(image);
    }

    @Override
    public void setText(String text)
    {
        label.setText(text);
    }

    @Override
    public boolean isDisposed()
    {
        return label.isDisposed();
    }

    /**
     * ProgressImage always calls setEnabled around an animation, so this method must exist, but it
     * leaves the label's state untouched.
     */
    @Override
    public void setEnabled(boolean value)
    {
        //do nothing
    }

    @Override
    public Composite getParent()
    {
        return label.getParent();
    }

    @Override
    public Display getDisplay()
    {
        return label.getDisplay();
    }

}
