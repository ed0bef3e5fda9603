package com.seltetec.app;

import static org.junit.Assert.assertNotNull;

import com.seltetec.gui.MainWindow;
import com.seltetec.srv.Server;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;

/**
 * The program's window as MainWindow.main runs it on a thread of its own, and the widget look-ups
 * and clicks the window tests drive it with.
 */
final class Window {
    static Thread main;
    static Display display;

    private Window() {
    }

    /** Runs MainWindow.main until its window is up and the server it starts is active. */
    static void start() throws Exception {
        // This thread runs MainWindow.main, so the display it creates belongs to this thread and
        // is found through it.
        main = new Thread(() -> MainWindow.main(new String[0]), "main");
        main.start();
        // Returns only once both the server is active and the display exists.
        display = await(() -> Server.get().isActive() ? Display.findDisplay(main) : null);
    }

    /** Closes the window as a user does and waits for main to end. */
    static void close() throws Exception {
        // Closing the first shell is the user's close, and main must return after it.
        display.syncExec(() -> display.getShells()[0].close());
        // Waits at most 20 s and does not fail by itself; callers check isAlive.
        main.join(20000);
    }

    /** The first control of the type that matches, under the given one or in any shell. */
    static <T extends Control> T find(Control in, Class<T> type, Predicate<T> p) {
        AtomicReference<T> found = new AtomicReference<>();
        display.syncExec(() -> {
            // Breadth-first, starting from in, or from all shells when in is null.
            Deque<Control> todo = new ArrayDeque<>(Arrays.asList(in != null ? new Control[] {in} : display.getShells()));
            while (!todo.isEmpty() && found.get() == null) {
                Control c = todo.poll();
                if (type.isInstance(c) && p.test(type.cast(c))) found.set(type.cast(c));
                if (c instanceof Composite) todo.addAll(Arrays.asList(((Composite) c).getChildren()));
            }
        });
        return found.get();
    }

    static Button button(Control in, String text) {
        return find(in, Button.class, b -> text.equals(b.getText()));
    }

    static void ui(Runnable r) {
        display.syncExec(r);
    }

    static void click(Widget w) {
        // Sends a Selection event only; unlike toggle, the button's selection state is left as it
        // is.
        ui(() -> w.notifyListeners(SWT.Selection, new Event()));
    }

    /** A click that opens a modal dialog, so the test goes on while it is open. */
    static void later(Widget w) {
        // asyncExec returns at once, while syncExec would block until the modal dialog closes.
        display.asyncExec(() -> w.notifyListeners(SWT.Selection, new Event()));
    }

    static void toggle(Button b) {
        ui(() -> {
            // Flips the state first so the listener sees the new selection.
            b.setSelection(!b.getSelection());
            b.notifyListeners(SWT.Selection, new Event());
        });
    }

    static <T> T onUi(Supplier<T> s) {
        AtomicReference<T> t = new AtomicReference<>();
        ui(() -> t.set(s.get()));
        return t.get();
    }

    /** The first non-null answer, asked every 100 ms for up to 30 s. */
    static <T> T await(Callable<T> c) throws Exception {
        T t = null;
        // Calls before each sleep: at most 300 calls, 30 s in all.
        for (int i = 0; i < 300 && (t = c.call()) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("timed out", t);
        return t;
    }
}
