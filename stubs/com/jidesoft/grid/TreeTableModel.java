/*
 * Stand-in for the grid library's TreeTableModel (a commercial grid package that no registry
 * serves). Holds the rows as a tree under an invisible root and shows, as table rows, every row
 * whose ancestors are all expanded, in tree order. Subclasses name the columns.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public abstract class TreeTableModel<T extends Row> extends AbstractTableModel {

    private final DefaultExpandableRow root = new DefaultExpandableRow() {};
    private final Set<Row> collapsed = new HashSet<Row>();
    private final List<Row> visibleRows = new ArrayList<Row>();

    public Object getRoot() { return root; }

    public void setOriginalRows(List<? extends T> rows) {
        for (Object child : new ArrayList<Object>(root.getChildren())) {
            root.removeChild((Row)child);
        }
        for (T row : rows) {
            root.addChild(row);
        }
        collapsed.clear();
        rebuild();
        fireTableDataChanged();
    }

    public void addRow(T row) {
        final int before = visibleRows.size();
        root.addChild(row);
        rebuild();
        final int first = visibleRows.indexOf(row);
        fireTableRowsInserted(first, first + visibleRows.size() - before - 1);
    }

    public void removeRow(T row) {
        final int first = visibleRows.indexOf(row);
        final int before = visibleRows.size();
        ((DefaultExpandableRow)row.getParent()).removeChild(row);
        rebuild();
        if (first >= 0) {
            fireTableRowsDeleted(first, first + before - visibleRows.size() - 1);
        }
    }

    public boolean isExpanded(Row row) {
        return !collapsed.contains(row);
    }

    /**
     * Shows or hides the children of the row.
     */
    public void setExpanded(Row row, boolean expanded) {
        if (expanded == isExpanded(row)) {
            return;
        }
        final int before = visibleRows.size();
        if (expanded) {
            collapsed.remove(row);
        } else {
            collapsed.add(row);
        }
        rebuild();
        final int index = visibleRows.indexOf(row);
        if (index >= 0 && visibleRows.size() > before) {
            fireTableRowsInserted(index + 1, index + visibleRows.size() - before);
        } else if (index >= 0 && visibleRows.size() < before) {
            fireTableRowsDeleted(index + 1, index + before - visibleRows.size());
        }
    }

    /**
     * @return the number of ancestors below the root, 0 for a top-level row
     */
    public int getLevel(Row row) {
        int level = 0;
        for (Expandable p = row.getParent(); p != null && p != root; p = p.getParent()) {
            level++;
        }
        return level;
    }

    public Row getRowAt(int rowIndex) {
        return rowIndex >= 0 && rowIndex < visibleRows.size() ? visibleRows.get(rowIndex) : null;
    }

    public int getRowIndex(Row row) {
        return visibleRows.indexOf(row);
    }

    /**
     * Lists the rows again after the tree changed; subclasses fire the table events.
     */
    protected void rebuild() {
        visibleRows.clear();
        addVisible(root);
    }

    private void addVisible(Expandable parent) {
        for (Object child : parent.getChildren()) {
            visibleRows.add((Row)child);
            if (child instanceof Expandable && isExpanded((Row)child)) {
                addVisible((Expandable)child);
            }
        }
    }

    public int getRowCount() {
        return visibleRows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return visibleRows.get(rowIndex).getValueAt(columnIndex);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        visibleRows.get(rowIndex).setValueAt(value, columnIndex);
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return visibleRows.get(rowIndex).isCellEditable(columnIndex);
    }
}
