package com.ui.widgets;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class BaseDialog2Test {

    static class Plain extends BaseDialog2 {
        /**
         * No owner frame. Being modal, setVisible(true) blocks until the dialog closes.
         */
        Plain() { super((BaseFrame)null); setModal(true); }
        protected int getContentWidth() { return 200; }
        protected int getContentHeight() { return 100; }
    }

    /**
     * A shown modal dialog that is disposed is no longer the top dialog.
     */
    @Test(timeout = 10000)
    public void disposingAShownModalDialogTakesItOffTheTop() throws Exception {
        final AtomicReference<Plain> dialog = new AtomicReference<Plain>();
        SwingTestSupport.onEdt(() -> {
            dialog.set(new Plain());
            dialog.get().setBounds(dialog.get().getCenteredBounds());
        });
        // Must not run through onEdt, since a modal setVisible would block it. The test thread
        // polls isShowing instead, bounded by the ten-second timeout.
        SwingUtilities.invokeLater(() -> dialog.get().setVisible(true));
        while (!dialog.get().isShowing()) {
            Thread.sleep(20);
        }
        SwingTestSupport.onEdt(() -> assertSame(dialog.get(), BaseDialog2.getTopDialog()));
        SwingTestSupport.onEdt(() -> dialog.get().dispose());
        // Checked after dispose has run on the EDT.
        assertNotSame(dialog.get(), BaseDialog2.getTopDialog());
    }
}
