/*
 * Edits a table cell with a list combo box over the given model that is not editable, so only
 * values from the model's list can be picked. Each time editing starts, a deferred request moves
 * focus to the combo's editor component once the table has shown the editor.
 */
package com.A.A.B.editor;

import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.grid.ListComboBoxCellEditor;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class ReadOnlyComboCellEditor extends ListComboBoxCellEditor {

	public ReadOnlyComboCellEditor(ComboBoxModel comboBoxModel) {
		super(comboBoxModel);
	}

	@Override
	protected ListComboBox createListComboBox(ComboBoxModel comboBoxModel,
			Class dataType) {
		ListComboBox c = super.createListComboBox(comboBoxModel, dataType);
		// Turns off free typing, so the cell value can only come from the list.
		c.setEditable(false);
		return c;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((JComponent) _comboBox.getEditor()).requestFocus();
			}
		});
		return super.getTableCellEditorComponent(table, value, isSelected, row,
				column);
	}

}
