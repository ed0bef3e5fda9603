/*
 * Common base for preference tabs. It sets up a margined grid layout, then calls the subclass's
 * create() to build the controls, and gives helpers for titled groups and spinner layout data.
 */
package com.seltetec.gui.prefs;

import com.seltetec.gui.Gui;
import com.seltetec.gui.GuiMsg;
import com.seltetec.util.Platform;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public abstract class BasePrefsTab extends Composite
{
	/**
	 * A single message bundle, shared with Gui, that every tab uses for its labels.
	 */
	protected static final GuiMsg msg = Gui.msg;

	/**
	 * Protected so that a subclass can change the spacing inside create(). This works because the
	 * layout is read when the tab is laid out, not when it is set.
	 */
	protected final GridLayout layout = new GridLayout();

	public BasePrefsTab(final Composite parent, final int style)
	{
		super(parent, style);

		layout.verticalSpacing = 10;
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		setLayout(layout);
		// create() runs during the super constructor, before the subclass's own field
		// initializers. A subclass field given an initializer would overwrite what create() set,
		// so fields assigned in create() must have none.
		create();
	}

	protected abstract void create();

	protected Group makeGroup(final Composite parent, final String title)
	{
		return makeGroup(parent, title, 1);
	}

	protected Group makeGroup(final Composite parent, final String title, final int columns)
	{
		final Group group = new Group(parent, SWT.NONE);
		final GridLayout groupLayout = new GridLayout(columns, false);
		groupLayout.marginTop = 5;
		groupLayout.marginWidth = 10;
		// All three candidates are 5, so the bottom margin is 5 on every platform.
		groupLayout.marginBottom = Platform.choose(5,5,5);
		group.setLayout(groupLayout);
		group.setText(title);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return group;
	}

	protected GridData spinnerData()
	{
		final GridData data = new GridData();
		data.horizontalAlignment = SWT.END;
		// Spinners are right-aligned in their cell, with a platform-dependent width hint.
		data.widthHint = Platform.choose(30,70,70);
		return data;
	}
}
