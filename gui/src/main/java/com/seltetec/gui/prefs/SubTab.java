/*
 * Builds the subtitle preferences tab. An enable checkbox gates both the "always" checkbox and a
 * read-only encoding list. The encoding is stored in Cfg.SUB_CP as the index of the chosen entry
 * in SubCache.SUB_NAMES.
 */
package com.seltetec.gui.prefs;

import com.seltetec.gui.Gui;
import com.seltetec.srv.Cfg;
import com.seltetec.srv.file.SubCache;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;

public class SubTab extends BasePrefsTab {

	private Button btnOn;
	private Button btnAlways;
	private Combo cbEncoding;

	public SubTab(final Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void create() {
		Group general = makeGroup(this, msg.subGeneral());

		btnOn = Gui.configCheckBox(general, Cfg.SUB, msg.subEnable());

		btnAlways = Gui.configCheckBox(general, Cfg.SUB_ALWAYS, msg.subAlways());
		GridData alwaysData = new GridData();
		// Indented to show that this option depends on the enable checkbox above it.
		alwaysData.horizontalIndent = 20;
		btnAlways.setLayoutData(alwaysData);
		btnOn.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				checkEnabled();
			}
		});

		Group encoding = makeGroup(this, msg.subEncoding());
		cbEncoding = new Combo(encoding, SWT.DROP_DOWN | SWT.READ_ONLY);
		cbEncoding.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cbEncoding.setItems(SubCache.SUB_NAMES);
		// If reading or selecting the stored index throws, the first encoding is shown and saved
		// instead, which replaces the stored value.
		try {
			cbEncoding.select(Cfg.SUB_CP.get());
		} catch (Exception e) {
			cbEncoding.select(0);
			Cfg.SUB_CP.set(0);
		}
		cbEncoding.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				// An index of -1 means no entry is selected and is never stored.
				if (cbEncoding.getSelectionIndex() > -1)
					Cfg.SUB_CP.set(cbEncoding.getSelectionIndex());
			}
		});

		// Runs once after building so the dependent controls start in the state the stored enable
		// setting implies.
		checkEnabled();
	}

	private void checkEnabled() {
		boolean enabled = btnOn.getSelection();
		btnAlways.setEnabled(enabled);
		cbEncoding.setEnabled(enabled);
	}
}
