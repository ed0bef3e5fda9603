package com.seltetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.seltetec.gui.Gui;
import com.seltetec.gui.MainWindow;
import com.seltetec.srv.Cfg;
import com.seltetec.srv.Server;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Oid;
import com.seltetec.util.Digester;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The program as MainWindow.main joins it: window, server, description, Stop/Start, port retry,
 * the H2 cache, and a clean exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    private static Thread main;
    private static Display display;

    @BeforeClass
    public static void start() throws Exception {
        main = new Thread(() -> MainWindow.main(new String[0]), "main");
        main.start();
        waitFor(() -> Server.get().isActive() && Display.findDisplay(main) != null);
        display = Display.findDisplay(main);
    }

    @AfterClass
    public static void exit() throws Exception {
        display.syncExec(() -> display.getShells()[0].close());
        main.join(20000);
        assertFalse("main ends when the window closes", main.isAlive());
        assertFalse(Server.get().isActive());
    }

    @Test
    public void a_windowAndServerStart() throws Exception {
        AtomicReference<String> title = new AtomicReference<>();
        display.syncExec(() -> title.set(display.getShells()[0].getText()));
        assertEquals(Gui.msg.fullName(), title.get());
        assertFalse("the first window clears the first run", Cfg.FIRST_RUN.get());
        assertEquals(200, get("/description.xml"));
    }

    @Test
    public void b_stopAndStartFromThePanel() throws Exception {
        clickServerButton(Gui.msg.serverStop());
        waitFor(() -> !Server.get().isActive() && findButton(Gui.msg.serverStart()) != null);
        assertEquals(-1, Server.get().getActiveHttpPort());
        clickServerButton(Gui.msg.serverStart());
        waitFor(() -> Server.get().isActive() && findButton(Gui.msg.serverStop()) != null);
        assertEquals(200, get("/description.xml"));
    }

    @Test
    public void c_busyPortMovesToTheNext() throws Exception {
        Server.get().setActive(false);
        int port = Cfg.HTTP_PORT.get();
        try (ServerSocket busy = new ServerSocket(port)) {
            Server.get().setActive(true);
            assertTrue(Server.get().isActive());
            assertEquals(port + 1, Server.get().getActiveHttpPort());
            assertEquals(port + 1, (int) Cfg.HTTP_PORT.get());
        }
        Server.get().setActive(false);
        Cfg.HTTP_PORT.set(port);
        Server.get().setActive(true);
    }

    @Test
    public void d_cacheSavesAndReadsFileData() {
        File f = new File("cached.mp3");
        String uid = Digester.digest(f.getAbsolutePath());
        FileData fd = new FileData(new Oid(uid), f);
        Server.get().db().saveData(uid, fd);
        FileData back = Server.get().db().getData(uid);
        assertNotNull(back);
        assertEquals(f, back.getFile());
    }

    static int get(String path) throws Exception {
        URL url = new URL("http://127.0.0.1:" + Server.get().getActiveHttpPort() + path);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        try {
            return con.getResponseCode();
        } finally {
            con.disconnect();
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue("timed out", condition.call());
    }

    private static void clickServerButton(String text) {
        display.syncExec(() -> findButton(text).notifyListeners(SWT.Selection, null));
    }

    private static Button findButton(String text) {
        AtomicReference<Button> found = new AtomicReference<>();
        display.syncExec(() -> {
            for (Shell s : display.getShells()) find(s, text, found);
        });
        return found.get();
    }

    private static void find(Control c, String text, AtomicReference<Button> found) {
        if (c instanceof Button && text.equals(((Button) c).getText())) found.set((Button) c);
        if (c instanceof Composite) {
            for (Control child : ((Composite) c).getChildren()) find(child, text, found);
        }
    }
}
