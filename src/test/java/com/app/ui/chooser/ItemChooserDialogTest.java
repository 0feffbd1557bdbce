package com.app.ui.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ui.widgets.BaseFrame;
import com.ui.widgets.SwingTestSupport;

/**
 * chooser.panel() returns ChooserPanel<?>, and each test casts it to ChooserPanel<Item>.
 */
@SuppressWarnings("unchecked")
public class ItemChooserDialogTest {

    static class Item implements RenamableItem {
        private String name;
        Item(String name) { this.name = name; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String toString() { return name; }
    }

    static class Chooser extends ItemChooserDialog<Item> {
        Chooser() { super((BaseFrame)null); }
        protected String getItemTypeName(boolean plural) { return plural ? "profiles" : "profile"; }
        protected Icon getItemIcon() { return null; }
        protected String getResourceKey() { return null; }
        protected String getDialogTitle() { return "Profiles"; }
        /**
         * The panel is found by searching the content pane, because the dialog gives no direct
         * access to it.
         */
        ChooserPanel<?> panel() { return SwingTestSupport.find(getContentPane(), ChooserPanel.class); }
        void clickOk() { getOkButton().doClick(); }
        void clickCancel() { getCancelButton().doClick(); }
    }

    private final Item first = new Item("first");
    private final Item second = new Item("second");
    private final List<Item> items = new ArrayList<Item>(Arrays.asList(first, second));

    @BeforeClass
    public static void bridge() {
        SwingTestSupport.installBridge();
    }

    /**
     * Shows the dialog in open mode; the action runs on the event thread once it is up.
     */
    private ChooserResult<Item> show(Chooser chooser, Runnable action) throws Exception {
        final AtomicReference<ChooserResult<Item>> result = new AtomicReference<ChooserResult<Item>>();
        // showDialog returns only after the dialog closes, so it runs on its own thread. The
        // AtomicReference carries the result back to the test thread.
        final Thread t = new Thread(() -> result.set(chooser.showDialog(DialogMode.OPEN, items)));
        t.start();
        // The action must not run before the dialog's panel exists.
        SwingTestSupport.waitFor(ChooserPanel.class);
        SwingTestSupport.onEdt(action);
        // The wait is limited to 5 seconds, so a dialog that never closes leaves the result null
        // and does not hang the run.
        t.join(5000);
        return result.get();
    }

    @Test
    public void choosingReturnsTheSelectedItem() throws Exception {
        final Chooser chooser = new Chooser();
        final ChooserResult<Item> result = show(chooser, () -> {
            ((ChooserPanel<Item>)chooser.panel()).setSelectedItem(second);
            // OK is clicked on the event thread right after the selection, so the selected item is
            // what the dialog returns.
            chooser.clickOk();
        });
        assertSame(second, result.getItem());
    }

    @Test
    public void cancellingReturnsAnEmptyResult() throws Exception {
        final Chooser chooser = new Chooser();
        final ChooserResult<Item> result = show(chooser, () -> {
            ((ChooserPanel<Item>)chooser.panel()).setSelectedItem(second);
            // Cancel discards the selection made just before it. The result is empty and its item
            // is null.
            chooser.clickCancel();
        });
        assertTrue(result.isEmpty());
        assertNull(result.getItem());
    }

    @Test
    public void renameAsksForTheNewName() throws Exception {
        final Chooser chooser = new Chooser();
        final ChooserResult<Item> result = show(chooser, () -> {
            ((ChooserPanel<Item>)chooser.panel()).setSelectedItem(first);
            // The rename button's click does not return while the name prompt is open. The prompt
            // is therefore answered from a separate thread, and that thread then cancels the
            // chooser.
            new Thread(() -> {
                try {
                    final JOptionPane pane = SwingTestSupport.waitFor(JOptionPane.class);
                    SwingTestSupport.onEdt(() -> {
                        pane.setInputValue("renamed");
                        pane.setValue(JOptionPane.OK_OPTION);
                    });
                    // Cancelling after the rename shows that a rename persists even when nothing
                    // is chosen. The result is empty, but the item and the changed flag are
                    // updated.
                    SwingTestSupport.onEdt(() -> chooser.clickCancel());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }).start();
            for (JButton b : SwingTestSupport.findAll(chooser.panel(), JButton.class)) {
                // The rename button is recognised only by its tooltip prefix. A button without a
                // tooltip is skipped.
                if (b.getToolTipText() != null && b.getToolTipText().startsWith("Rename")) {
                    b.doClick();
                }
            }
        });
        assertEquals("renamed", first.getName());
        assertTrue(chooser.isChanged());
        assertTrue(result.isEmpty());
    }
}
