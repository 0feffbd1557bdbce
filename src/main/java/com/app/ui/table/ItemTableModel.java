/*
 * Presents each item of getAllItems as a row of status icon, key, value and reset button; a row
 * counts as overridden when getCustomItems holds an item with the same key. Edits arrive through
 * one shared text cell editor. editingStopped stores a value that differs from the default as a
 * new custom item, and drops the override when the value equals the default. The reset button, the
 * popup actions and resetAll remove overrides, and each of these paths calls saveChanges.
 * configureTable must run before any editing or reset, since it stores the table and builds the
 * reset button.
 */
package com.app.ui.table;

import com.ui.widgets.CellEditorHost;
import com.ui.widgets.ResetButton;
import com.ui.widgets.TableRenderers;
import com.A.A.B.undo.UndoTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The model for a table with key-value pairs whose values can be overridden.
 * Each row corresponds to an {@link EditableItem} of {@link #getAllItems()};
 * overridden values are kept as items of {@link #getCustomItems()}. The model
 * handles the cell rendering and editing and calls {@link #saveChanges()}
 * after each change.
 */
public abstract class ItemTableModel<T extends EditableItem> extends AbstractTableModel implements ActionListener, CellEditorHost.ModelListener, CellEditorListener {
    // columns: status icon, key, value text and reset button
    private static final int COLUMN_COUNT = 4;

    /**
     * Column indexes; COL_VALUE is public so the panel can aim edits and column selection at it.
     */
    private static final int COL_STATUS = 0;
    private static final int COL_NAME = 1;
    public static final int COL_VALUE = 2;
    private static final int COL_CUSTOM = 3;

    // column widths; the status and reset columns have a fixed width
    private static final int STATUS_WIDTH = 20;
    private static final int NAME_WIDTH = 150;
    private static final int VALUE_WIDTH = 300;
    private static final int CUSTOM_WIDTH = 80;
    /**
     * Lower width bound for the two text columns, which, unlike the status and reset columns, may
     * be resized.
     */
    private static final int MIN_TEXT_WIDTH = 50;

    private TableRenderers.CellRenderer valueRenderer = new TableRenderers.CellRenderer(COL_VALUE, false, false);
    private TableRenderers.IconCellRenderer defaultRenderer = new TableRenderers.IconCellRenderer();

    private ResetButton resetButton;
    /**
     * One text editor serves every value cell; this model is passed as its model listener, so
     * isValid is asked about its input.
     */
    private CellEditorHost cellEditor = new CellEditorHost(new UndoTextField(), this);
    private JTable table;

    {
        // Runs for every constructor, so editingStopped is always notified by cellEditor.
        cellEditor.addCellEditorListener(this);
    }

    protected abstract List<T> getAllItems();

    protected abstract List<T> getCustomItems();

    protected abstract String getNameColumnTitle();

    protected abstract String getValueColumnTitle();

    protected abstract boolean isValidValue(String value);

    protected abstract Icon getDefaultIcon();

    protected abstract Icon getCustomIcon();

    /**
     * @return a new instance of the object implementing {@link EditableItem}
     *         that correspond to table rows
     */
    protected abstract T newItem();

    /**
     * The callback method that tells models of this table to save their current
     * state.
     */
    protected abstract void saveChanges();

    public ItemTableModel() {
    }

    public void editingCanceled(ChangeEvent e) {
    }

    public void editingStopped(ChangeEvent e) {
        List<T> data = getAllItems();
        // Events from other editors, and a null item list, are ignored. The row is taken from the
        // table selection, so the edited row must be the selected one.
        if (e.getSource() == cellEditor && data != null) {
            T it = data.get(table.getSelectedRow());
            String key = it.getKey();
            // replace all escaped returns
            String text = ((String) cellEditor.getCellEditorValue()).replaceAll("\\\\n", "\n");
            // The text has already had each two-character backslash-n turned into a line break,
            // reversing getValueAt, so a cell showing a\nb stores a two-line value. Text equal to
            // the default needs no override, and the else branch removes any existing one.
            // Otherwise the old override for the key is removed first, so this path leaves one
            // custom item per key.
            if (!text.equals(it.getDefaultValue())) {
                removeCustom(key);
                it = newItem();
                it.setKey(key);
                it.setValue(text);
                getCustomItems().add(it);
                saveChanges();
                fireTableDataChanged();
            } else {
                resetSelected();
            }
        }
    }

    public boolean isValid(CellEditorHost host, String newText, Object old) {
        // Rejected text puts the old value back into the cell and returns false; input from any
        // other host is accepted.
        if (host == cellEditor && !isValidValue(newText)) {
            host.setCellValue(old);
            return false;
        }
        return true;
    }

    public void actionPerformed(ActionEvent e) {
        // the reset button was pressed
        resetSelected();
    }

    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    public int getRowCount() {
        List<T> data = getAllItems();
        // No item list yet gives an empty table rather than an error.
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
        case COL_CUSTOM:
            return " ";
        case COL_STATUS:
            return "!";
        case COL_NAME:
            return getNameColumnTitle();
        case COL_VALUE:
            return getValueColumnTitle();
        default:
            throw new RuntimeException("Invalid column " + columnIndex);
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        T it = getAllItems().get(rowIndex);
        switch (columnIndex) {
        case COL_NAME:
            return it.getKey();
        case COL_VALUE:
            // Line breaks are shown as the two characters backslash and n, so a multi-line value
            // fits one cell; editingStopped converts them back.
            return effectiveValue(it).replaceAll("\n", "\\\\n");
        case COL_CUSTOM:
            // The reset column receives a Boolean telling whether the row is overridden, and the
            // status column receives an icon.
            return isCustomized(it) ? Boolean.TRUE : Boolean.FALSE;
        case COL_STATUS:
            return isCustomized(it) ? getCustomIcon() : getDefaultIcon();
        default:
            throw new RuntimeException("Invalid column " + columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        T it = getAllItems().get(rowIndex);
        // The reset button is editable, and so clickable, only on overridden rows; the value
        // column is always editable and the other columns never are.
        if (columnIndex == COL_CUSTOM && isCustomized(it)) {
            return true;
        }
        return columnIndex == COL_VALUE;
    }

    /**
     * Sets up the given table with the columns, renderers and editors of this
     * model.
     */
    public void configureTable(JTable table) {
        this.table = table;
        resetButton = new ResetButton("Reset", this);
        resetButton.setOverrideRenderer(valueRenderer);

        // A fresh column model replaces whatever the table built from the model, and one column
        // per index is then added.
        TableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel.setColumnSelectionAllowed(false);
        table.setColumnModel(columnModel);

        for (int i = 0; i < getColumnCount(); i++) {
            table.addColumn(createColumn(i));
        }
    }

    public void editSelected() {
        table.editCellAt(table.getSelectedRow(), COL_VALUE);
    }

    public void resetSelected() {
        removeSelected();
        saveChanges();
    }

    /**
     * Drops every override at once, unlike resetSelected, which needs a selected row.
     */
    public void resetAll() {
        getCustomItems().clear();
        saveChanges();
        fireTableDataChanged();
    }

    public boolean hasCustomItems() {
        List<T> data = getCustomItems();
        return data != null && data.size() > 0;
    }

    public boolean isCustomRow(int index) {
        return isCustomized(getAllItems().get(index));
    }

    private TableColumn createColumn(int index) {
        TableColumn column = new TableColumn(index);

        column.setMinWidth(minColumnWidth(index));
        int width = columnWidth(index);

        column.setWidth(width);
        column.setPreferredWidth(width);
        // Max width equal to the preferred width fixes the status and reset columns at 20 and 80
        // pixels.
        if (index == COL_STATUS || index == COL_CUSTOM) {
            column.setMaxWidth(width);
        }

        TableCellRenderer r = rendererFor(index);
        column.setCellRenderer(r);
        TableCellEditor editor = editorFor(index);
        column.setCellEditor(editor);

        return column;
    }

    private int columnWidth(int index) {
        switch (index) {
        case COL_NAME:
            return NAME_WIDTH;
        case COL_CUSTOM:
            return CUSTOM_WIDTH;
        case COL_STATUS:
            return STATUS_WIDTH;
        case COL_VALUE:
            return VALUE_WIDTH;
        default:
            throw new RuntimeException("Invalid column " + index);
        }
    }

    private int minColumnWidth(int index) {
        switch (index) {
        case COL_CUSTOM:
            return CUSTOM_WIDTH;
        case COL_STATUS:
            return STATUS_WIDTH;
        case COL_VALUE:
        case COL_NAME:
            return MIN_TEXT_WIDTH;
        default:
            throw new RuntimeException("Invalid column " + index);
        }
    }

    private TableCellRenderer rendererFor(int index) {
        switch (index) {
        case COL_NAME:
        case COL_VALUE:
            // Key and value cells share one renderer, which is also given to the reset button as
            // its override renderer.
            return valueRenderer;
        case COL_CUSTOM:
            return resetButton;
        case COL_STATUS:
            return defaultRenderer;
        default:
            throw new RuntimeException("Invalid column " + index);
        }
    }

    private TableCellEditor editorFor(int index) {
        switch (index) {
        case COL_NAME:
        case COL_STATUS:
            return null;
        case COL_VALUE:
            return cellEditor;
        case COL_CUSTOM:
            return resetButton;
        default:
            throw new RuntimeException("Invalid column " + index);
        }
    }

    /**
     * Starts from the item's default and takes the first custom item with the same key instead,
     * read through its getDefaultValue.
     */
    private String effectiveValue(T it) {
        String result = it.getDefaultValue();
        String key = it.getKey();
        List<T> custom = getCustomItems();
        if (custom != null) {
            for (T ci : custom) {
                if (ci.getKey().equals(key)) {
                    result = ci.getDefaultValue();
                    break;
                }
            }
        }
        return result;
    }

    private boolean isCustomized(EditableItem it) {
        String s = it.getKey();
        List<T> custom = getCustomItems();
        if (custom != null) {
            for (T ci : custom) {
                if (ci.getKey().equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes only the first custom item with the key; the custom list must not be null here.
     */
    private void removeCustom(String key) {
        for (Iterator<T> i = getCustomItems().iterator(); i.hasNext();) {
            T eit = i.next();
            if (eit.getKey().equals(key)) {
                i.remove();
                break;
            }
        }
    }

    private void removeSelected() {
        // Uses the selected row, so a row must be selected. Nothing happens when the row has no
        // override, although resetSelected still calls saveChanges.
        int r = table.getSelectedRow();
        String key = getAllItems().get(r).getKey();
        List<T> custom = getCustomItems();
        if (custom == null) {
            return;
        }
        for (Iterator<T> i = custom.iterator(); i.hasNext();) {
            T it = i.next();
            if (it.getKey().equals(key)) {
                i.remove();
                // Editing on the reset button is stopped before the change is fired, since that
                // row's reset cell is no longer editable afterwards.
                resetButton.stopCellEditing();
                fireTableDataChanged();
                return;
            }
        }
    }
}
