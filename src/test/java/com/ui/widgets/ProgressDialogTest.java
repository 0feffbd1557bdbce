package com.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ProgressDialogTest {

    /**
     * The demo opens its dialog and returns once the completion task has hidden it.
     */
    @Test(timeout = 10000)
    public void demoShowsItsDialogUntilTheTaskEnds() {
        final AtomicBoolean opened = new AtomicBoolean();
        // A WINDOW_OPENED event from a ProgressDialog shows that main really opened one.
        final AWTEventListener listener = e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof ProgressDialog) {
                opened.set(true);
            }
        };
        // Added before main and removed in finally, so later tests do not feed it.
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
        try {
            // Returns only after the dialog is hidden; the timeout bounds a dialog that never
            // closes.
            ProgressDialog.main(new String[0]);
        } finally {
            Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
        }
        assertTrue(opened.get());
    }

    /**
     * A dialog shown a second time runs its completion task again and closes again.
     */
    @Test(timeout = 10000)
    public void secondShowingRunsTheTaskAndCloses() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        SwingTestSupport.onEdt(() -> {
            // The last argument is the completion task; it counts how often it runs.
            final ProgressDialog dialog = new ProgressDialog((BaseFrame)null, "Test", false, "Working", null,
                    false, null, () -> runs.incrementAndGet());
            // Both calls run on the event thread and each must return for the test to end, so each
            // showing has to close by itself.
            dialog.setVisible(true);
            dialog.setVisible(true);
            dialog.dispose();
        });
        assertEquals(2, runs.get());
    }
}
