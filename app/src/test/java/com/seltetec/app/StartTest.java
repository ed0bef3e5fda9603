/*
 * Runs the whole application through Window: MainWindow.main is started once on its own thread
 * before the tests and its window is closed after them. All tests share that one window and
 * server, so the a_ to e_ prefixes together with NAME_ASCENDING fix their order. The tests check
 * the title and the first-run flag, stop and restart the server from the panel, let a busy HTTP
 * port push the server to the next port, round-trip a FileData through the database cache, and
 * copy tree rows to the clipboard. get asks the server on its current active port for a status
 * code.
 */
package com.seltetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.seltetec.app.Window.*;

import com.seltetec.gui.Gui;
import com.seltetec.gui.widgets.TreeComposite;
import com.seltetec.srv.Cfg;
import com.seltetec.srv.Server;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Oid;
import com.seltetec.util.Digester;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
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
    @BeforeClass
    public static void start() throws Exception {
        Window.start();
    }

    @AfterClass
    public static void exit() throws Exception {
        // Closing the shell should make MainWindow.main return; close waits up to 20 s, so a
        // thread that is still alive here means main did not end.
        Window.close();
        assertFalse("main ends when the window closes", main.isAlive());
        assertFalse(Server.get().isActive());
    }

    @Test
    public void a_windowAndServerStart() throws Exception {
        assertEquals(Gui.msg.fullName(), onUi(() -> display.getShells()[0].getText()));
        assertFalse("the first window clears the first run", Cfg.FIRST_RUN.get());
        assertEquals(200, get("/description.xml"));
    }

    @Test
    public void b_stopAndStartFromThePanel() throws Exception {
        click(button(null, Gui.msg.serverStop()));
        // await returns the first non-null value, so this waits until the server reports inactive
        // and the panel offers a Start button.
        await(() -> Server.get().isActive() ? null : button(null, Gui.msg.serverStart()));
        // A stopped server reports -1 as its HTTP port.
        assertEquals(-1, Server.get().getActiveHttpPort());
        click(button(null, Gui.msg.serverStart()));
        await(() -> Server.get().isActive() ? button(null, Gui.msg.serverStop()) : null);
        assertEquals(200, get("/description.xml"));
    }

    @Test
    public void c_busyPortMovesToTheNext() throws Exception {
        // The server is stopped first so that the configured port is free for the test's own
        // socket to take.
        Server.get().setActive(false);
        int port = Cfg.HTTP_PORT.get();
        try (ServerSocket busy = new ServerSocket(port)) {
            Server.get().setActive(true);
            assertTrue(Server.get().isActive());
            // Activation moves past the busy port to port + 1 and stores that in Cfg.HTTP_PORT;
            // with 8080 held, both the server and the config end up on 8081.
            assertEquals(port + 1, Server.get().getActiveHttpPort());
            assertEquals(port + 1, (int) Cfg.HTTP_PORT.get());
        }
        // Restores the original port so that later tests see the configured value.
        Server.get().setActive(false);
        Cfg.HTTP_PORT.set(port);
        Server.get().setActive(true);
    }

    @Test
    public void d_cacheSavesAndReadsFileData() {
        File f = new File("cached.mp3");
        String uid = Digester.digest(f.getAbsolutePath());
        FileData fd = new FileData(new Oid(uid), f);
        // Saving and reading back under the same uid checks that the FileData comes out of the
        // database with a File equal to the original.
        Server.get().db().saveData(uid, fd);
        FileData back = Server.get().db().getData(uid);
        assertNotNull(back);
        assertEquals(f, back.getFile());
    }

    @Test
    public void e_treeCopiesRowsWithoutColumnsAndTakesAnUntitledColumn() {
        assertEquals("a" + System.lineSeparator() + "b" + System.lineSeparator(), onUi(() -> {
            TreeComposite tc = new TreeComposite(display.getShells()[0], SWT.MULTI);
            Clipboard cb = new Clipboard(display);
            try { // an exception is returned, so it fails the test and leaves the window thread running
                tc.addItem("a");
                tc.addItem("b");
                tc.tree.selectAll();
                TreeComposite.copy(tc.tree);
                // The copy ran while the tree had no columns; adding a column with a null title
                // afterwards checks that an untitled column is accepted.
                tc.addColumn(SWT.NONE, null);
                return cb.getContents(TextTransfer.getInstance());
            } catch (RuntimeException e) {
                return e;
            } finally {
                cb.dispose();
                tc.dispose();
            }
        }));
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
}
