package com.A.A.B.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import com.ui.widgets.SwingTestSupport;

public class CellEditorsTest {

    /**
     * Editor with a single chooser button after the field; its action puts "chosen" in the field.
     */
    static class ChooserEditor extends AccessoryCellEditor implements ActionListener {
        String chosen = "chosen";
        protected void addAccessoriesBefore(List<JComponent> accessories) { }
        protected void addAccessoriesAfter(List<JComponent> accessories) {
            accessories.add(createChooserButton(this, "Choose", KEYSTROKE_INVOKE));
        }
        public void actionPerformed(ActionEvent e) { getTextField().setText(chosen); }
    }

    private static JTable table(Object value) {
        // One-cell table, so every edit in these tests is at row 0, column 0.
        return new JTable(new DefaultTableModel(new Object[][] { { value } }, new Object[] { "value" }));
    }

    /**
     * The text field sits in a panel beside a "..." button; typed or chosen text is stored.
     */
    @Test
    public void accessoryEditorStoresTheFieldText() throws Exception {
        final JTable table = table("old");
        final ChooserEditor editor = new ChooserEditor();
        table.getColumnModel().getColumn(0).setCellEditor(editor);
        SwingTestSupport.onEdt(() -> {
            assertTrue(table.editCellAt(0, 0));
            assertEquals("old", editor.getTextField().getText());
            // The button is looked up inside the editor component, so this also checks that it
            // sits beside the field.
            SwingTestSupport.find((JComponent)table.getEditorComponent(), JButton.class).doClick();
            // Stopping the edit is what commits the field text to the table model.
            editor.stopCellEditing();
        });
        assertEquals("chosen", table.getValueAt(0, 0));
    }

    /**
     * The combo cannot be typed into; picking an item ends the edit with that value.
     */
    @Test
    public void readOnlyComboStoresThePickedItem() throws Exception {
        final JTable table = table("one");
        final ReadOnlyComboCellEditor editor = new ReadOnlyComboCellEditor(
            new DefaultComboBoxModel(new Object[] { "one", "two" }));
        table.getColumnModel().getColumn(0).setCellEditor(editor);
        SwingTestSupport.onEdt(() -> {
            assertTrue(table.editCellAt(0, 0));
            final JComboBox combo = SwingTestSupport.find((JComponent)table.getEditorComponent(), JComboBox.class);
            assertEquals(false, combo.isEditable());
            // No stopCellEditing call: the selection alone must store the value and end the edit,
            // as the two asserts below check.
            combo.setSelectedItem("two");
        });
        assertEquals("two", table.getValueAt(0, 0));
        assertEquals(false, table.isEditing());
    }
}
