package com.grid.treetable;

import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTableModel;

import java.util.Collections;
import java.util.List;

/**
 * Tree table model of a TableModelDefinition: its columns come from getColumns(), its cells from
 * the StyledRow column methods. Rows move among their siblings.
 */
public class StyledTreeTableModel extends TreeTableModel<Row> {

    private final TableModelDefinition definition;

    public StyledTreeTableModel(final TableModelDefinition definition) {
        this.definition = definition;
    }

    public int getColumnCount() {
        // Count, names and classes are all read from the definition on each call.
        return definition.getColumns().length;
    }

    @Override
    public String getColumnName(final int column) {
        return definition.getColumns()[column].getColumnDef().getHeader();
    }

    @Override
    public Class<?> getColumnClass(final int column) {
        return definition.getColumns()[column].getColumnDef().getValueClass();
    }

    public void moveUpRow(final Row row) {
        moveRow(row, -1);
    }

    public void moveDownRow(final Row row) {
        moveRow(row, 1);
    }

    /**
     * Swaps the row with its sibling before (-1) or after (1) it; at either end nothing moves.
     */
    private void moveRow(final Row row, final int direction) {
        final List<?> siblings = row.getParent().getChildren();
        final int index = siblings.indexOf(row);
        // With three siblings, moving index 2 down gives 3, which is out of range, so nothing
        // happens.
        if (index + direction < 0 || index + direction >= siblings.size()) {
            return;
        }
        // The parent's child list is swapped in place; the model's rows follow only after
        // rebuild().
        Collections.swap(siblings, index, index + direction);
        rebuild();
        // An update keeps the table's selection, which the caller rebuilds row by row.
        fireTableRowsUpdated(0, getRowCount() - 1);
    }
}
