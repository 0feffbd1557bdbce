/*
 * Stand-in for the grid library's ListComboBoxCellEditor (a commercial grid package that no
 * registry serves). A cell editor that picks the value from a ListComboBox.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.jidesoft.combobox.ListComboBox;

public class ListComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor {

    protected ListComboBox _comboBox;

    public ListComboBoxCellEditor(ComboBoxModel comboBoxModel) {
        _comboBox = createListComboBox(comboBoxModel, Object.class);
        _comboBox.getComboBox().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        });
    }

    protected ListComboBox createListComboBox(ComboBoxModel comboBoxModel, Class dataType) {
        return new ListComboBox(comboBoxModel);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column) {
        _comboBox.getComboBox().setSelectedItem(value);
        return _comboBox;
    }

    public Object getCellEditorValue() {
        return _comboBox.getComboBox().getSelectedItem();
    }
}
