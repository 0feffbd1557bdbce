/*
 * Stand-in for the grid library's Row (a commercial grid package that no registry serves).
 * A row of a TreeTableModel: its parent and its cells by column index.
 */
package com.jidesoft.grid;

public interface Row {

    Expandable getParent();

    Object getValueAt(int columnIndex);

    void setValueAt(Object value, int columnIndex);

    boolean isCellEditable(int columnIndex);
}
