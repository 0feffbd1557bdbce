/*
 * Combines a table cell renderer and a cell editor in one object, while subclasses build the
 * actual components. Rendering a focused cell schedules editCellAt on that cell for later and
 * focuses the editor, so keyboard focus alone starts editing. A Boolean value also serves as an
 * enabled flag: false disables the rendered component, or hands the cell to an override renderer
 * when one is set. Editor listeners are kept in a list and told of stop and cancel, and the editor
 * value is always null.
 */
package com.ui.widgets;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class CellRendererEditor implements TableCellRenderer, TableCellEditor
{
    private List<CellEditorListener> cellEditorListeners = new ArrayList<CellEditorListener>();
    /**
     * Used only for cells whose value is Boolean false, and passed an empty string instead of the
     * value.
     */
    private TableCellRenderer overrideRenderer = null;

    public void setOverrideRenderer(TableCellRenderer overrideRenderer) {
      this.overrideRenderer = overrideRenderer;
    }

    public Component getTableCellRendererComponent(final JTable table, Object value,
                                                   boolean isSelected, final boolean hasFocus, final int row, final int column)
    {
        boolean enabled = true;
        // Any other value, including null, renders as enabled.
        if (value != null && value instanceof Boolean) {
          enabled = ((Boolean)value).booleanValue();
          if (overrideRenderer != null && !enabled) {
            return overrideRenderer.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
          }
        }

        if (hasFocus) {
            // Start editing the focused cell once rendering is done
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // A cell that cannot be edited gets no editor, so there is nothing to focus.
                    if (table.editCellAt(row, column)) {
                        table.getEditorComponent().requestFocus();
                    }
                }
            });
        }

        // The enabled state is set again on every call, so a component reused across cells always
        // matches the current cell.
        Component renderer = createRendererComponent(value, isSelected, hasFocus);
        renderer.setEnabled(enabled);
        return renderer;
    }

    /**
     * Table, row and column are ignored; only the value and the selection state reach the
     * subclass.
     */
    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, final int row, final int column)
    {
        return createEditorComponent(value, isSelected);
    }

    public void reset()
    {
    }

    public synchronized void addCellEditorListener(CellEditorListener cellEditorListener)
    {
        cellEditorListeners.add(cellEditorListener);
    }

    public synchronized void cancelCellEditing()
    {
        ChangeEvent event = new ChangeEvent(this);
        // Loops over a copy, so a listener may remove itself during its callback without
        // disturbing the loop.
        for (CellEditorListener item : new ArrayList<CellEditorListener>(cellEditorListeners)) {
            item.editingCanceled(event);
        }
    }

    /**
     * Every event can start editing, single clicks included.
     */
    public boolean isCellEditable(EventObject event)
    {
        return true;
    }

    public synchronized void removeCellEditorListener(CellEditorListener cellEditorListener)
    {
        cellEditorListeners.remove(cellEditorListener);
    }

    public Object getCellEditorValue()
    {
        return null;
    }

    /**
     * Always reports success, so a stop request is never refused.
     */
    public synchronized boolean stopCellEditing()
    {
        ChangeEvent event = new ChangeEvent(this);
        for (CellEditorListener item : new ArrayList<CellEditorListener>(cellEditorListeners)) {
            item.editingStopped(event);
        }
        return true;
    }

    /**
     * Any non-mouse event, such as a key press, selects the cell.
     */
    public boolean shouldSelectCell(EventObject event)
    {
        // Mouse drags do not select the cell
        if (event instanceof MouseEvent) {
            return ((MouseEvent)event).getID() != MouseEvent.MOUSE_DRAGGED;
        }
        return true;
    }
    
    protected abstract Component createRendererComponent(Object object, boolean isSelected, boolean hasFocus);
    protected abstract Component createEditorComponent(Object object, boolean isSelected);
}
