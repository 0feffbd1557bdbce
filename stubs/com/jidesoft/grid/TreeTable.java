/*
 * Stand-in for the grid library's TreeTable (a commercial grid package that no registry serves).
 * A JTable over a TreeTableModel: the expandable column shows each row indented by its level,
 * with a handle that expands or collapses the row's children; validators check each edited value
 * before it is stored.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

import com.jidesoft.validation.TableValidationObject;
import com.jidesoft.validation.ValidationResult;
import com.jidesoft.validation.Validator;

public class TreeTable extends JTable {

    private static final int INDENT = 16;

    private boolean doubleClickEnabled = true;
    private int expandableColumn = 0;
    private final List<TreeExpansionListener> expansionListeners = new ArrayList<TreeExpansionListener>();
    private final List<Validator> validators = new ArrayList<Validator>();

    private final JPanel treeCell = new JPanel(new BorderLayout());
    private final JLabel handle = new JLabel();

    public void setDoubleClickEnabled(boolean enabled) { doubleClickEnabled = enabled; }

    /**
     * @param column the model column that shows the tree, or -1 for none
     */
    public void setExpandableColumn(int column) {
        expandableColumn = column;
        repaint();
    }

    public void addTreeExpansionListener(TreeExpansionListener listener) {
        expansionListeners.add(listener);
    }

    /**
     * Rows always keep their tree order: this stand-in does not sort.
     */
    public void setSortable(boolean sortable) {
    }

    public void addValidator(Validator validator) {
        validators.add(validator);
    }

    private TreeTableModel<?> getTreeTableModel() {
        return (TreeTableModel<?>)getModel();
    }

    public Row getRowAt(int rowIndex) {
        return getTreeTableModel().getRowAt(rowIndex);
    }

    public int getRowIndex(Row row) {
        return getTreeTableModel().getRowIndex(row);
    }

    public void setSelectedRow(Row row) {
        final int index = row == null ? -1 : getRowIndex(row);
        if (index < 0) {
            clearSelection();
        } else {
            setRowSelectionInterval(index, index);
        }
    }

    public void setExpanded(Row row, boolean expanded) {
        if (row instanceof Expandable && getTreeTableModel().isExpanded(row) != expanded) {
            getTreeTableModel().setExpanded(row, expanded);
            final TreeExpansionEvent e = new TreeExpansionEvent(this, new TreePath(row));
            for (TreeExpansionListener l : new ArrayList<TreeExpansionListener>(expansionListeners)) {
                if (expanded) {
                    l.treeExpanded(e);
                } else {
                    l.treeCollapsed(e);
                }
            }
        }
    }

    private boolean hasChildren(Row row) {
        return row instanceof Expandable && ((Expandable)row).getChildrenCount() > 0;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        final Component c = super.prepareRenderer(renderer, row, column);
        if (convertColumnIndexToModel(column) != expandableColumn) {
            return c;
        }
        final Row r = getRowAt(row);
        Icon icon = null;
        if (hasChildren(r)) {
            icon = UIManager.getIcon(getTreeTableModel().isExpanded(r) ? "Tree.expandedIcon" : "Tree.collapsedIcon");
        }
        final int level = getTreeTableModel().getLevel(r);
        handle.setIcon(icon);
        handle.setBorder(new EmptyBorder(0, level * INDENT, 0, 0));
        handle.setPreferredSize(new Dimension((level + 1) * INDENT, 0));
        treeCell.removeAll();
        treeCell.add(handle, BorderLayout.WEST);
        treeCell.add(c, BorderLayout.CENTER);
        treeCell.setBackground(c.getBackground());
        return treeCell;
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && toggleAt(e)) {
            e.consume();
            return;
        }
        super.processMouseEvent(e);
    }

    /**
     * A press on the handle, or a double-click on the row when enabled, expands or collapses it.
     */
    private boolean toggleAt(MouseEvent e) {
        final int row = rowAtPoint(e.getPoint());
        final int column = columnAtPoint(e.getPoint());
        if (row < 0 || column < 0 || !hasChildren(getRowAt(row))) {
            return false;
        }
        final Row r = getRowAt(row);
        final boolean onHandle = convertColumnIndexToModel(column) == expandableColumn
            && e.getX() - getCellRect(row, column, false).x < (getTreeTableModel().getLevel(r) + 1) * INDENT;
        if (!onHandle && !(doubleClickEnabled && e.getClickCount() == 2)) {
            return false;
        }
        setExpanded(r, !getTreeTableModel().isExpanded(r));
        return true;
    }

    /**
     * Asks each validator about the edited value before it is stored. A refused value leaves the
     * editor open and throws EditingNotStoppedException.
     */
    @Override
    public void editingStopped(ChangeEvent e) {
        final TableCellEditor editor = getCellEditor();
        if (editor != null) {
            final int row = getEditingRow();
            final int column = convertColumnIndexToModel(getEditingColumn());
            final TableValidationObject event = new TableValidationObject(
                this, getModel().getValueAt(row, column), editor.getCellEditorValue(), row, column);
            for (Validator validator : validators) {
                final ValidationResult result = validator.validating(event);
                if (!result.isValid()) {
                    throw new EditingNotStoppedException(result.getMessage());
                }
            }
        }
        super.editingStopped(e);
    }
}
