/*
 * Builds the main server panel: a status row with a start/stop button, a table of connected
 * renderers, and a demo-time panel when Cfg.DATA reports data. Server and config callbacks can
 * arrive on any thread, so they are re-posted to the UI thread through asyncExec, each with a
 * disposed check. Server state changes run on a background ServerThread, and the resulting start,
 * stop or error event restores the status row. Table rows are keyed by renderer remote address in
 * the items map, with decoded icons cached in icons. ExpireRunner ticks every second to update the
 * remaining demo time and stops the server once it runs out.
 */
package com.seltetec.gui;

import com.seltetec.gui.widgets.TableComposite;
import com.seltetec.srv.Cfg;
import com.seltetec.srv.Server;
import com.seltetec.srv.config.ConfigListener;
import com.seltetec.srv.event.EventType;
import com.seltetec.srv.event.ServerEvent;
import com.seltetec.srv.event.ServerEventListener;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.renderer.Renderer;
import com.seltetec.srv.renderer.RendererIcon;
import com.seltetec.util.Platform;
import com.seltetec.util.Strings;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.TrayItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServerPanel extends Composite implements DisposeListener, ServerEventListener, ConfigListener<String> {

  private CLabel lbl;
  private Button btn;
  private Button btnExit;
  private Table tbl;
  private Image imgRunning;
  private Image imgStopped;
  private Image imgExclaim;
  private Image imgRenderer;
  private final GuiMsg msg = Gui.msg;
  /**
   * Added to a 60 pixel icon column, so PaintItem draws row text 63 pixels right of the cell's
   * left edge.
   */
  private final int TEXT_MARGIN = 3;
  private static final String DELIM = Text.DELIMITER;

  private final Logger log = LoggerFactory.getLogger(ServerPanel.class);
  private final Server srv = Server.get();
  private SmallThrobber throbber;
  /**
   * Table rows keyed by renderer remote address, so loaded, updated, serve and removed events for
   * one renderer reach the same row.
   */
  private final Map<String, TableItem> items = new HashMap<String, TableItem>();
  /**
   * Decoded renderer icons keyed by remote address; they are disposed when the server stops, fails
   * or the renderer is removed.
   */
  private final Map<String, Image> icons = new HashMap<String, Image>();

  /**
   * Set once the demo time runs out; from then on the start/stop button ignores clicks.
   */
  private boolean expired = false;
  /**
   * Demo deadline: 1000 * 60 * 120 = 7,200,000 ms, two hours after this panel is created.
   */
  private final long extime = 1000 * 60 * 120 + System.currentTimeMillis();
  /**
   * Last clock reading taken by getExTime, used to detect the system clock moving backwards.
   */
  private long tick = System.currentTimeMillis();
  /**
   * GMT is used so that a millisecond count turns into plain hours, minutes and seconds with no
   * zone offset.
   */
  private final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
  private CLabel lblex;
  private Group regPanel;
  private Button btnCfgDev;
  private ExpireRunner expireRunner;

  private final Map<Renderer, FileData> stopped = new ConcurrentHashMap<Renderer, FileData>();

  private TrayItem trayItem;
  private MainWindow mainWindow;

  public ServerPanel(Composite parent, MainWindow mw) {
    super(parent, SWT.NONE);

    mainWindow = mw;

    setLayout(Gui.gridLayout(10, 10, null, 10));
    makePanel();

    Server.get().addServerListener(this);
    Cfg.DATA.addListener(this);

    // Registered on the shell, so cleanup in widgetDisposed runs when the whole window closes.
    parent.getShell().addDisposeListener(this);
  }

  @Override
  public void onValueChange(String oldValue, String newValue) {
    if (isDisposed()) return;

    // Config callbacks may come from a non-UI thread; the work is posted to the UI thread, and the
    // second disposed check covers disposal while the runnable was queued.
    getDisplay().asyncExec(new Runnable() {
      @Override
      public void run() {
        if (isDisposed()) return;

        onLicChange();
      }
    });
  }

  @Override
  public void onServerEvent(final ServerEvent event) {
    if (isDisposed()) return;

    // Same UI-thread handoff as onValueChange; the final event object is captured by the queued
    // runnable.
    getDisplay().asyncExec(new Runnable() {
      @Override
      public void run() {
        if (isDisposed()) return;

        onServerEventReceive(event);
      }
    });
  }

  @Override
  public void widgetDisposed(DisposeEvent e) {
    // Unregisters first so no further events get queued for a panel whose images are about to be
    // freed.
    Server.get().removeServerEventListener(this);
    Cfg.DATA.removeListener(this);

    Gui.dispose(imgRunning);
    Gui.dispose(imgStopped);
    Gui.dispose(imgExclaim);
    Gui.dispose(imgRenderer);

    disposeIcons();
  }

  private void disposeIcons() {
    for (Image img : icons.values()) {
      Gui.dispose(img);
    }
    icons.clear();
  }

  /**
   * Keeps the tray item so multicast bind errors can be shown as a balloon tip, then starts the
   * server the same way the button does.
   */
  public void startServer(TrayItem ti) {
    trayItem = ti;
    toggleServerState();
  }

  private void makePanel() {
    imgRunning = Gui.load("rc/running_2.png");
    imgStopped = Gui.load("rc/stopped_1.gif");
    imgExclaim = Gui.load("rc/exclaim.png");
    imgRenderer = Gui.load("rc/renderer48.png");

    Group grpStatus = new Group(this, SWT.NONE);
    grpStatus.setText(msg.serverStatus());
    grpStatus.setLayoutData(Gui.gdFillHorizontal());
    grpStatus.setLayout(new GridLayout(2, false));

    lbl = new CLabel(grpStatus, SWT.LEFT);
    GridData gdlbl = Gui.gdFillHorizontal();
    gdlbl.grabExcessHorizontalSpace = true;
    if (Platform.isMac()) {
    }
    lbl.setLayoutData(gdlbl);

    throbber = new SmallThrobber(lbl);

    btn = new Button(grpStatus, SWT.PUSH);
    GridData gdbtn = new GridData();
    gdbtn.widthHint = 100;
    if (Platform.isMac()) {
        gdbtn.verticalIndent = 5;
    }
    btn.setLayoutData(gdbtn);
    btn.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        // After expiry the button does nothing, even if it is still enabled.
        if (!expired) toggleServerState();
      }
    });

    Group grpTree = new Group(this, SWT.SHADOW_NONE);
    grpTree.setText(msg.serverClients());
    grpTree.setLayoutData(Gui.gdFillBoth());
    GridLayout gltree = new GridLayout();
    if (Platform.isMac()) {
        gltree.marginTop = 3;
    }
    gltree.marginHeight = 5;
    grpTree.setLayout(gltree);

    btnCfgDev = new Button(grpTree, SWT.PUSH);

    btnCfgDev.setText(msg.cfgDevice());
    btnCfgDev.setEnabled(false);
    GridData btnCfgDevData = new GridData();
    btnCfgDevData.grabExcessHorizontalSpace = true;
    btnCfgDevData.widthHint = 100;
    btnCfgDev.setLayoutData(btnCfgDevData);
    btnCfgDev.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
          configDevice();
      }
    });

    TableComposite tc = new TableComposite(grpTree, SWT.V_SCROLL | SWT.RESIZE | SWT.BORDER | SWT.FULL_SELECTION);
    tc.setLayoutData(Gui.gdFillBoth());
    tc.setHeaderLinesVisible(false, Platform.isMac());
    tc.addColumn(SWT.NONE, null, new ColumnWeightData(100, 100, true));
    tbl = tc.table;
    tc.forceFocus();

    // Every row is given a fixed height of 60 pixels, enough for the 48 pixel icon and the
    // multi-line text.
    tbl.addListener(SWT.MeasureItem, new Listener() {
      @Override
      public void handleEvent(Event event) {
          TableItem item = (TableItem) event.item;
        String text = item.getText(event.index);
        event.gc.textExtent(text);
        event.height = 60;
      }
    });

    tbl.addListener(SWT.EraseItem, new Listener() {
      public void handleEvent(Event event) {
        // Clearing FOREGROUND stops the table drawing its own image and text, leaving both to the
        // PaintItem listener.
        event.detail &= ~SWT.FOREGROUND;
      }
    });

    tbl.addListener(SWT.PaintItem, new Listener() {
      @Override
      public void handleEvent(Event event) {
        TableItem item = (TableItem) event.item;
        Image image = item.getImage(event.index);
        String text = item.getText(event.index);

        int yOffset = 0;
        if (event.index == 0) {
          Point size = event.gc.textExtent(text);
          // Centers the text block vertically in column 0; a negative gap (text taller than the
          // row) is clamped to 0.
          yOffset = Math.max(0, (event.height - size.y) / 2);
        }

        // The icon sits 6 pixels from the left, centered vertically by its own height: a 48 pixel
        // image in a 60 pixel row starts 6 pixels down.
        event.gc.drawImage(image, event.x + 6, event.y + event.height / 2 - image.getImageData().height / 2);
        event.gc.drawText(text, event.x + TEXT_MARGIN + 60, event.y + yOffset, true);
      }
    });

    if (Platform.isMac()) {
        TableItem tempItem = new TableItem(tbl, SWT.NONE);
        tempItem.setImage(Gui.getAppIcon(48));
        tempItem.setText(0, "Hello World\nFrom me\n");
        tbl.remove(0);
    }

    // Built here without a relayout, since pack() at the end of makePanel lays out the whole
    // panel.
    if (Cfg.DATA.isData()) createExpireLabel(false);

    Menu menu = new Menu(getShell(), SWT.POP_UP);

    final MenuItem mnuCfgDev = new MenuItem(menu, SWT.PUSH);
    mnuCfgDev.setText(msg.cfgDevice());
    mnuCfgDev.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
          configDevice();
      }
    });

    final MenuItem mnuReload = new MenuItem(menu, SWT.PUSH);
    mnuReload.setText(msg.reloadRenderer());
    mnuReload.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        Renderer r = getSelectedRenderer();
        if (r != null) {
          try {
            srv.reloadRenderer(r.getRemoteAddress());
          } catch (Exception e) {
            log.debug("Reload renderer", e);
          }
        }
      }
    });

    tbl.setMenu(menu);

    // Collapses a burst of double-clicks into one queued configDevice call; the flag is cleared
    // only when that call runs.
    final AtomicBoolean dclick = new AtomicBoolean();

    tbl.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseDoubleClick(MouseEvent e) {
        if (dclick.compareAndSet(false, true)) {
          getDisplay().asyncExec(new Runnable() {
            public void run() {
              if (isDisposed()) return;
              dclick.set(false);
              configDevice();
            }
          });
        }
      }
    });

    tbl.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
          btnCfgDev.setEnabled(getSelectedRenderer() != null);
      }
    });

    menu.addMenuListener(new MenuAdapter() {
      @Override
      public void menuShown(MenuEvent e) {
          // Both menu items need a renderer row, so they are enabled only when the selection holds
          // one.
          boolean enabled = getSelectedRenderer() != null;
          mnuCfgDev.setEnabled(enabled);
          mnuReload.setEnabled(enabled);
      }
    });

    // Starts in the stopped look, which also clears the table and enables the button unless
    // expired.
    updateServerState(new ServerEvent(EventType.SERVER_STOP));

    if (Cfg.DATA.isData()) {
      expireRunner = new ExpireRunner();
      // First demo-time tick one second from now; ExpireRunner reschedules itself from then on.
      getDisplay().timerExec(1000, expireRunner);
      updateExpireTime();
    }
    pack();
  }

  private void checkEnabled() {
    btnCfgDev.setEnabled(getSelectedRenderer() != null);
  }

  private void configDevice() {
      Renderer r = getSelectedRenderer();
      if (r != null) {
          new DeviceDialog(getShell(), r).open();
      }
  }

  /**
   * Runs on the UI thread after a config change: removes the demo panel when data is gone, or adds
   * it and starts the timer when data appears.
   */
  private void onLicChange() {
    if (!Cfg.DATA.isData()) {
      if (isEx()) {
        regPanel.dispose();
        regPanel = null;
        // Dropping the panel makes isEx false, so a running ExpireRunner stops rescheduling on its
        // next tick.
        expireRunner = null;
        layout(true, true);
      }
    } else {
        if (!isEx()) {
            createExpireLabel(true);
            expireRunner = new ExpireRunner();
            getDisplay().timerExec(1000, expireRunner);
            updateExpireTime();
        }
    }
  }

  private static GridData makeButtonLayoutData() {
      GridData data = new GridData();
      data.widthHint = Platform.isMac() ? 150 : 110;
      data.horizontalAlignment = SWT.FILL;
      data.verticalIndent = 3;
      return data;
  }

  /**
   * Builds the demo panel only once; layout is true when it is added after the first build and the
   * parent must be laid out again.
   */
  private void createExpireLabel(boolean layout) {
    if (regPanel == null) {
      regPanel = new Group(this, SWT.NONE);
      regPanel.setText(msg.demoVersionGroup());
      regPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

      GridLayout regLayout = new GridLayout(3, false);
      regLayout.verticalSpacing = 0;

      if (Platform.isMac()) {
          regLayout.horizontalSpacing = 0;
      } else {
          regLayout.horizontalSpacing = 10;
      }

      regPanel.setLayout(regLayout);

      lblex = new CLabel(regPanel, SWT.NONE);
      GridData lblData = new GridData();
      lblData.grabExcessHorizontalSpace = true;
      lblData.horizontalAlignment = SWT.FILL;
      lblex.setLayoutData(lblData);

      Button btnBuy = new Button(regPanel, SWT.NONE);
      btnBuy.setLayoutData(makeButtonLayoutData());
      btnBuy.setText(msg.purchase());
      btnBuy.addListener(SWT.Selection, new Listener() {
        public void handleEvent(Event event) {
          Program.launch("http://www.vendor.example/license");
        }
      });

      Button btnReg = new Button(regPanel, SWT.NONE);
      btnReg.setText(msg.enterKey());
      btnReg.setLayoutData(makeButtonLayoutData());
      btnReg.addListener(SWT.Selection, new Listener() {
        public void handleEvent(Event event) {
          mainWindow.openRegDialog();
        }
      });

      Label hint = new Label(regPanel, SWT.CENTER | SWT.WRAP);
      hint.setText(msg.restartDemoHint());
      FontData[] fdary = hint.getFont().getFontData();
      if (Platform.isMac()) {
          for (FontData fd : fdary) {
              fd.setHeight(fd.getHeight() - 1);
          }
      }
      // A new Font is made here and never disposed.
      hint.setFont(new Font(regPanel.getDisplay(), fdary));
      GridData hintData = new GridData();
      hintData.horizontalSpan = 3;
      hintData.horizontalAlignment = SWT.CENTER;
      hintData.verticalIndent = 8;
      hint.setLayoutData(hintData);

      if (layout) regPanel.getParent().layout(true, true);
    }
  }

  /**
   * Returns the first selected row's renderer, or null when nothing is selected or the row holds
   * no Renderer.
   */
  private Renderer getSelectedRenderer() {
    TableItem[] items = tbl.getSelection();
    if (items.length > 0 && items[0].getData() != null && items[0].getData() instanceof Renderer) {
        return (Renderer) items[0].getData();
    }
    return null;
  }

  /**
   * Shows the remaining demo time as HH:MM:SS, or the expired text once getExTime returns a
   * negative value.
   */
  private void updateExpireTime() {
    if (isDisposed() || !isEx()) return;

    final long time = getExTime();
    if (time < 0) {
      lblex.setText(msg.demoExpired());
      regPanel.layout(true, true);
      return;
    }

    StringBuilder sb = new StringBuilder();
    sb.append(msg.demoExpires()).append(':').append(' ');
    // The remaining milliseconds are read as a GMT time of day: 5,025,000 ms gives hour 1, minute
    // 23, second 45, shown as 01:23:45.
    cal.setTimeInMillis(time);

    Strings.twoDigitTime(sb, cal.get(Calendar.HOUR_OF_DAY)).append(':');
    Strings.twoDigitTime(sb, cal.get(Calendar.MINUTE)).append(':');
    Strings.twoDigitTime(sb, cal.get(Calendar.SECOND));

    lblex.setText(sb.toString());
  }

  private boolean isEx() {
    return regPanel != null;
  }

  /**
   * Disables the button and shows the throbber until a start, stop or error event reaches
   * updateServerState, which turns both back.
   */
  private void toggleServerState() {
    btn.setEnabled(false);
    lbl.setText(msg.pleaseWait());
    throbber.setActive(true);
    // The state flip runs off the UI thread so the panel keeps painting while the server starts or
    // stops.
    new ServerThread().start();
  }

  private void updateServerState(ServerEvent evt) {
    throbber.setActive(false);

    switch (evt.type) {
    case SERVER_START:
      lbl.setImage(imgRunning);
      lbl.setText(msg.serverRunning());
      btn.setText(msg.serverStop());
      tbl.setEnabled(true);
      break;
    case SERVER_STOP:
      // Stopping drops every row and cached icon, since renderers are found again after a restart.
      tbl.removeAll();
      tbl.setEnabled(false);
      lbl.setImage(imgStopped);
      lbl.setText(msg.serverStopped());
      btn.setText(msg.serverStart());
      items.clear();
      disposeIcons();
      checkEnabled();
      break;
    case SERVER_ERROR:
      tbl.removeAll();
      tbl.setEnabled(false);
      lbl.setImage(imgExclaim);
      lbl.setText(msg.serverError());
      btn.setText(msg.serverStart());
      items.clear();
      disposeIcons();
      break;
    }

    // After expiry the button stays disabled and the label shows the expired text; otherwise each
    // state change re-enables it.
    if (expired) {
        if (isEx()) {
            lblex.setText(msg.demoExpired());
            btn.setEnabled(false);
        }
    } else {
        btn.setEnabled(true);
    }
  }

  /**
   * Replaces any earlier tray balloon with a warning; on Windows the message's line breaks are
   * removed first.
   */
  private void errMulticastBind() {
      if (trayItem == null) return;
      ToolTip old = trayItem.getToolTip();
      if (old != null && !old.isDisposed()) {
          old.dispose();
      }
      ToolTip tip = new ToolTip(getShell(), SWT.BALLOON | SWT.ICON_WARNING);
      tip.setText(Platform.isWin() ? Strings.removeLineBreaks(msg.errMulticastBind()) : msg.errMulticastBind());
      tip.setAutoHide(true);
      trayItem.setToolTip(tip);
      tip.setVisible(true);
  }

  private void onServerEventReceive(ServerEvent evt) {
    if (isDisposed()) return;

    switch (evt.type) {
    case SERVER_START:
    case SERVER_STOP:
    case SERVER_ERROR:
        updateServerState(evt);
        return;
    case ERR_MULTICAST_BIND:
        errMulticastBind();
        return;
  }
  // Renderer and serve events are ignored while the server is not active, so late events after a
  // stop add no rows.
  if (!srv.isActive()) return;

  switch (evt.type) {
  case RENDERER_LOADED:
  case RENDERER_UPDATED:
    onRendererLoaded(evt);
    break;
  case RENDERER_REMOVED:
    onRendererRemoved(evt);
    break;
  case SERVE_START:
    onServeStart(evt);
    break;
  case SERVE_FINISH:
    onServeFinish(evt);
    break;
  }
  }

  /**
   * Creates a row for a newly seen address or reuses the existing one, then refreshes its icon and
   * text.
   */
  private void onRendererLoaded(ServerEvent evt) {
    final Renderer r = evt.renderer;
    TableItem item = items.get(r.getRemoteAddress());
    if (item == null) {
      item = new TableItem(tbl, SWT.NONE);
      item.setData(r);
      items.put(r.getRemoteAddress(), item);
    }
    item.setImage(getRendererImage(r));
    // Two text lines, name and manufacturer; the trailing delimiter leaves room for the third ">
    // title" line added by onServeStart.
    item.setText(r.getFriendlyName() + DELIM + r.getManufacturer(true) + DELIM);
  }

  /**
   * Tracks one current title per renderer with a count of open serves of it; a repeat of the same
   * title only raises the count.
   */
  private void onServeStart(ServerEvent evt) {
    Renderer r = evt.renderer;
    TableItem item = items.get(r.getRemoteAddress());
    if (item == null) return;

    String title = evt.data.getTitle();
    if (r.isCurTitle(title)) {
      r.incCurCount();
      return;
    }

    r.setCurTitle(title);
    r.incCurCount();
    // Long titles are cut to 50 characters plus "...": a 60 character title shows its first 50
    // characters and then the dots.
    if (title.length() > 50) title = title.substring(0, 50) + "...";

    item.setText(r.getFriendlyName() + DELIM + r.getManufacturer(true) + DELIM + "> " + title);
  }

  /**
   * Clears the title line when its last open serve ends: with a count of 2, the first finish
   * leaves 1 and keeps the line, the second clears it.
   */
  private void onServeFinish(ServerEvent evt) {
    Renderer r = evt.renderer;
    TableItem item = items.get(r.getRemoteAddress());
    if (item == null) return;

    if (r.isCurTitle(evt.data.getTitle())) {
      r.decCurCount();
      if (r.getCurCount() > 0) return;
    }

    // Reached also when the finished title is not the current one, which resets the title and
    // count outright.
    r.setCurTitle(null);
    r.setCurCount(0);
    item.setText(r.getFriendlyName() + DELIM + r.getManufacturer(true) + DELIM);
  }

  /**
   * Looks up a cached icon, then a 48x48 PNG, then a 48x48 JPEG, and falls back to the shared
   * default image.
   */
  private Image getRendererImage(Renderer r) {
    Image icon = icons.get(r.getRemoteAddress());
    if (icon != null) return icon;

    RendererIcon ricon = r.findIcon("image/png", 48, 48);
    if (ricon == null) {
      ricon = r.findIcon("image/jpeg", 48, 48);
    }
    if (ricon == null) {
      return imgRenderer;
    }
    try {
      icon = new Image(getDisplay(), new ByteArrayInputStream(ricon.getData()));
      icons.put(r.getRemoteAddress(), icon);
      return icon;
    } catch (Exception e) {
      log.debug("Invalid image for renderer: {}, {}", r.getRemoteAddress(), e.toString());
      return imgRenderer;
    }
  }

  private void onRendererRemoved(ServerEvent evt) {
    final String ip = evt.renderer.getRemoteAddress();
    TableItem item = items.remove(ip);
    if (item != null) {
      int index = tbl.indexOf(item);
      if (index > -1) tbl.remove(index);
    }
    Gui.dispose(icons.remove(ip));
    // The removed row may have been the selected one, so the configure button state is updated.
    checkEnabled();
  }

  // Remaining demo time; -1 if the system clock went backwards.
  private long getExTime() {
    long now = System.currentTimeMillis();
    if (now < tick) return -1;
    tick = now;
    return extime - now;
  }

  /**
   * Daemon thread that flips the server between active and inactive, so it does not keep the JVM
   * alive on exit.
   */
  private class ServerThread extends Thread {
    private ServerThread() {
      setName("ServerThread");
      setDaemon(true);
    }

    public void run() {
      srv.setActive(!srv.isActive());
    }
  }

  /**
   * Runs on the UI thread once a second through timerExec while the demo panel exists.
   */
  private final class ExpireRunner implements Runnable {
    public void run() {
      if (isDisposed()) return;

      // A clock that went backwards also counts as expired, because getExTime then returns -1.
      if (getExTime() <= 0) {
        expired = true;
        if (srv.isActive()) {
          // A running server is stopped first; the stop event then calls updateServerState, which
          // shows the expired state.
          toggleServerState();
        } else {
          updateServerState(new ServerEvent(EventType.SERVER_STOP));
        }
      } else {
        if (isEx()) {
          updateExpireTime();
          getDisplay().timerExec(1000, this);
        }
      }
    }
  }
}
