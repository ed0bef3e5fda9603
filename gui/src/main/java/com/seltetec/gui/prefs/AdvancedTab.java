/*
 * Builds the advanced preferences page: server name, HTTP port and discovery, transcoding
 * settings, start-minimized, plus a Windows-only autorun switch and a Mac-only dock-icon option.
 * Most controls are bound straight to Cfg entries through Gui helpers. Changes that need a server
 * restart post SERVER_RESTART_INCREMENT or SERVER_RESTART_DECREMENT events tagged with a
 * RestartBits value, so the server can track which settings are pending. create() is called from
 * the BasePrefsTab constructor, so the groups appear top to bottom in the order they are created
 * here.
 */
package com.seltetec.gui.prefs;

import com.seltetec.gui.Gui;
import com.seltetec.gui.os.OSFactory;
import com.seltetec.srv.Cfg;
import com.seltetec.srv.Server;
import com.seltetec.srv.config.CmdArgs;
import com.seltetec.srv.event.EventType;
import com.seltetec.srv.event.ServerEvent;
import com.seltetec.util.Platform;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;

public class AdvancedTab extends BasePrefsTab
{
	public AdvancedTab(final TabFolder parent, final int style)
	{
		super(parent, style);
	}

	@Override
	protected void create()
	{
		createServerNameGroup();
		createNetworkGroup();
		createTranscodingGroup();
		Gui.configCheckBox(this, Cfg.START_MINIMIZED, msg.startMinimized(), true);
		
		// Autorun is offered only on Windows, and the box starts from the enhancer's current
		// autorun state rather than from Cfg.
		if (Platform.isWin())
		{
			final Button chkAutoRun = new Button(this, SWT.CHECK);
			chkAutoRun.setText(msg.advAutoRun());
			chkAutoRun.setSelection(OSFactory.ENHANCER.isAutoRun());

			chkAutoRun.addListener(SWT.Selection, new Listener()
			{
				@Override
				public void handleEvent(final Event e)
				{
					// Unchecking passes null, which setAutoRun treats as "disable autorun".
					if (!chkAutoRun.getSelection())
					{
						OSFactory.ENHANCER.setAutoRun(null);
					}
					else
					{
						// Builds the launcher path under Cfg.APP_DIR with backslashes and appends
						// the hidden-start argument after a space, so autorun starts the
						// application hidden.
						String path = new File(Cfg.APP_DIR, "seltetec.exe").getPath().replace('/', '\\');
						OSFactory.ENHANCER.setAutoRun(path + ' ' + CmdArgs.Arg.HIDDEN.aname);
					}
				}
			});
		}
		
		if (Platform.isMac())
			Gui.configCheckBox(this, Cfg.SHOW_DOCK_ICON, msg.showDockIconAlways());
	}

	/**
	 * The engine combo, the spinners and the check boxes persist straight to Cfg; the reset button
	 * restores all six transcoding settings and pushes each default back into its widget.
	 */
	private void createTranscodingGroup()
	{
		final Group tcode = makeGroup(this, msg.advTranscoding(), 2);

		final Label lblEngine = new Label(tcode, SWT.NONE);
		lblEngine.setText(msg.tcodeEngine() + ":");
		
		final Combo cmbEngine = new Combo(tcode, SWT.DROP_DOWN|SWT.READ_ONLY);
		cmbEngine.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The entry order must match TCODE_ENGINE values: the first entry is index 0 and the
		// second is index 1.
		cmbEngine.add(msg.tcodeEngineFfmpeg());
		cmbEngine.add(msg.tcodeEngineVlc());

		// If reading or applying the stored index throws, the first engine is selected instead.
		try { cmbEngine.select(Cfg.TCODE_ENGINE.get()); }
		catch (Exception e) { cmbEngine.select(0); }
		
		cmbEngine.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(final Event e)
			{
				// getSelectionIndex() returns -1 when nothing is selected, and that value is not
				// stored.
				if (cmbEngine.getSelectionIndex() > -1)
					Cfg.TCODE_ENGINE.set(cmbEngine.getSelectionIndex());
			}
		});

		final Label sep = new Label(tcode, SWT.SEPARATOR|SWT.HORIZONTAL);
		final GridData sepData = new GridData(GridData.FILL_HORIZONTAL);
		// Separators span both columns so they run under the label and the spinner alike.
		sepData.horizontalSpan = 2;
		sep.setLayoutData(sepData);

		final Label lblVqscale = new Label(tcode, SWT.NONE);
		lblVqscale.setText(msg.advVqscale() + ":");
		lblVqscale.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Spinner vqScale = Gui.configSpinner(tcode, SWT.BORDER|SWT.READ_ONLY, Cfg.TCODE_VQSCALE, 0, 30, 5, 5, true);
		vqScale.setLayoutData(spinnerData());

		final Label sep1 = new Label(tcode, SWT.SEPARATOR|SWT.HORIZONTAL);
		final GridData sepData1 = new GridData(GridData.FILL_HORIZONTAL);
		sepData1.horizontalSpan = 2;
		sep1.setLayoutData(sepData1);

		final Label lblBitrate = new Label(tcode, SWT.NONE);
		lblBitrate.setText(msg.advBitrate() + ":");
		lblBitrate.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Spinner bitrate = Gui.configSpinner(tcode, SWT.BORDER|SWT.READ_ONLY, Cfg.TCODE_BITRATE, 1000, 60000, 1000, 1000, true);
		bitrate.setLayoutData(spinnerData());

		final Label sep2 = new Label(tcode, SWT.SEPARATOR|SWT.HORIZONTAL);
		final GridData sepData2 = new GridData(GridData.FILL_HORIZONTAL);
		sepData2.horizontalSpan = 2;
		sep2.setLayoutData(sepData2);

		final Button chkAspect = Gui.configCheckBox(tcode, Cfg.TCODE_16x9, msg.advAspectForce16x9());
		final GridData aspectData = new GridData();
		aspectData.horizontalSpan = 2;
		chkAspect.setLayoutData(aspectData);

		final Button chkLbox = Gui.configCheckBox(tcode, Cfg.TCODE_LETTERBOX, msg.advLetterbox());
		final GridData lboxData = new GridData();
		lboxData.horizontalSpan = 2;
		chkLbox.setLayoutData(lboxData);

		final Button chkDlace = Gui.configCheckBox(tcode, Cfg.TCODE_DEINTERLACE, msg.advDeinterlace());
		final GridData dlaceData = new GridData();
		dlaceData.horizontalSpan = 2;
		chkDlace.setLayoutData(dlaceData);

		final Label sep3 = new Label(tcode, SWT.SEPARATOR|SWT.HORIZONTAL);
		final GridData sepData3 = new GridData(GridData.FILL_HORIZONTAL);
		sepData3.horizontalSpan = 2;
		sep3.setLayoutData(sepData3);

		final Button btnReset = new Button(tcode, SWT.PUSH);
		btnReset.setText(msg.advReset());
		final GridData btnData = new GridData();
		btnData.horizontalSpan = 2;
		btnData.horizontalAlignment = SWT.CENTER;
		btnData.verticalIndent = 10;
		btnReset.setLayoutData(btnData);

		btnReset.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(final Event event)
			{
				// Each reset is followed by reading the value back into its widget; otherwise the
				// page would keep showing the old values until it is reopened.
				Cfg.TCODE_VQSCALE.reset();
				vqScale.setSelection(Cfg.TCODE_VQSCALE.get());
				Cfg.TCODE_BITRATE.reset();
				bitrate.setSelection(Cfg.TCODE_BITRATE.get());
				Cfg.TCODE_DEINTERLACE.reset();
				chkDlace.setSelection(Cfg.TCODE_DEINTERLACE.get());
				Cfg.TCODE_16x9.reset();
				chkAspect.setSelection(Cfg.TCODE_16x9.get());
				Cfg.TCODE_LETTERBOX.reset();
				chkLbox.setSelection(Cfg.TCODE_LETTERBOX.get());
				Cfg.TCODE_ENGINE.reset();
				cmbEngine.select(Cfg.TCODE_ENGINE.get());
			}
		});
	}

	private void createVideoGroup()
	{
		final Group video = makeGroup(this, msg.advVideo(), 2);
		Gui.configCheckBox(video, Cfg.VIDEO_UPSCALE, msg.advVideoUpscale(), msg.advVideoUpscaleWarn());
	}

	/**
	 * HTTP port spinner plus the constant-discovery check box, in a two-column group.
	 */
	private void createNetworkGroup()
	{
		final Group network = makeGroup(this, msg.advNetwork(), 2);

		final Label lblPort = new Label(network, SWT.NONE);
		lblPort.setText(msg.advHttpPort() + ":");
		final GridData lblPortData = new GridData(GridData.FILL_HORIZONTAL);
		lblPortData.verticalAlignment = SWT.CENTER;
		lblPort.setLayoutData(lblPortData);

		final Spinner spinner = Gui.configSpinner(network, SWT.BORDER, Cfg.HTTP_PORT, 80, 65535, 1, 1, true);
		spinner.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(final Event event)
			{
				// A negative active port means no HTTP port is active, so there is nothing to
				// compare against.
				final int port = Server.get().getActiveHttpPort();
				// No active HTTP port right now, nothing to compare against.
				if (port < 0) return;
				// Posts INCREMENT when the configured port differs from the active one and
				// DECREMENT when it matches again. For example, with 8080 active, moving to 8081
				// posts INCREMENT, and moving back to 8080 posts DECREMENT.
				Server.get().postEvent(new ServerEvent(port != Cfg.HTTP_PORT.get()
				  ? EventType.SERVER_RESTART_INCREMENT : EventType.SERVER_RESTART_DECREMENT, RestartBits.HTTP_PORT));
			}
		});

		spinner.setLayoutData(spinnerData());

		final Button discovery = Gui.configCheckBox(network, Cfg.UPNP_CONSTANT_DISCOVERY, msg.advConstantDiscovery(), msg.advConstantDiscoveryWarn());
		final GridData dd = new GridData();
		dd.horizontalSpan = 2;
		discovery.setLayoutData(dd);
	}
	
	/**
	 * The name is saved when the field loses focus, not on every keystroke.
	 */
	private void createServerNameGroup()
	{
		final Group sname = makeGroup(this, msg.cfgServerName(), 1);
		final Text name = new Text(sname, SWT.BORDER);
		name.setText(Cfg.SERVER_NAME.nvl(""));
		name.setTextLimit(128);
		name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        name.addFocusListener(new FocusAdapter()
        {
           @Override
           public void focusLost(final FocusEvent e)
           {
               // The text is trimmed before comparison, so adding only surrounding spaces counts
               // as no change. An unset name is compared as "".
               final String n = name.getText().trim();
               if (!Cfg.SERVER_NAME.nvl("").equals(n))
               {
                   // A restart event is posted only when the trimmed name really changed.
                   Cfg.SERVER_NAME.set(n);
                   Server.get().postEvent(
                      new ServerEvent(
                           EventType.SERVER_RESTART_INCREMENT,
                           RestartBits.SERVER_NAME));
               } 
           }
        });
	}
}
