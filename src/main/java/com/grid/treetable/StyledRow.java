package com.grid.treetable;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.validation.ValidationResult;

/**
 * @param <ColumnType> this is an enum implementation that lists all available columns
 */
public abstract class StyledRow<ColumnType extends Enum<ColumnType> & ColumnWrapper> 
extends DefaultExpandableRow {

    // -----------------------------------------------------------------------
    // Abstract
    // -----------------------------------------------------------------------

    public boolean isChildrenReorderingAllowed() { return true; }
    /**
     * Subclasses map each enum column to a cell value and name the enum class used for index
     * lookups.
     */
    protected abstract Object getValueAt(final ColumnType column);
    protected abstract Class<ColumnType> getColumnClass();

    // -----------------------------------------------------------------------
    // Optional overrides
    // -----------------------------------------------------------------------

    /**
     * Indicates whether the row can be edited.
     * If false, Edit button and MenuItem will be disabled.
     * @return true for editability
     */
    public boolean isEditEnabled() { return true; }

    /**
     * Sets the value of the cell in the given column.
     */
    protected void setValueAt(final Object aValue, final ColumnType column) {
    }

    /**
     * @return true if the specified columns' cells are eligible for edit
     */
    protected boolean isCellEditable(final ColumnType column) {
        return false;
    }

    // -----------------------------------------------------------------------
    // Implementation
    // -----------------------------------------------------------------------

    /**
     * @return true if the given cell is eligible for edit
     */
    public final boolean isCellEditable(final int columnIndex) {
        // Every int-index method resolves the column through getColumn, so an unknown index
        // throws.
        return isCellEditable(getColumn(columnIndex));
    }

    /**
     * @return the object that fits in the given cell
     */
    public final Object getValueAt(final int columnIndex) {
        return getValueAt(getColumn(columnIndex));
    }

    /**
     * Sets the value of the cell at the given column index.
     */
    public final void setValueAt(final Object aValue, final int columnIndex) {
        setValueAt(aValue, getColumn(columnIndex));
    }

    /**
     * @return the enum (ColumnType) that matches the given column index
     */
    protected ColumnType getColumn(final int columnIndex) {

        // The column index must equal the enum ordinal, so the constants must be declared in
        // getColumns() order. The exception message is the index that failed.
        final ColumnType[] enumConstants = getColumnClass().getEnumConstants();

        for (ColumnType v : enumConstants) {
            if (v.ordinal() == columnIndex) {
                return v;
            }
        }

        throw new RuntimeException(String.valueOf(columnIndex));
    }

    public final Class<?> getCellClassAt(final int columnIndex) {
        return getCellClassAt(getColumn(columnIndex));
    }

    protected Class<?> getCellClassAt(ColumnType column) {
        // By default the cell class comes from the column's spec.
        return column.getColumnDef().getValueClass();
    }

    // -----------------------------------------------------------------------
    // Validate
    // -----------------------------------------------------------------------

    public final ValidationResult validate(
        final Object oldValue, final Object newValue, 
        final int columnIndex, final TableModelDefinition parentPanel) {
        // Validation by default accepts every value. Override the enum overload to reject one.
        return validate(oldValue, newValue, getColumn(columnIndex), parentPanel);
    }

    protected ValidationResult validate(
        final Object oldValue, final Object newValue, 
        final ColumnType column, final TableModelDefinition parentPanel) {
        return ValidationResult.OK;
    }

    // -----------------------------------------------------------------------
    // EDITOR CONTEXT
    // -----------------------------------------------------------------------
    
    /**
     * @param columnIndex
     *            the column where we want to register the editor
     * @return the row's {@link EditorContext} for the column, or else the column's one
     */
    public final EditorContext getEditorContextAt(int columnIndex) {
        
        final ColumnType column = getColumn(columnIndex);
        // A row-specific context wins. null falls back to the column spec's context, which may
        // itself be null.
        EditorContext editorContext = getEditorContextAt(column); 
        if (editorContext == null) {
            editorContext = column.getColumnDef().getEditorContext();
        }
        return editorContext;
    }
    
    /**
     * Returns an editor context for the given column.<br/>
     * If null is returned, the column's editor context is used.
     * 
     * @param column
     * 
     * @return the editor context, or null
     */
    protected EditorContext getEditorContextAt(final ColumnType column) {
        return null;
    }
    
    // -----------------------------------------------------------------------
    // DEFAULT TABLE CELL OVERRIDE
    // -----------------------------------------------------------------------

    public final CellStyle getCellStyleAt(final int columnIndex) {
        return getCellStyleAt(getColumn(columnIndex));
    }

    protected CellStyle getCellStyleAt(final ColumnType column) {
        // null means the row has no specific style for this column.
        return null;
    }

}
