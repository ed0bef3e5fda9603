/*
 * Shows the current license and lets the user register a key or unregister the stored one.
 * onRegClick collects the key, disables the button and starts the progress image, then runs
 * UpdateThread. The thread sends an HTTP GET on the server's shared client, stores or clears
 * Cfg.DATA, and hands status and message back to the UI thread. There, stopReg re-enables the
 * button, refreshes the labels and shows the result. The button label, the dialog choice and the
 * activate/deactivate flag all follow the same Cfg.DATA.isData() test.
 */
package com.seltetec.gui.prefs;

import com.seltetec.gui.Gui;
import com.seltetec.gui.InputDialogEx;
import com.seltetec.gui.MessageDialogEx;
import com.seltetec.gui.os.OSFactory;
import com.seltetec.gui.progress.ProgressImage;
import com.seltetec.gui.progress.Throbber16;
import com.seltetec.srv.Cfg;
import com.seltetec.srv.Server;
import com.seltetec.util.Encoder;
import com.seltetec.util.FinalObject;
import com.seltetec.util.Platform;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.jetty.client.ContentExchange;
import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.http.HttpFields;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public final class LicenseTab extends BasePrefsTab
{
	/**
	 * These fields have no initializers, so the values create() assigns during the super
	 * constructor are kept.
	 */
	private CLabel licInfo;
	private CLabel licExpire;
	private Button btnReg;
	private ProgressImage progress;

	public LicenseTab(final Composite parent, final int style)
	{
		super(parent, style);
	}

	@Override
	protected void create()
	{
		// Overrides the base spacing of 10 before any child is laid out.
		layout.verticalSpacing = 5;

		final Group grpReg = makeGroup(this, msg.currentLicense(), 2);
		final GridData gdlbl = Gui.gdFillHorizontal();
		gdlbl.verticalIndent = 5;
		licInfo = new CLabel(grpReg, SWT.LEFT);
		licInfo.setLeftMargin(0);
		licInfo.setImage(Gui.regImage("/com/seltetec/gui/rc/key.png"));
		licInfo.setText(getLicText());
		licInfo.setLayoutData(gdlbl);

		progress = new ProgressImage(licInfo, Throbber16.get());
		progress.setWaitMsg(msg.pleaseWait());

		btnReg = new Button(grpReg, SWT.PUSH);
		GridData gdBtnReg = new GridData();
		gdBtnReg.verticalIndent = 5;
		// Spanning two rows puts the button beside both licInfo and licExpire in the two-column
		// group.
		gdBtnReg.verticalSpan = 2;
		btnReg.setText(getLicBtnText());
		btnReg.setLayoutData(gdBtnReg);
		btnReg.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(final Event event)
			{
				onRegClick();
			}
		});

		licExpire = new CLabel(grpReg, SWT.LEFT);
		licExpire.setText(getLicExpireText());
		// The expiry line uses a smaller font on some platforms, with the size change chosen per
		// platform.
		FontData[] fd = Gui.resizeFont(licExpire.getFont().getFontData(), (Integer)Platform.choose(0,-2,-1));
		licExpire.setFont(Gui.regFont(fd));
		licExpire.setLeftMargin(22);

		final Group grpHowTo = makeGroup(this, msg.licHowto(), 1);
		final Label lblHowTo = new Label(grpHowTo, SWT.WRAP);
		lblHowTo.setText(msg.licHowtoText());
		lblHowTo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	private String getLicText()
	{
		switch (Cfg.DATA.getType())
		{
			case PERSONAL: return msg.licPersonal();
			case MULTIROOM: return msg.licMultiroom();
			case STARTER: return msg.licStarter();
			// DEMO and any type not listed above show the demo text.
			default: return msg.licDemo();
		}
	}

	private String getLicExpireText()
	{
		switch (Cfg.DATA.getType())
		{
			case DEMO: return msg.licDemoExpires();
			// Every type except DEMO shows the upgrade text with the stored expiry.
			default: return msg.licFreeUpgrade(Cfg.DATA.getExpire());
		}
	}

	private String getLicBtnText()
	{
		return (Cfg.DATA.isData() ? msg.register() : msg.unregister());
	}

	void updateLicInfo()
	{
		licInfo.setText(getLicText());
		licExpire.setText(getLicExpireText());
		btnReg.setText(getLicBtnText());
		// Relayout is needed because the new texts can change the label widths.
		licInfo.getParent().layout(true, true);
	}

	public void openRegDialog()
	{
		// The button is disabled while a request is running, so this cannot start a second
		// request.
		if (btnReg.isEnabled())
		{
			onRegClick();
		}
	}

	private void onRegClick()
	{
		final String title = Cfg.DATA.isData() ? msg.register() : msg.unregister();
		final String key;

		if (Cfg.DATA.isData())
		{
			InputDialog dlg = new InputDialogEx(getShell(), title, msg.enterLic(),
			  "", new IInputValidator()
			{
				@Override
				public String isValid(final String newText)
				{
					// Any non-null return marks the input invalid. The empty string keeps OK
					// disabled without showing a message, until the trimmed key is exactly 32
					// characters.
					return (newText == null || newText.trim().length() != 32) ? "" : null;
				}
			});

			if (dlg.open() == InputDialog.CANCEL) return;

			key = dlg.getValue().trim();
		}
		else
		{
			if (!MessageDialogEx.openConfirm(getShell(), title, msg.regConfirmUnregister()))
				return;

			// Unregistering sends the stored serial as the key.
			key = Cfg.DATA.getSerial();
		}

		startReg(true);
		// Deactivation is requested exactly when the dialog just shown was the unregister one.
		new UpdateThread(key, !Cfg.DATA.isData()).start();
	}

	private void startReg(final boolean running)
	{
		// Also reached from asyncExec after the request, by which time the tab may be gone.
		if (isDisposed()) return;
		btnReg.setEnabled(!running);
		progress.setActive(running);
	}

	private void stopReg(final int code, final String txt, final boolean deactivate)
	{
		if (isDisposed()) return;
		startReg(false);
		updateLicInfo();
		// Only HTTP 200 counts as success. Any other code, including the 500 set on failure, shows
		// the message as an error.
		if (code == 200)
			MessageDialogEx.openInformation(getShell(), msg.shortName(), txt);
		else MessageDialogEx.openError(getShell(), msg.shortName(), txt);
	}

	private class UpdateThread extends Thread
	{

		private final String key;
		private final boolean deactivate;

		private UpdateThread(final String key, final boolean deactivate)
		{
			this.key = key;
			this.deactivate = deactivate;
			// Daemon thread, so a pending request does not keep the JVM alive at exit.
			setDaemon(true);
		}

		@Override
		public void run()
		{
			final HttpClient client = Server.get().getHttpClient();
			final ContentExchange get = new ContentExchange(true);
			// Mutable holders let the UI-thread Runnable read results that are set after it is
			// declared.
			final FinalObject<Integer> status = new FinalObject<Integer>(0);
			final FinalObject<String> message = new FinalObject<String>(null);
			final String uuid = OSFactory.ENHANCER.getSystemUUID();

			try
			{
				final String addr =
				  "http://www.activation.example/" +
				  (!deactivate ? "activate2.php" : "deactivate2.php") +
				  "?key=" + URLEncoder.encode(key, "UTF-8") + "&uuid=" + uuid;

				get.setMethod("GET");
				get.setURL(addr);
				client.send(get);
				// Blocks this background thread, not the UI thread, until the exchange finishes.
				get.waitForDone();
				status.set(get.getResponseStatus());
				message.set(get.getResponseContent());

				// A zero status means no response was received; it is turned into the generic 500
				// failure below.
				if (status.get() == 0)
					throw new Exception("HttpClient returned 0 status for license request.");

				// A non-200 response changes nothing stored; its body becomes the error text.
				if (status.get() == 200)
				{
					if (deactivate)
						Cfg.DATA.set(null);
					else
					{
						final HttpFields headers = get.getResponseFields();
						// Missing or non-numeric header values throw here and end up as the
						// generic 500 failure.
						final int type = Integer.parseInt(headers.getStringField("selteTecPID"));
						final long stamp = Long.parseLong(headers.getStringField("selteTecStamp"));
						final Calendar cal = new GregorianCalendar();
						cal.setTimeInMillis(stamp);
						// The expiry is the server stamp plus a number of years that depends on
						// the type: type 0 adds 2, type 1 adds 3, type 2 adds 1, and any other
						// type keeps the stamp unchanged.
						if (type == 0)
							cal.add(Calendar.YEAR, 2);
						else if (type == 1)
							cal.add(Calendar.YEAR, 3);
						else if (type == 2)
							cal.add(Calendar.YEAR, 1);
						final Object[] data = {type, cal.getTimeInMillis(), key, uuid};
						// The stored license value is encoded with the system UUID as key,
						// together with type, expiry, key and UUID.
						final Encoder enc = new Encoder(uuid.toCharArray());
						final String val = enc.encode(data);
						Cfg.DATA.set(val);
					}
				}
			}
			catch (Throwable t)
			{
				Gui.log.error("Registration error", t);
				status.set(500);
				message.set("Processing error. Please try again later.");
			}

			// SWT widgets may only be touched on the UI thread, so the result is handed over with
			// asyncExec. stopReg checks disposal again, because the tab may close before the
			// Runnable runs.
			if (!LicenseTab.this.isDisposed())
			getDisplay().asyncExec(new Runnable()
			{
				@Override
				public void run()
				{
					stopReg(status.get(), message.get(), deactivate);
				}
			});
		}
	}
}
