/*
 * Lets the progress animation drive an SWT Button by forwarding each ControlAdapter call directly
 * to the wrapped button.
 */
package com.seltetec.gui.progress;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

class ButtonAdapter implements ControlAdapter
{
    private final Button btn;

    public ButtonAdapter(Button btn)
    {
        this.btn = btn;
    }

    @Override
    public Image getImage()
    {
        return btn.getImage();
    }

    @Override
    public String getText()
    {
        return btn.getText();
    }

    @Override
    public void setImage(Image image)
    {
        btn.setImage(image);
    }

    @Override
    public void setText(String text)
    {
        btn.setText(text);
    }

    @Override
    public boolean isDisposed()
    {
        return btn.isDisposed();
    }

    @Override
    public void setEnabled(boolean value)
    {
        // Unlike the label adapter, this really disables the button. ProgressImage relies on that
        // to block clicks while its animation runs and to re-enable the button afterwards.
        btn.setEnabled(value);
    }

    @Override
    public Composite getParent()
    {
        return btn.getParent();
    }

    @Override
    public Display getDisplay()
    {
        return btn.getDisplay();
    }

}
