package com.grid.treetable;

import com.app.common.NativeUiBridge;
import com.ui.widgets.ListEditorPanel;
import com.ui.widgets.SettingsPanel;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TextFieldCellEditor;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.validation.TableValidationObject;
import com.jidesoft.validation.ValidationObject;
import com.jidesoft.validation.ValidationResult;
import com.jidesoft.validation.Validator;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table with AddButton, RemoveButton, EditButton, MoveUpButton, MoveDownButton
 * @param <RowType> the type of the rows the table is made with
 */
public abstract class TableModelDefinition<RowType extends ExpandableRow> extends ListEditorPanel
implements ListSelectionListener
{

    // -----------------------------------------------------------------------
    // Constants
    // -----------------------------------------------------------------------

    private final static int MIN_COLUMN_WIDTH = 50;

    // -----------------------------------------------------------------------
    // Init JIDE stuff
    // -----------------------------------------------------------------------

    static {
        // Runs once when the class loads, before any table is built, so the JIDE default editors
        // and renderers are registered.
        CellEditorManager.initDefaultEditor();
        CellRendererManager.initDefaultRenderer();
    }

    // -----------------------------------------------------------------------
    // Members
    // -----------------------------------------------------------------------

    private ExpandableTreeTable table;
    /**
     * Replaced wholesale by rebuildModel. Do not cache it across setRows.
     */
    private StyledTreeTableModel model;

    // -----------------------------------------------------------------------
    // Constructeurs
    // -----------------------------------------------------------------------

    public TableModelDefinition(final Component host) {
        super(host);
    }

    // -----------------------------------------------------------------------
    // Abstract
    // -----------------------------------------------------------------------

    /**
     * @return an array of ColumnWrapper instances, one per column
     * The array length defines the number of colmns
     */
    public abstract ColumnWrapper[] getColumns();

    // -----------------------------------------------------------------------
    // Model creation
    // -----------------------------------------------------------------------

    protected StyledTreeTableModel createModel() {
        // Override this to supply a model subclass. It is called on every rebuild.
        return new StyledTreeTableModel(this);
    }

    protected void rebuildModel() {
        // setModel rebuilds the table's columns, so renderers, editors and widths must be applied
        // again after it.
        model = createModel();
        table.setModel(model);

        configureColumns();
    }

    // -----------------------------------------------------------------------
    // Optional parameters
    // -----------------------------------------------------------------------

    /**
     * Tests wether to keep the column where the tree is expanded.
     * If set to true, the table contains a tree column.
     *
     * @return default value false
     */
    public boolean isTreeColumnEnabled() { return false; }

    // -----------------------------------------------------------------------
    // Component
    // -----------------------------------------------------------------------

    @Override
    protected JComponent createListComponent() {
        // Returns the table created in createButtons, or null before that has run.
        return table;
    }

    // -----------------------------------------------------------------------
    // Implementation
    // -----------------------------------------------------------------------

    @Override
    protected boolean isActionAllowed() {
        // An action is allowed only when any open edit can be ended.
        return stopEditing();
    }

    @Override
    protected void createButtons() {

        // -- Component creation 

        table = new ExpandableTreeTable(this);
        // Sorting and column reordering are off, so column positions keep matching the
        // getColumns() order used by configureColumns.
        table.setSortable(false);
        table.getTableHeader().setReorderingAllowed(false);

        // Rows are at least 18 pixels tall, or taller when a label in the current font needs more.
        final int rowHeight = Math.max(new JLabel(" ").getPreferredSize().height, 18);
        table.setRowHeight(rowHeight);

        table.addValidator(new Validator() {

            // Set while a validation message is pending, so repeated validation during that time
            // does not show it again.
            boolean inhibitMessage;

            @Override public ValidationResult validating(ValidationObject valObj) {

                final TableValidationObject valTableObj = (TableValidationObject)valObj;
                final StyledRow row = (StyledRow)table.getRowAt(valTableObj.getRow());
                final ValidationResult result = row.validate(
                    valTableObj.getOldValue(), valTableObj.getNewValue(), 
                    valTableObj.getColumn(), TableModelDefinition.this);

                // The message appears only for an invalid result that has text. The result is
                // returned either way.
                if (!result.isValid() && result.getMessage() != null && !inhibitMessage) {

                    Component component;
                    final TableCellEditor cellEditor = table.getCellEditor();
                    if (cellEditor instanceof DefaultCellEditor) {
                        component = ((DefaultCellEditor)cellEditor).getComponent();
                    }
                    else if (cellEditor instanceof TextFieldCellEditor) {
                        component = ((TextFieldCellEditor)cellEditor).getTextField();                        
                    } 
                    else {
                        component = null;
                    }
                    
                    // A SettingsPanel host is first brought to the front of its dialog.
                    final Component host = TableModelDefinition.this.getComponent();
                    if (host instanceof SettingsPanel) {
                        ((SettingsPanel)host).showInOwner();
                    }

                    NativeUiBridge.getInstance().showMessage(
                        TableModelDefinition.this, result.getMessage(), JOptionPane.WARNING_MESSAGE);
                    
                    inhibitMessage = true;

                    // Bring focus back to the editor once the message is shown.
                    final Component editorComponent = component;
                    // Runs after the current event finishes. That clears the flag and sends focus
                    // back to the editor component, if there is one.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override public void run() {
                            inhibitMessage = false;
                            if (editorComponent != null) {
                                editorComponent.requestFocus();
                            }
                        }});

                }

                return result;
            }
        });

        // The table and model are built here, so both exist before the superclass creates its
        // buttons.
        rebuildModel();
        super.createButtons();
    }

    public void cancelEditing() {
        final CellEditor cellEditor = table.getCellEditor();
        if (cellEditor != null) {
            cellEditor.cancelCellEditing();
        }
    }

    public boolean stopEditing() {
        final CellEditor cellEditor = table.getCellEditor();
        // stopCellEditing can refuse, for example on failed validation. Success is judged by
        // whether the editor was actually removed.
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
            return (table.getCellEditor() == null);
        }
        return true;
    }

    /**
     * Configure columns
     */
    protected void configureColumns() {

        final TableColumnModel cm = table.getColumnModel();

        // Column i of the table gets getColumns()[i]. The model needs at least as many columns, or
        // getColumn throws.
        final ColumnWrapper columns[] = getColumns();
        
        for (int i = 0; i < columns.length; i++) {
            
            final ColumnSpec colSpec = columns[i].getColumnDef();
            final TableColumn column = cm.getColumn(i);

            // A null class leaves the column renderer or editor null, so the table falls back to
            // its defaults for the cell class.
            column.setCellRenderer(newInstanceOf(colSpec.getRendererClass()));
            column.setCellEditor(newInstanceOf(colSpec.getEditorClass()));
            
            column.setPreferredWidth(colSpec.getPreferredWidth());
            column.setMaxWidth(colSpec.getMaxWidth());
            // The minimum never drops below getMinColumnWidth(), which is 50 by default. A spec
            // minimum of 20 becomes 50.
            column.setMinWidth(Math.max(getMinColumnWidth(), colSpec.getMinWidth()));
        }
    }

    /**
     * Override this to change the lower bound on every column's minimum width.
     */
    protected int getMinColumnWidth() {
        return MIN_COLUMN_WIDTH;
    }

    /**
     * @param clazz a class that matches type V
     * @return an instance of class V, or throw
     */
    private <V> V newInstanceOf(final Class<V> clazz) {

        if (clazz == null) {
            return null;
        }

        try {
            // The class needs an accessible no-argument constructor. Any failure is rethrown as a
            // RuntimeException.
            return clazz.newInstance();
        }
        catch (Exception x) {
            throw new RuntimeException(x);
        }
    }

    @Override protected void addListeners() {
        super.addListeners();
        // Registered after the superclass listeners so selection changes also reach this panel.
        table.getSelectionModel().addListSelectionListener(this);
    }

    protected ExpandableTreeTable getTable() { return table; }
    protected StyledTreeTableModel getModel() { return model;
    }

    /**
     * Sets the rows
     * @param rows
     */
    public void setRows(final List<? extends RowType> rows) {        
        // The old model is discarded, the rows are loaded into a fresh one, and the buttons are
        // updated for the new state.
        rebuildModel();
        model.setOriginalRows(rows);        
        updateButtons();
    }

    /**
     * @return the rows
     */
    public List<RowType> getRows() {
        // Returns a new list holding only the root's direct children. Changing the list does not
        // change the model.
        return new ArrayList<RowType>((List<RowType>)getRootRow().getChildren());
    }

    protected ExpandableRow getRootRow() {
        return (ExpandableRow)model.getRoot();
    }

    protected TreeTableModel getTreeTableModel() {
        return model;
    }

    /**
     * Causes an existing row to be selected and displayed.
     * @param row the row to be selected
     */
    public void selectRow(final RowType row) {

        table.setSelectedRow(row);
        int rowIndex = table.getRowIndex(row);

        // The view scrolls only when the row has a table index.
        if (rowIndex > -1) {
            table.scrollRectToVisible(table.getCellRect(rowIndex, 0, true));
        }
    }

    protected void addRow(final RowType row) {
        model.addRow(row);
        table.setSelectedRow(row);
    }

    @Override
    protected void updateButtons() {

        int[] selectedRows = table.getSelectedRows();

        if (hasEditButton()) {
            // Edit needs exactly one selected row that allows editing.
            final boolean editEnabled = selectedRows.length == 1
                    && ((StyledRow)table.getRowAt(selectedRows[0])).isEditEnabled();
            getEditButton().setEnabled(editEnabled);
            getEditMenuItem().setEnabled(editEnabled);
        }

        getRemoveButton().setEnabled(selectedRows.length > 0);
        getRemoveMenuItem().setEnabled(selectedRows.length > 0);

        final boolean reorderEnabled = isContiguous(selectedRows)
                && allSameParent(selectedRows)
                && isSelectionAllowed(selectedRows);

        // selectedRows is indexed only once reorderEnabled holds. Up needs the first row not to be
        // the first child, and down needs the last row not to be the last child.
        final boolean MoveUpEnabled = reorderEnabled && getChildIndexAt(selectedRows[0]) > 0;
        final boolean MoveDownEnabled = reorderEnabled
                && getChildIndexAt(selectedRows[selectedRows.length - 1]) < (getChildCountAt(selectedRows[selectedRows.length - 1]) - 1);

        getMoveUpButton().setEnabled(MoveUpEnabled);
        getMoveUpMenuItem().setEnabled(MoveUpEnabled);
        getMoveDownButton().setEnabled(MoveDownEnabled);
        getMoveDownMenuItem().setEnabled(MoveDownEnabled);
    }

    /**
     * Return true if the given selection is allowed to process any action.
     * @param selectedRows selected row indices
     * @return true if the selection is valid. False otherwise. The default implementation always returns true.
     */
    protected boolean isSelectionAllowed(int[] selectedRows) {
        return true;
    }

    /**
     * Indicates whether all selected rows are sharing the same parent.
     * @return true if siblings, false otherwise.
     */
    private boolean allSameParent(int[] selectedRows) {
        Expandable last = null;
        for (int index : selectedRows) {
            Expandable current = ((StyledRow)table.getRowAt(index)).getParent();
            // Parents are compared by identity, and any difference means not all rows are
            // siblings.
            if ((last == null) || (last == current)) {
                last = current;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Get the parent children count at the specific row index.
     * @param rowIndex the row index
     * @return the parent children count.
     */
    private int getChildCountAt(int rowIndex) {
        final Row row = table.getRowAt(rowIndex);
        return row.getParent().getChildrenCount();
    }

    /**
     * Get the child index at the specified row index.
     * @param rowIndex  the row index.
     * @return the child index.
     */
    private int getChildIndexAt(int rowIndex) {
        final Row row = table.getRowAt(rowIndex);
        Expandable parent = row.getParent();
        return parent.getChildIndex(row);
    }

    /**
     * Is there some item of the list at the specified screen coordinates?
     */
    protected boolean isItemAt(Point p) {
        int rowIndex = table.rowAtPoint(p);
        if (rowIndex == -1) {
            return false;
        } else if (!table.getSelectionModel().isSelectedIndex(rowIndex)) {
            if (!stopEditing()) {
                return false;
            }
            table.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
        }
        return true;
    }

    /**
     * Removes all selected items from the list,
     * then selects a row near the lead of the removed selection.
     */
    protected void removeItems() {

        int[] selectedRows = table.getSelectedRows();
        int selectionSize = selectedRows.length;
        // The flag tells the confirmation whether more than one row is being removed.
        if (!confirmRemoval(selectionSize > 1)) {
            return;
        }

        // Track the ancestors of the lead selected row
        final LinkedHashMap<ExpandableRow, Integer> parentsAndChildIdxs = new LinkedHashMap<ExpandableRow, Integer>();
        final Row lastSelectedRow = table.getRowAt(table.getSelectionModel().getLeadSelectionIndex());

        // Walks up from the lead row, nearest ancestor first, storing for each ancestor the index
        // of its child on that path. The LinkedHashMap keeps that order for the selection pass
        // below.
        Row child = lastSelectedRow;
        ExpandableRow parent;
        while ((parent = (ExpandableRow)child.getParent()) != null) {
            parentsAndChildIdxs.put(parent, parent.getChildIndex(child));
            child = parent;
        }

        // Actually remove the row node
        for (int n = selectionSize - 1; n >= 0; n--) {
            int rowIndex = selectedRows[n];
            final Row row = table.getRowAt(rowIndex);
            model.removeRow(row);
        }

        // Select a row under the closest ancestor still in the tree
        for (Map.Entry<ExpandableRow, Integer> entry : parentsAndChildIdxs.entrySet()) {

            final ExpandableRow parentNode = entry.getKey();
            // Ancestors detached by the removal are skipped. The first ancestor still in the tree
            // decides the new selection.
            if (parentNode.getParent() == null && parentNode != getRootRow()) {
                continue;
            }
            Row nodeToSelect;

            if (parentNode.getChildrenCount() == 0) {
                // No children left: select the parent itself, unless it is the root.
                nodeToSelect = parentNode == getRootRow() ? null : parentNode;
            }
            else {
                // The old index is clamped to the last remaining child. Index 4 with 2 children
                // left selects child 1.
                final int childIdx = Math.min((int)entry.getValue(), parentNode.getChildrenCount() - 1);
                nodeToSelect = (Row)parentNode.getChildAt(childIdx);
            }
            // Now select!
            table.setSelectedRow(nodeToSelect);
            break;
        }
        onChanged();        
    }

    /**
     * Moves all selected items in the list up one row.
     */
    protected void moveUp() {

        final Row lastSelectedRow = table.getRowAt(table.getSelectionModel().getLeadSelectionIndex());
        int rowsSelected [] = table.getSelectedRows();

        // The selection is rebuilt from the moved rows' new indexes. Rows whose parent forbids
        // reordering end up unselected, and the lead returns to the original lead row.
        table.clearSelection();
        // Moving up runs top-down, and moveDown runs bottom-up, so adjacent selected rows never
        // swap with each other.
        for (int rowIndex  : rowsSelected) {
            StyledRow row = (StyledRow)table.getRowAt(rowIndex);
            Expandable parent = row.getParent();
            if (parent == getRootRow() || ((StyledRow)parent).isChildrenReorderingAllowed()) {
                model.moveUpRow(row);
                int newRowIndex = table.getRowIndex(row);
                table.getSelectionModel().addSelectionInterval(newRowIndex, newRowIndex);
            }
        }

        int newRowIndex = table.getRowIndex(lastSelectedRow);
        table.getSelectionModel().setLeadSelectionIndex(newRowIndex);

        onChanged();
    }

    /**
     * Moves all selected items in the list down one row.
     */
    protected void moveDown() {

        Row lastSelectedRow = table.getRowAt(table.getSelectionModel().getLeadSelectionIndex());
        int rowsSelected [] = table.getSelectedRows();

        table.clearSelection();
        for (int n = rowsSelected.length - 1; n >= 0; n--) {
            int rowIndex  = rowsSelected[n];
            StyledRow row = (StyledRow)table.getRowAt(rowIndex);
            Expandable parent = row.getParent();
            if (parent == getRootRow() || ((StyledRow)parent).isChildrenReorderingAllowed()) {
                model.moveDownRow(row);
                int newRowIndex = table.getRowIndex(row);
                table.getSelectionModel().addSelectionInterval(newRowIndex, newRowIndex);
            }
        }

        int newRowIndex = table.getRowIndex(lastSelectedRow);
        table.getSelectionModel().setLeadSelectionIndex(newRowIndex);

        onChanged();
    }

    @Override
    protected void styleScrollPane(JScrollPane pane) {
        super.styleScrollPane(pane);
        // The area below the last row gets the table's background colour.
        pane.getViewport().setBackground(UIManager.getColor("Table.background"));
    }

    /**
     * Hook called after an editor is removed, with the row that was being edited. It does nothing
     * by default.
     */
    public void onEditorRemoved(int rowIndex) {
    }

}
