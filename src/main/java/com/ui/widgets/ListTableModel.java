/*
 * A table model holding one row per list element, with columns defined by subclasses. Every change
 * made through its methods fires the matching row event. Entries are found by identity, not
 * equals. attach builds the JTable's columns from the widths, editors and renderers the subclass
 * provides.
 */
package com.ui.widgets;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public abstract class ListTableModel<E> extends AbstractTableModel implements
		TableListEditor.EntryTableModel<E> {
	private List<E> items;

	/**
	 * A checkbox editor with the box centered in its cell.
	 */
	protected static class CheckBoxCellEditor extends DefaultCellEditor {
		public CheckBoxCellEditor() {
			super(new JCheckBox());

			((JCheckBox) getComponent()).setHorizontalAlignment(JCheckBox.CENTER);
		}
	}

	protected ListTableModel() {
		this.items = new ArrayList<E>();
	}

	/**
	 * Keeps the caller's list without copying it. Direct changes to that list fire no events, so
	 * reload() must announce them.
	 */
	protected ListTableModel(List<E> items) {
		this.items = items;
	}

	public void reload() {
		fireTableDataChanged();
	}

	public void clear() {
		if (items.size() > 0) {
			// The list is emptied before the delete event is fired; with an empty list nothing is
			// fired.
			int lastRow = items.size() - 1;
			items.clear();
			fireTableRowsDeleted(0, lastRow);
		}
	}

	/**
	 * Returns the row holding this exact instance, or -1.
	 */
	public int indexOf(E entry) {
		return findIndex(entry);
	}

	public void remove(E entry) {
		int row = findIndex(entry);

		if (row > -1) {
			items.remove(row);
			fireTableRowsDeleted(row, row);
		}
	}

	/**
	 * Appends the entry as a new last row.
	 */
	public void append(E entry) {
		int lastRow = items.size();

		items.add(entry);
		fireTableRowsInserted(lastRow, lastRow);
	}

	/**
	 * Returns null for any row outside the list, including negative rows.
	 */
	public E entryAt(int row) {
		return row >= 0 && row < items.size() ? items.get(row) : null;
	}

	public int getRowCount() {
		return items.size();
	}

	public boolean isUpdating() {
		return false;
	}

	public void moveDown(int row) {
		moveItem(row, row + 1);
	}

	public void moveUp(int row) {
		moveItem(row, row - 1);
	}

	/**
	 * The caller must keep toIndex inside the list. For example, moveDown(2) on five rows removes
	 * row 2, puts it back at index 3, and fires a delete at 2 then an insert at 3.
	 */
	private void moveItem(int fromIndex, int toIndex) {
		E item = items.remove(fromIndex);
		items.add(toIndex, item);

		fireTableRowsDeleted(fromIndex, fromIndex);
		fireTableRowsInserted(toIndex, toIndex);
	}

	/**
	 * Replaces the table's column model, then builds one TableColumn for each model column.
	 * shouldAddColumn can leave a column out of the view while the model still serves its data.
	 * Editors and renderers are set only when the subclass returns one.
	 */
	public void attach(JTable table, ActionListener listener,
			CellEditorListener cellEditorListener) {
		TableColumn column;
		int c, n = getColumnCount();

		table.setColumnModel(new DefaultTableColumnModel());

		TableCellEditor columnEditor;
		for (c = 0; c < n; c++) {
			column = new TableColumn(c);
			column.setMinWidth(getColumnMinWidth(c));
			int width = getColumnWidth(c);
			column.setWidth(width);
			column.setPreferredWidth(width);

			columnEditor = getColumnEditor(c);
			if (columnEditor != null)
				column.setCellEditor(columnEditor);

			TableCellRenderer renderer = getColumnRenderer(c);
			if (renderer != null)
				column.setCellRenderer(renderer);

			if (shouldAddColumn(c, column))
				table.addColumn(column);
		}
	}

	protected List<E> getItems() {
		return items;
	}

	protected TableCellEditor getColumnEditor(int col) {
		return null;
	}

	protected TableCellRenderer getColumnRenderer(int col) {
		return null;
	}

	protected abstract int getColumnWidth(int col);

	protected abstract int getColumnMinWidth(int col);

	protected boolean shouldAddColumn(int col, TableColumn column) {
		return true;
	}

	private int findIndex(E entry) {
		for (int i = 0; i < items.size(); i++)
			if (items.get(i) == entry)
				return i;

		return -1;
	}
}
