/*
 * Tree table owned by a TableModelDefinition panel. Any cell edit is cancelled when a node expands
 * or collapses, and typing never starts an edit. Text cells start editing on a double-click, and
 * the panel is told whenever an editor is removed. The tree expansion column is kept only if the
 * panel enables it.
 */
package com.grid.treetable;

import com.jidesoft.grid.EditingNotStoppedException;
import com.jidesoft.grid.TextFieldCellEditor;
import com.jidesoft.grid.TreeTable;

import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellEditor;

/**
 * Empecher toute edition si le tree expand ou collapse
 */
public class ExpandableTreeTable extends TreeTable {

    // -----------------------------------------------------------------------
    // Members
    // -----------------------------------------------------------------------

    private TableModelDefinition panel;

    // -----------------------------------------------------------------------
    // Constructeurs
    // -----------------------------------------------------------------------

    public ExpandableTreeTable(final TableModelDefinition panel) {
        this.panel = panel;

        // Do not start editing on key strokes.
        putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        // Disable the built-in double-click handling.
        setDoubleClickEnabled(false);

        // The pending edit is cancelled rather than committed, since expanding or collapsing
        // changes the row positions.
        addTreeExpansionListener(new TreeExpansionListener() {

            @Override
            public void treeExpanded(TreeExpansionEvent e) {
                panel.cancelEditing();
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent e) {
                panel.cancelEditing();
            }
        });

        // Remove expansion column if needed
        if (!panel.isTreeColumnEnabled()) {
            // An expandable column of -1 means no column shows the tree handles.
            setExpandableColumn(-1);
        }
    }

    // -----------------------------------------------------------------------
    // Accesseurs
    // -----------------------------------------------------------------------

    public TableModelDefinition getTableSelector() { return panel; }

    // -----------------------------------------------------------------------
    // Actions
    // -----------------------------------------------------------------------

    @Override
    public void setCellEditor(TableCellEditor cellEditor) {

        int rowIndex = -1;
        if (cellEditor == null) {
            // The editing row is read before the superclass detaches the editor, so the panel gets
            // the row whose editor went away. When an editor is being installed, the row stays -1
            // and the panel is not called.
            rowIndex = this.getEditingRow();
        }
        super.setCellEditor(cellEditor);
        // The panel is null for any call made before the constructor has stored it, for example
        // from the superclass constructor.
        if (cellEditor == null && panel != null) {
            panel.onEditorRemoved(rowIndex);
        }
    }

    @Override
    public TableCellEditor getCellEditor(int rowIndex, int columnIndex) {
        // The click count is set again on every fetch, so any text-field editor returned here
        // starts on a double-click.
        final TableCellEditor editor = super.getCellEditor(rowIndex, columnIndex);
        if (editor instanceof TextFieldCellEditor) {
            // Text cells start editing on double-click only
            ((TextFieldCellEditor)editor).setClickCountToStart(2);
        }
        return editor;
    }

    @Override
    public void editingStopped(ChangeEvent e) {
        try {
            // If the library refuses to stop editing, the exception is ignored and the editor
            // stays open.
            super.editingStopped(e);
        }
        catch (EditingNotStoppedException x) {
            // Editing could not be stopped; ignore
        }
    }

}
