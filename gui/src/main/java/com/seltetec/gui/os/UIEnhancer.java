package com.seltetec.gui.os;

import com.seltetec.gui.MainWindow;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

/**
 * OS specific UI enhancer interface.
 *
 */
public interface UIEnhancer
{
	/**
	 * Enhance application window.
	 *
	 * @param wnd
	 */
	public void enhance(MainWindow wnd);

	/**
	 * Disable fullscreen mode.
	 *
	 * @param shell
	 */
	public void disableFullScreen(final Shell shell);

	/**
	 * Hide application
	 *
	 * @param wnd
	 */
	public void hideApplication(final MainWindow wnd);

	/**
	 * Prevents computer from going to sleep.
	 *
	 * @param display
	 */
	public void preventFromSleep(final Display display);

	/**
	 * Brings up directory chooser dialog.
	 *
	 * @param parent
	 * @param style
	 * @param title
	 * @param message
	 * @param filterPath
	 * @return selected directory
	 */
	public String openDir(final Shell parent, final int style,
	  final String title, final String message, final String filterPath);


	/**
	 * Checks whether autorun is enabled.
	 *
	 * @return autorun status
	 */
	public boolean isAutoRun();

	/**
	 * Enables/disables autorun. If cmd == null disables autorun and vice versa.
	 *
	 * @param cmd
	 * @return success status
	 */
	public boolean setAutoRun(final String cmd);
	
	/**
	 * These methods carry no documented contract beyond their signatures, so each OS
	 * implementation defines what they do and return.
	 */
	public void transformToForeground();
	
	public void transformToUIElement();
	
	public ToolBar createToolBar(final Composite parent);
	
	public String getSystemUUID();
}
