package com.ui.widgets;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.Test;

public class TableListEditorTest {

    /**
     * One column backed by a one-element array, so a cell edit writes into the entry itself.
     */
    static class Model extends ListTableModel<String[]> {
        public int getColumnCount() { return 1; }
        public Object getValueAt(int row, int column) { return entryAt(row)[0]; }
        public boolean isCellEditable(int row, int column) { return true; }
        public void setValueAt(Object value, int row, int column) { entryAt(row)[0] = (String)value; }
        /**
         * Appends the entry itself and returns it with the text "new".
         */
        public String[] createEntry() {
            final String[] entry = { "new" };
            append(entry);
            return entry;
        }
        public int editColumn() { return 0; }
        protected int getColumnWidth(int col) { return 100; }
        protected int getColumnMinWidth(int col) { return 20; }
        public boolean isValid(CellEditorHost editor, String text, Object currentModelValue) { return true; }
    }

    static class Editor extends TableListEditor<String[]> {
        Editor() { super(null); build(); }
        protected EntryTableModel<String[]> createModel() { return new Model(); }
        protected boolean allowsEditing() { return true; }
    }

    /**
     * Reads through the model in row order; with no sorter, that is the order of the table rows.
     */
    private static String[] column(Editor editor) {
        final String[] values = new String[editor.getTable().getRowCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = (String)editor.getModel().getValueAt(i, 0);
        }
        return values;
    }

    /**
     * Add appends a row and starts editing it; the edit is stored, rows move and are removed.
     */
    @Test
    public void addsEditsMovesAndRemovesRows() throws Exception {
        final Editor editor = new Editor();
        SwingTestSupport.onEdt(() -> {
            // Add appends "new" and starts editing it. The editor's text is replaced with "one"
            // and committed.
            editor.addButton.doClick();
            ((JTextField)editor.getTable().getEditorComponent()).setText("one");
            editor.commitEdit();
            // Committed unchanged, so the second row keeps "new".
            editor.addButton.doClick();
            editor.commitEdit();
        });
        assertEquals(Arrays.asList("one", "new"), Arrays.asList(column(editor)));
        // The row added last stays selected.
        assertEquals(1, editor.getTable().getSelectedRow());

        // Editing an entry that is already there selects its row and adds none.
        SwingTestSupport.onEdt(() -> {
            // The entry in row 0 is already there: its row is selected and no row is added.
            editor.editEntry(((Model)editor.getModel()).entryAt(0));
            editor.commitEdit();
        });
        assertEquals(2, editor.getTable().getRowCount());
        assertEquals(0, editor.getTable().getSelectedRow());
        // Selects row 1 ("new") for the move.
        SwingTestSupport.onEdt(() -> editor.getTable().setRowSelectionInterval(1, 1));

        // [one, new] becomes [new, one], and the selection follows the moved row to 0.
        SwingTestSupport.onEdt(() -> editor.moveUpButton.doClick());
        assertEquals(Arrays.asList("new", "one"), Arrays.asList(column(editor)));
        assertEquals(0, editor.getTable().getSelectedRow());

        // Removes the selected row 0 ("new"), which leaves [one].
        SwingTestSupport.onEdt(() -> editor.removeButton.doClick());
        assertEquals(Arrays.asList("one"), Arrays.asList(column(editor)));
    }

    /**
     * Add in an editor whose table allows no editing appends the row and selects it, with no edit.
     */
    @Test
    public void addsRowsWhenEditingIsNotAllowed() throws Exception {
        final Editor editor = new Editor() {
            protected boolean allowsEditing() { return false; }
        };
        SwingTestSupport.onEdt(() -> editor.addButton.doClick());
        assertEquals(Arrays.asList("new"), Arrays.asList(column(editor)));
        assertEquals(0, editor.getTable().getSelectedRow());
        // No cell editor was opened.
        assertEquals(false, editor.getTable().isEditing());
    }
}
