/*
 * Describes one tree-table column through chainable setters that each return the same instance.
 * TableModelDefinition's configureColumns instantiates the renderer and editor classes through
 * their no-argument constructors and applies the three widths. StyledRow takes the value class and
 * the editor context from here.
 */
package com.grid.treetable;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.EditorContext;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ColumnSpec {

    // -----------------------------------------------------------------------
    // Init
    // -----------------------------------------------------------------------

    // null values are default values
    private String header = "";
    /**
     * Returned by StyledRow.getCellClassAt unless a row overrides it.
     */
    private Class valueClass = Object.class;
    /**
     * A null class leaves the column's renderer or editor unset, so the table falls back to its
     * class-based default.
     */
    private Class<? extends TableCellRenderer> rendererClass = null;
    private Class<? extends TableCellEditor> editorClass = null;
    /**
     * Used by StyledRow.getEditorContextAt when the row supplies none.
     */
    private EditorContext editorContext;
    private boolean filterable = false;

    private int preferredWidth = 100;
    private int maxWidth = Integer.MAX_VALUE;
    /**
     * configureColumns uses the larger of this and the panel's minimum width, 50 unless
     * getMinColumnWidth is overridden, so smaller values have no effect there.
     */
    private int minWidth = 0;

    private CellStyle cellStyle;

    // -----------------------------------------------------------------------
    // Accesseurs
    // -----------------------------------------------------------------------

    public String getHeader() { return header; }
    public ColumnSpec setHeader(final String header) {
        this.header = header;
        return this;
    }

    public Class getValueClass() { return valueClass; }
    public ColumnSpec setValueClass(final Class<?> valueClass) {
        this.valueClass = valueClass;
        return this;
    }

    public Class<? extends TableCellRenderer> getRendererClass() { return rendererClass; }
    public ColumnSpec setRendererClass(final Class<? extends TableCellRenderer> rendererClass) {
        this.rendererClass = rendererClass;
        return this;
    }

    public Class<? extends TableCellEditor> getEditorClass() { return editorClass; }
    public ColumnSpec setEditorClass(final Class<? extends TableCellEditor> editorClass) {
        this.editorClass = editorClass;
        return this;
    }

    public boolean isFilterable() { return filterable; }
    public ColumnSpec setFilterable(final boolean filterable) {
        this.filterable = filterable;
        return this;
    }

    public int getPreferredWidth() { return preferredWidth; }
    public ColumnSpec setPreferredWidth(final int preferredWidth) {
        this.preferredWidth = preferredWidth;
        return this;
    }

    /**
     * Sets the preferred and maximum width to the same value. The minimum is untouched, so the
     * column can still shrink down to it.
     */
    public ColumnSpec setWidths(final int width) {
        setPreferredWidth(width);
        setMaxWidth(width);
        return this;
    }

    public int getMaxWidth() { return maxWidth; }
    public ColumnSpec setMaxWidth(final int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public int getMinWidth() { return minWidth; }
    public ColumnSpec setMinWidth(final int minWidth) {
        this.minWidth = minWidth;
        return this;
    }

    public EditorContext getEditorContext() { return editorContext; }
    public ColumnSpec setEditorContext(final EditorContext editorContext) {
        this.editorContext = editorContext;
        return this;
    }

    public CellStyle getCellStyle() { return cellStyle; }
    public ColumnSpec setCellStyle(final CellStyle cellStyle) {
        this.cellStyle = cellStyle;
        return this;
    }

}
