/*
 * Shows a throbber inside a control while work runs. setActive(true) disables the control, saves
 * its text and image, optionally shows the wait message and schedules run on the display timer.
 * Each run shows the next frame and reschedules itself. setActive(false) clears the flag, which
 * ends the loop at its next tick, and restores the saved text and image.
 */
package com.seltetec.gui.progress;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;

/**
 * This class animates an image within a button/label etc. (SWT controls that have the setImage() method).
 */
public class ProgressImage implements Runnable
{
    private final ControlAdapter adapter;
    private final Throbber throbber;
    private String origText;
    private Image origImage;
    private String waitMsg;
    /**
     * The timer loop continues only while this is true.
     */
    private boolean active;
    /**
     * The frame to show next, from 0 to throbber.getSize() - 1.
     */
    private int index;

    public ProgressImage(ControlAdapter adapter, Throbber throbber)
    {
        this.adapter = adapter;
        this.throbber = throbber;
    }

    public ProgressImage(Button button, Throbber throbber)
    {
        this(new ButtonAdapter(button), throbber);
    }

    public ProgressImage(CLabel label, Throbber throbber)
    {
        this(new CLabelAdapter(label), throbber);
    }

    public String getWaitMsg()
    {
        return waitMsg;
    }

    public void setWaitMsg(String waitMsg)
    {
        this.waitMsg = waitMsg;
    }

    @Override
    public void run()
    {
        // A pending tick can fire after deactivation or disposal, so returning here without
        // rescheduling ends the loop.
        if (!active || adapter.isDisposed()) {return;}
        adapter.setImage(throbber.getImage(index));
        if (index == 0)
        {
            adapter.getParent().layout(true, true);
        }
        // Wraps the counter. With 12 frames, after frame 11 is shown the index goes back to 0.
        if (++index == throbber.getSize())
        {
            index = 0;
        }
        adapter.getDisplay().timerExec(throbber.getInterval(), this);
    }

    public void setActive(boolean value)
    {
        // Ignoring repeats keeps a second activation from saving the wait text as the original.
        if (active == value) {return;}
        active = value;
        index = 0;
        if (active)
        {
            adapter.setEnabled(false);
            origText = adapter.getText();
            origImage = adapter.getImage();
            if (waitMsg != null)
            {
                adapter.setText(waitMsg);
                adapter.getParent().layout(true, true);
            }
            adapter.getDisplay().timerExec(throbber.getInterval(), this);
        }
        else
        {
            adapter.setImage(origImage);
            adapter.setText(origText);
            adapter.getParent().layout(true, true);
            adapter.setEnabled(true);
        }
    }

}
