package com.seltetec.gui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * The message dialog of the GUI; callers use the inherited openConfirm, openInformation and
 * openError.
 */
public class MessageDialogEx extends MessageDialog {

    /**
     * Every argument goes to MessageDialog unchanged. defaultIndex picks which entry of
     * buttonLabels is the default button.
     */
    public MessageDialogEx(Shell parent, String title, Image titleImage, String message, int imageType, int defaultIndex, String... buttonLabels) {
        super(parent, title, titleImage, message, imageType, defaultIndex, buttonLabels);
    }
}
