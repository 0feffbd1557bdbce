package com.ui.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.app.common.NativeUiBridge;
import com.app.common.SwingUiBridge;

/**
 * Registers the program's dialog bridge once, runs code on the event thread, and finds components
 * of dialogs that the code under test opens.
 */
public class SwingTestSupport {

    /**
     * Installs only when none is registered, so a bridge that is already set is kept.
     */
    public static void installBridge() {
        if (NativeUiBridge.getInstance() == null) {
            NativeUiBridge.setInstance(new SwingUiBridge(null));
        }
    }

    /**
     * Must not be called on the event thread, where invokeAndWait throws an Error. Anything r
     * throws, failed assertions included, comes back wrapped in an InvocationTargetException and
     * fails the test.
     */
    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Waits up to five seconds for a showing window that holds a component of the given type.
     */
    public static <T extends Component> T waitFor(Class<T> type) throws InterruptedException {
        // 100 tries 50 ms apart make the five seconds. The first match in the first showing
        // window, in Window.getWindows order, wins.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                T found = w.isShowing() ? find(w, type) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window with a " + type.getSimpleName());
    }

    public static <T extends Component> T find(Container c, Class<T> type) {
        final List<T> all = findAll(c, type);
        // The first match in depth-first order, a container before its children; null when there
        // is none.
        return all.isEmpty() ? null : all.get(0);
    }

    public static <T extends Component> List<T> findAll(Container c, Class<T> type) {
        final List<T> found = new ArrayList<T>();
        // The container itself counts as a match.
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        for (Component child : c.getComponents()) {
            // A child that is not a Container is never matched, even when it is of the type.
            if (child instanceof Container) {
                found.addAll(findAll((Container)child, type));
            }
        }
        return found;
    }

    /**
     * Waits for the next message, returns its text and closes it with the given option.
     */
    public static String answer(Object option) throws Exception {
        final JOptionPane pane = waitFor(JOptionPane.class);
        final AtomicReference<String> text = new AtomicReference<String>();
        onEdt(() -> {
            // String.valueOf turns a null message into "null". The message is read before setValue
            // closes the pane.
            text.set(String.valueOf(pane.getMessage()));
            pane.setValue(option);
        });
        return text.get();
    }
}
