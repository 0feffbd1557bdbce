package com.ui.widgets;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;

import org.junit.Test;

public class ListTableModelTest {

    /**
     * One column whose value is the entry itself.
     */
    private static class Model extends ListTableModel<String> {
        public int getColumnCount() { return 1; }
        public Object getValueAt(int row, int column) { return entryAt(row); }
        protected int getColumnWidth(int col) { return 100; }
        protected int getColumnMinWidth(int col) { return 10; }
        public String createEntry() { return ""; }
        public int editColumn() { return 0; }
        public boolean isValid(CellEditorHost editor, String text, Object currentModelValue) { return true; }
    }

    /**
     * Clearing a sorted table empties its view, and rows appended later show.
     */
    @Test
    public void clearEmptiesASortedTable() throws Exception {
        final Model model = new Model();
        final JTable table = new JTable(model);
        SwingTestSupport.onEdt(() -> {
            // The sorter is set and sorted before any row exists, so append and clear both go
            // through a sorted view.
            table.setAutoCreateRowSorter(true);
            table.getRowSorter().toggleSortOrder(0);
            model.append("b");
            model.append("a");
            model.append("c");
            // The view must drop the three rows. The last check shows that the sorter counts the
            // two new rows and none of the old.
            model.clear();
            assertEquals(0, table.getRowCount());
            model.append("d");
            model.append("e");
            assertEquals(2, table.getRowCount());
            assertEquals(2, table.getRowSorter().getModelRowCount());
        });
    }
}
