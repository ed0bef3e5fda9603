/*
 * Drives the SWT window as a user would and checks the effect through the server. Media-tab
 * changes show up in Browse answers, the device dialog changes the content type that is served, a
 * refused registration keeps the demo state, licence data made on another machine is dropped, and
 * a port change asks for a restart. The tests run in name order, a_ to e_, because they share the
 * window, the server and the settings, and e_ moves the server to another port. The GUI helpers
 * come statically from Window. startWindow adds a second music root, and closeWindow resets what
 * the tests changed.
 */
package com.seltetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.seltetec.app.Window.*;

import com.seltetec.gui.Gui;
import com.seltetec.srv.Cfg;
import com.seltetec.srv.Server;
import com.seltetec.srv.config.DataConfig;
import com.seltetec.util.Digester;
import com.seltetec.util.Encoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.prefs.Preferences;

import org.eclipse.jetty.client.Address;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The settings as the window writes them and the server reads them: the media tab, the device
 * dialog, registration against the activation stand-in, licence data of another machine, and the
 * restart a port change asks for.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PrefsTest extends MediaFixture {
    private static final String DEVICE = "127.0.0.2";
    private static final String MODEL = "PrefsTest TV";
    /**
     * The port the window started on, kept so closeWindow can restore it.
     */
    private static int firstPort;

    @BeforeClass
    public static void startWindow() throws Exception {
        // MediaFixture's setup runs first, so the music roots become music and music/Album, and
        // music/Album is row 1 of the table.
        Cfg.MUSIC.addFile(new File(MEDIA, "music/Album"), null); // a second music folder for the media tab
        // Window.start starts the server itself, and the port is read from that new run.
        Server.get().setActive(false); // the window starts it
        Window.start();
        port = firstPort = Server.get().getActiveHttpPort();
        register("127.0.0.1");
    }

    @AfterClass
    public static void closeWindow() throws Exception {
        // Resets the settings the tests change, so other classes see them as they were before.
        Cfg.MUSIC.hide.reset();
        Cfg.MUSIC.flat.reset();
        Cfg.SHOW_CHILD_COUNT.reset();
        Cfg.newDeviceConfig(Digester.digest(MODEL)).reset();
        Cfg.HTTP_PORT.set(firstPort);
        Window.close();
    }

    @Test
    public void a_folderSetInTheMediaTabIsBrowsed() throws Exception {
        Group music = find(null, Group.class, g -> Gui.msg.musicRoots().equals(g.getText()));
        Table table = find(music, Table.class, t -> true);
        // DefaultSelection on row 1 opens an in-place Text editor, and Enter then stores the typed
        // name.
        ui(() -> { // the display name, typed into the table's editor
            Event e = new Event();
            e.item = table.getItem(1);
            table.notifyListeners(SWT.DefaultSelection, e);
        });
        Text editor = find(table, Text.class, t -> true);
        ui(() -> {
            editor.setText("Tunes");
            Event e = new Event();
            e.keyCode = SWT.CR;
            editor.notifyListeners(SWT.KeyDown, e);
        });
        // While child counts are shown, root titles carry "  [n]": Tunes is the renamed
        // music/Album root with 3 entries.
        assertEquals(Arrays.asList("Tunes  [3]", "music  [2]"), titles(children("7")));
        toggle(button(null, Gui.msg.showChildCount()));
        assertEquals(Arrays.asList("Tunes", "music"), titles(children("7")));
        toggle(button(music, Gui.msg.rootsFlat()));
        // With flat on, the two roots' entries come as one list: the Album folder and long.wav
        // from music, and the two songs from the Album root.
        assertEquals(Arrays.asList("Album", "01.mp3", "02.mp3", "long.wav"), titles(children("7")));
        toggle(button(music, Gui.msg.rootsFlat()));
        toggle(button(music, Gui.msg.rootsHide()));
        // Hiding the music roots removes Music from the root listing.
        assertEquals(Arrays.asList("Video", "Photo"), titles(children("0")));
        toggle(button(music, Gui.msg.rootsHide()));
        ui(() -> {
            table.setSelection(1);
            table.notifyListeners(SWT.Selection, new Event());
        });
        // Row 1 (the Album root) is selected and removed, so only the entries of the first music
        // root are left.
        click(button(music, Gui.msg.removeDir()));
        assertEquals(Arrays.asList("Album", "long.wav"), titles(children("7")));
    }

    @Test
    public void b_deviceSettingChangesWhatTheResolverServes() throws Exception {
        assertEquals(200, http(DEVICE, "GET", "/description.xml", null, "User-Agent: " + MODEL).status);
        children(oid("music/Album"));
        String song = "/file/" + oid("music/Album/01.mp3");
        // Before the device is configured, the MP3 is served as it is.
        assertEquals("audio/mpeg", http(DEVICE, "GET", song, null).headers.get("content-type"));
        // Polls until the device list shows the new renderer.
        Table devices = await(() -> find(null, Table.class, t -> row(t, MODEL) != null));
        ui(() -> {
            devices.setSelection(row(devices, MODEL));
            devices.notifyListeners(SWT.Selection, new Event());
        });
        later(button(null, Gui.msg.cfgDevice()));
        Shell dialog = await(() -> find(null, Shell.class, s -> MODEL.equals(s.getText())));
        ui(() -> {
            find(dialog, Text.class, t -> true).setText("Bedroom");
            find(dialog, Button.class, b -> Gui.msg.devMusicLPCM().equals(b.getText())).setSelection(true);
        });
        click(onUi(dialog::getDefaultButton));
        // Waits until the row has been renamed to the name typed into the dialog's first Text
        // field.
        await(() -> onUi(() -> row(devices, "Bedroom")));
        // After the LPCM option is set, the same file is served as audio/L16.
        assertTrue(http(DEVICE, "GET", song, null).headers.get("content-type").startsWith("audio/L16;"));
        assertTrue(Cfg.newDeviceConfig(Digester.digest(MODEL)).get().isMusicAlwaysLPCM());
    }

    @Test
    public void c_refusedRegistrationLeavesTheDemo() throws Exception {
        // Runs a single-file Java program whose first output line is the port it listens on. The
        // server's HTTP client goes through it as a proxy.
        Process activation = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "../../stubs/activation/Activation.java", "0").start();
        try {
            String p = new BufferedReader(new InputStreamReader(activation.getInputStream())).readLine();
            Server.get().getHttpClient().setProxy(new Address("127.0.0.1", Integer.parseInt(p)));
            later(button(null, Gui.msg.enterKey()));
            Shell dialog = await(() -> find(null, Shell.class, s -> Gui.msg.register().equals(s.getText())));
            Text key = find(dialog, Text.class, t -> true);
            Button ok = onUi(dialog::getDefaultButton);
            // A 31-character key leaves OK disabled, and 32 characters enable it.
            ui(() -> key.setText("0123456789abcdef0123456789abcde"));
            assertFalse("31 characters", onUi(ok::isEnabled));
            ui(() -> key.setText("0123456789abcdef0123456789abcdef"));
            assertTrue("32 characters", onUi(ok::isEnabled));
            click(ok);
            Label refusal = await(() -> find(null, Label.class, l -> l.getText().startsWith("Activation refused")));
            ui(() -> refusal.getShell().close());
        } finally {
            // The proxy is removed and the process is ended even when an assertion fails.
            Server.get().getHttpClient().setProxy(null);
            activation.destroy();
        }
        assertEquals(DataConfig.Type.DEMO, Cfg.DATA.getType());
        assertNotNull(button(null, Gui.msg.enterKey()));
    }

    @Test
    public void d_licenceDataOfAnotherMachineIsRejected() throws Exception {
        String other = "another machine";
        // The data is encoded with another machine's name as the key: 0, the current time, "key"
        // and that name.
        Cfg.DATA.set(new Encoder(other.toCharArray()).encode(new Object[] {0, System.currentTimeMillis(), "key", other}));
        // The data is stored, but it gives no licence: the type stays DEMO and no "lic" entry is
        // written.
        assertTrue(Cfg.DATA.isData());
        assertEquals(DataConfig.Type.DEMO, Cfg.DATA.getType());
        assertNull(Preferences.userRoot().node("com/seltetec/server1").get("lic", null));
        assertNotNull("the demo group stays", button(null, Gui.msg.enterKey()));
    }

    @Test
    public void e_portChangeShowsTheRestartButton() throws Exception {
        // The port spinner is the one whose maximum is 65535, the highest TCP port.
        Spinner spinner = find(null, Spinner.class, s -> s.getMaximum() == 65535);
        ui(() -> {
            spinner.setSelection(firstPort + 1);
            // setSelection sends no event in SWT, so the Selection event is sent by hand.
            spinner.notifyListeners(SWT.Selection, new Event());
        });
        Button restart = button(null, Gui.msg.prefServerRestartRequired());
        assertNotNull(restart);
        // A file is served between the change and the restart, and the button must stay shown.
        assertEquals(200, http(DEVICE, "GET", "/file/" + oid("music/Album/02.mp3"), null).status);
        assertNotNull("serving a file keeps it", button(null, Gui.msg.prefServerRestartRequired()));
        click(restart);
        // The click restarts the server on the new port, and the button goes away.
        assertEquals(firstPort + 1, Server.get().getActiveHttpPort());
        assertNull(button(null, Gui.msg.prefServerRestartRequired()));
    }

    private static TableItem row(Table t, String name) {
        // Rows are matched by prefix, so extra text after the name does not matter. The result is
        // null when no row matches, which lets await keep polling.
        return Arrays.stream(t.getItems()).filter(i -> i.getText().startsWith(name)).findFirst().orElse(null);
    }
}
