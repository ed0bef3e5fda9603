/*
 * Hosts the preference tabs and shows a restart button while server events report settings that
 * need a server restart. onServerEvent keeps those settings as bits in the restart mask. It runs
 * checkRestart on the display thread only when the mask changes, and checkRestart adds or removes
 * the button and the shell's modified flag. Clicking the button sets the server inactive and then
 * active again.
 */
package com.seltetec.gui.prefs;

import com.seltetec.gui.Gui;
import com.seltetec.gui.GuiMsg;
import com.seltetec.srv.Server;
import com.seltetec.srv.event.ServerEvent;
import com.seltetec.srv.event.ServerEventListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public final class PreferencesPanel extends Composite implements ServerEventListener, Listener {
	private final GuiMsg msg = Gui.msg;

	/**
	 * Bit mask of pending settings. Increment events OR bits in and decrement events clear them;
	 * start, stop and error events reset it to zero.
	 */
	private int restart;

	private Button btnRestart;

	private TabFolder tabs;
	private TabItem licTab;
	private LicenseTab licPanel;

	public PreferencesPanel(final Composite parent) {
		super(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		setLayout(layout);
		layout.verticalSpacing = 0;
		createPanel();

		// The panel listens to the server for its whole life. The dispose listener unregisters it,
		// so events do not reach a disposed panel.
		Server.get().addServerListener(this);
		addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				Server.get().removeServerEventListener(PreferencesPanel.this);
			}
		});
	}

	private void createPanel() {
		tabs = new TabFolder(this, SWT.NONE);
		tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		final TabItem rootsTab = new TabItem(tabs, SWT.NONE);
		rootsTab.setText(msg.avDirs());
		rootsTab.setControl( new MediaRootsTab(tabs, SWT.NONE));

		final TabItem subTab = new TabItem(tabs, SWT.NONE);
		subTab.setText(msg.subCaption());
		subTab.setControl(new SubTab(tabs, SWT.NONE));

		final TabItem advTab = new TabItem(tabs, SWT.NONE);
		advTab.setText(msg.prefsAdvanced());
		advTab.setControl(new AdvancedTab(tabs, SWT.NONE));

		licTab = new TabItem(tabs, SWT.NONE);
		licTab.setText(msg.license());
		licPanel = new LicenseTab(tabs, SWT.NONE);
		licTab.setControl(licPanel);
	}

	public void openRegDialog() {
		tabs.setSelection(licTab);
		licPanel.openRegDialog();
	}

	@Override
	public void onServerEvent(final ServerEvent event) {
		if (isDisposed())
			return;

		boolean changed = false;
		Integer bits;
		switch (event.type) {
		case SERVER_STOP:
		case SERVER_START:
		case SERVER_ERROR:
			restart = 0;
			changed = true;
			break;
		case SERVER_RESTART_INCREMENT:
			bits = (Integer) event.getSource();
			if (bits == null)
				return;
			// The mask changes only if some bit is new. Example: with restart at 1, incrementing
			// by 2 gives 3, and incrementing by 1 again leaves it at 3 without a refresh.
			if ((restart & bits) != bits) {
				restart |= bits;
				changed = true;
			}
			break;
		case SERVER_RESTART_DECREMENT:
			bits = (Integer) event.getSource();
			if (bits == null)
				return;
			// Bits are cleared only if all of them are set. Example: with restart at 2,
			// decrementing by 1 changes nothing because 2 & 1 is not 1.
			if ((restart & bits) == bits) {
				restart &= ~bits;
				changed = true;
			}
			break;
		default:
			break;
		}

		if (!changed)
			return;

		// Widgets may only be touched on the UI thread, and server events may arrive on another
		// thread.
		getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				checkRestart();
			}
		});
	}

	private void checkRestart() {
		if (isDisposed())
			return;
		if (restart < 0)
			restart = 0;
		if (restart == 0) {
			if (btnRestart != null) {
				btnRestart.removeListener(SWT.Selection, this);
				btnRestart.dispose();
				btnRestart = null;
				// Re-layouts after the button is added or removed so the tab folder takes back or
				// gives up the space.
				layout(true, true);
				getShell().setModified(false);
			}
		} else {
			if (btnRestart == null) {
				btnRestart = new Button(this, SWT.PUSH);
				btnRestart.setText(msg.prefServerRestartRequired());
				final GridData gd = new GridData();
				gd.grabExcessHorizontalSpace = true;
				gd.horizontalAlignment = SWT.CENTER;
				gd.verticalIndent = 5;
				btnRestart.setLayoutData(gd);
				btnRestart.addListener(SWT.Selection, this);
				layout(true, true);
				getShell().setModified(true);
			}
		}
	}

	@Override
	public void handleEvent(final Event event) {
		Server.get().setActive(false);
		Server.get().setActive(true);
	}
}
