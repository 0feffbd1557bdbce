package com.ui.widgets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ListDialogTest {

    /**
     * A dialog shown again after a row was chosen starts with no selection and OK disabled.
     */
    @Test(timeout = 10000)
    public void showingAgainStartsWithOkDisabled() throws Exception {
        final AtomicReference<ListDialog<String>> dialog = new AtomicReference<ListDialog<String>>();
        SwingTestSupport.onEdt(() -> dialog.set(new ListDialog<String>((BaseFrame)null, Arrays.asList("a", "b"),
                "List", "Items", 300, 200)));
        SwingUtilities.invokeLater(() -> dialog.get().setVisible(true));
        // The list showing marks the dialog as open.
        final JList first = SwingTestSupport.waitFor(JList.class);
        SwingTestSupport.onEdt(() -> {
            // First showing: a row is chosen and OK is pressed.
            first.setSelectedIndex(0);
            dialog.get().getOkButton().doClick();
        });

        SwingUtilities.invokeLater(() -> dialog.get().setVisible(true));
        SwingTestSupport.waitFor(JList.class);
        final AtomicBoolean okEnabled = new AtomicBoolean();
        SwingTestSupport.onEdt(() -> {
            // Read on the event thread while the dialog shows again, before Cancel closes it.
            okEnabled.set(dialog.get().getOkButton().isEnabled());
            dialog.get().getCancelButton().doClick();
        });
        assertFalse(okEnabled.get());
        // The row chosen in the first showing is not kept.
        assertNull(dialog.get().getSelectedItem());
    }
}
