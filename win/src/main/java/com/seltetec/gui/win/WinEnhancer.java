/*
 * Provides the Windows behaviour behind UIEnhancer: hiding the main shell, keeping the machine
 * awake, reading a machine identifier, showing a directory dialog and managing a per-user
 * autostart entry. Registry access goes through JNA's Advapi32Util, using HKEY_CURRENT_USER for
 * the Run entry and HKEY_LOCAL_MACHINE for the machine GUID. The identifier is cached in a static
 * field after its first lookup. Sleep prevention runs on its own daemon thread that calls kernel32
 * periodically.
 */
package com.seltetec.gui.win;

import com.seltetec.gui.MainWindow;
import com.seltetec.gui.os.UIEnhancer;
import com.seltetec.srv.Cfg;
import com.seltetec.util.Threads;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

public class WinEnhancer implements UIEnhancer {	
	private static final String RUN_KEY = "Software\\Microsoft\\Windows\\CurrentVersion\\Run";
	private static final String SELTETEC_VAL = "SELTETEC.EXE";
	private static final String CRYPTO_KEY = "SOFTWARE\\Microsoft\\Cryptography";
	
	/**
	 * Shared by all instances; it stays null until the first getSystemUUID call fills it.
	 */
	private static String systemUUID;

	public void enhance(MainWindow win) {
	}
	
	public void hideApplication(MainWindow win) {
		win.getShell().setVisible(false);
	}
	
	public void preventFromSleep(Display display) {
		new NoSleepThread().start();
	}
	
	public void disableFullScreen(Shell shell) {
	}
	
	public void transformToUIElement() {		
	}
	
	public void transformToForeground() {		
	}
	
	public String getSystemUUID() {
		if (systemUUID == null) {
			try {
				systemUUID = Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, CRYPTO_KEY, "MachineGuid");
			} catch (Exception | LinkageError e) {
				systemUUID = Cfg.getNetInterfaceUID();
			}
		}
		
		return systemUUID;
	}
	
	public String openDir(Shell parent, int style, String title, String message, String filterPath) {
		DirectoryDialog dir = new DirectoryDialog(parent, style);
		dir.setText(title);
		dir.setMessage(message);
		dir.setFilterPath(filterPath);

		return dir.open();
	}
	
	private static final class NoSleepThread extends Thread {
		
		private NoSleepThread() {
			super("No-Sleep-Thread");
			// Daemon, so this endless loop does not keep the JVM running at exit.
			setDaemon(true);
		}
		
		 @Override
		 public void run() {
			// ES_CONTINUOUS keeps the system-required state in force for this thread, and the call
			// is repeated every 20 seconds until Threads.sleep returns false.
			Kernel32.INSTANCE.SetThreadExecutionState(Kernel32.ES_CONTINUOUS | Kernel32.ES_SYSTEM_REQUIRED);
			while (Threads.sleep(20000)) {
				Kernel32.INSTANCE.SetThreadExecutionState(Kernel32.ES_CONTINUOUS | Kernel32.ES_SYSTEM_REQUIRED);
			}
		 }
	  }
	
	
	 public boolean isAutoRun() {
		 try {
			 String val = Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, RUN_KEY, SELTETEC_VAL);
			 // A missing value or an unreadable key ends up in the catch and reports false.
			 return val != null;
		 } catch (Exception e) {
			 return false;
		 }
	}
	 
	public boolean setAutoRun(String cmd) {
		 try {
			 // A null command removes the Run value; any registry error returns false instead of
			 // throwing.
			 if (cmd == null) {
				 Advapi32Util.registryDeleteValue(WinReg.HKEY_CURRENT_USER, RUN_KEY, SELTETEC_VAL);
			 } else {
				 Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, RUN_KEY, SELTETEC_VAL, cmd);
			 }			 
			 return true;
		 } catch (Exception e) {
			 return false;
		 }
	}
	
	@Override
	public ToolBar createToolBar(Composite parent) {
		return null;
	}

}
