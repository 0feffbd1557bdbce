/*
 * Stand-in for the grid library's DefaultExpandableRow (a commercial grid package that no
 * registry serves). Holds the parent and the live list of children; the cell methods are
 * overridden by the rows that a table shows.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

public abstract class DefaultExpandableRow implements ExpandableRow {

    private Expandable parent;
    private final List<Row> children = new ArrayList<Row>();

    public Expandable getParent() { return parent; }
    public void setParent(Expandable parent) { this.parent = parent; }

    /**
     * The live list: changing it changes the tree.
     */
    public List<?> getChildren() { return children; }

    public int getChildrenCount() { return children.size(); }

    public Object getChildAt(int index) { return children.get(index); }

    public int getChildIndex(Row child) { return children.indexOf(child); }

    public void addChild(Row child) {
        children.add(child);
        ((DefaultExpandableRow)child).setParent(this);
    }

    public void removeChild(Row child) {
        children.remove(child);
        ((DefaultExpandableRow)child).setParent(null);
    }

    public Object getValueAt(int columnIndex) { return null; }

    public void setValueAt(Object value, int columnIndex) {
    }

    public boolean isCellEditable(int columnIndex) { return false; }

    public Class<?> getCellClassAt(int columnIndex) { return Object.class; }

    public EditorContext getEditorContextAt(int columnIndex) { return null; }

    public CellStyle getCellStyleAt(int columnIndex) { return null; }
}
