package com.seltetec.gui;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The input dialog of the GUI; OK stays disabled while the validator returns non-null.
 */
public class InputDialogEx extends InputDialog {

    public InputDialogEx(Shell parent, String title, String message, String initialValue, IInputValidator validator) {
        // A null validator leaves OK enabled for any input, as in InputDialog.
        super(parent, title, message, initialValue, validator);
    }
}
