package com.seltetec.gui;

import com.seltetec.gui.os.OSFactory;
import com.seltetec.gui.prefs.PreferencesPanel;
import com.seltetec.srv.Cfg;
import com.seltetec.srv.Server;
import com.seltetec.srv.config.CmdArgs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

/**
 * The application window: a tab with the server panel and a tab with the preferences, plus a tray
 * icon where the system has a tray. Closing the window ends the program.
 */
public final class MainWindow {
    private final Shell shell;
    private final TabFolder tabs;
    private final TabItem prefsTab;
    private final ServerPanel serverPanel;
    private final PreferencesPanel prefsPanel;
    private TrayItem trayItem;

    private MainWindow(Display display) {
        GuiMsg msg = Gui.msg;
        shell = new Shell(display);
        shell.setText(msg.fullName());
        // Both sizes are given so the platform can choose one for each place it shows the icon.
        shell.setImages(new Image[] {Gui.getAppIcon(16), Gui.getAppIcon(48)});
        shell.setLayout(new FillLayout());

        tabs = new TabFolder(shell, SWT.NONE);
        TabItem serverTab = new TabItem(tabs, SWT.NONE);
        serverTab.setText(msg.tabServer());
        serverPanel = new ServerPanel(tabs, this);
        serverTab.setControl(serverPanel);
        prefsTab = new TabItem(tabs, SWT.NONE);
        prefsTab.setText(msg.tabPreferences());
        prefsPanel = new PreferencesPanel(tabs);
        prefsTab.setControl(prefsPanel);
        // Sizes the shell to the preferred size of its tabs.
        shell.pack();
        // The media folders tab has filled in the OS media folders by now.
        Cfg.FIRST_RUN.set(false);

        Tray tray = display.getSystemTray();
        // getSystemTray returns null where the system has no tray. trayItem then stays null and is
        // passed that way to startServer.
        if (tray != null) {
            trayItem = new TrayItem(tray, SWT.NONE);
            trayItem.setImage(Gui.getAppIcon(16));
            trayItem.setToolTipText(msg.fullName());
            trayItem.addListener(SWT.Selection, new Listener() {
                @Override
                public void handleEvent(Event event) {
                    show();
                }
            });
        }

        OSFactory.ENHANCER.enhance(this);
        OSFactory.ENHANCER.disableFullScreen(shell);
    }

    public Shell getShell() {
        return shell;
    }

    private void show() {
        shell.setMinimized(false);
        shell.open();
    }

    /**
     * Brings the window up on the licence page and opens the registration dialog.
     */
    public void openRegDialog() {
        show();
        tabs.setSelection(prefsTab);
        prefsPanel.openRegDialog();
    }

    public static void main(String[] args) {
        // Arguments are parsed before anything is built, so HIDDEN is known when the window is
        // shown.
        Cfg.ARGS.parse(args);
        Display display = new Display();
        MainWindow mw = new MainWindow(display);
        // The system UUID is read here, before the no-sleep and server threads start: JNA set up
        // from both at once can deadlock.
        OSFactory.ENHANCER.getSystemUUID();
        OSFactory.ENHANCER.preventFromSleep(display);
        mw.serverPanel.startServer(mw.trayItem);

        if (Cfg.ARGS.hasArg(CmdArgs.Arg.HIDDEN) || Cfg.START_MINIMIZED.get()) {
            // Either the hidden argument or the start-minimized preference keeps the window closed
            // at start.
            OSFactory.ENHANCER.hideApplication(mw);
        } else {
            mw.shell.open();
        }

        // The SWT event loop. It ends when the shell is disposed, which closing the window does.
        while (!mw.shell.isDisposed()) {
            if (!display.readAndDispatch()) display.sleep();
        }
        // Runs after the loop ends. The server is disposed before the Display.
        Server.get().dispose();
        display.dispose();
    }
}
