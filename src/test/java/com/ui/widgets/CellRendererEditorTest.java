package com.ui.widgets;

import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class CellRendererEditorTest {

    /**
     * Rendering the focused cell of a column the model does not let edit throws nothing on the
     * event thread.
     */
    @Test
    public void rendersFocusedCellThatCannotBeEdited() throws Exception {
        final CellRendererEditor cells = new CellRendererEditor() {
            protected Component createRendererComponent(Object object, boolean isSelected, boolean hasFocus) {
                return new JLabel(String.valueOf(object));
            }
            protected Component createEditorComponent(Object object, boolean isSelected) {
                return new JTextField(String.valueOf(object));
            }
        };
        // A one-cell model whose cells can never be edited.
        final JTable table = new JTable(new DefaultTableModel(new Object[][] { { "a" } }, new Object[] { "A" }) {
            public boolean isCellEditable(int row, int column) { return false; }
        });
        final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
        SwingTestSupport.onEdt(() -> {
            // Set on the EDT before rendering, so an exception thrown there by work the renderer
            // queues is recorded instead of only printed.
            Thread.currentThread().setUncaughtExceptionHandler((t, e) -> thrown.set(e));
            // hasFocus is true for cell 0,0, the case that queues an edit.
            cells.getTableCellRendererComponent(table, "a", false, true, 0, 0);
        });
        // The edit was queued behind the renderer call; this runs after it.
        SwingTestSupport.onEdt(() -> Thread.currentThread().setUncaughtExceptionHandler(null));
        assertNull(thrown.get());
    }
}
