/*
 * Stand-in for the grid library's TextFieldCellEditor (a commercial grid package that no registry
 * serves). A text field cell editor that turns the text into the cell's type through that type's
 * String constructor, and starts editing after a given number of clicks.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

public class TextFieldCellEditor extends AbstractCellEditor implements TableCellEditor {

    protected JTextField _textField;
    private final Class<?> type;
    private int clickCountToStart = 1;
    private Object value;

    public TextFieldCellEditor(Class<?> type) {
        this.type = type;
        _textField = createTextField();
        _textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        });
    }

    protected JTextField createTextField() {
        final JTextField field = new JTextField();
        field.setBorder(new LineBorder(Color.black));
        return field;
    }

    public JTextField getTextField() { return _textField; }

    public void setClickCountToStart(int count) { clickCountToStart = count; }

    @Override
    public boolean isCellEditable(EventObject e) {
        return !(e instanceof MouseEvent) || ((MouseEvent)e).getClickCount() >= clickCountToStart;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column) {
        _textField.setText(value == null ? "" : value.toString());
        return _textField;
    }

    /**
     * Refuses to stop while the text is not a value of the cell's type.
     */
    @Override
    public boolean stopCellEditing() {
        final String text = _textField.getText();
        if (type == null || type == Object.class || type == String.class) {
            value = text;
        } else {
            try {
                value = type.getConstructor(String.class).newInstance(text);
            } catch (Exception e) {
                _textField.setBorder(new LineBorder(Color.red));
                return false;
            }
        }
        _textField.setBorder(new LineBorder(Color.black));
        return super.stopCellEditing();
    }

    public Object getCellEditorValue() {
        return value;
    }
}
