/*
 * Stand-in for the grid library's ListComboBox (a commercial grid package that no registry
 * serves). A panel holding a combo box; getEditor() is the component that takes the keyboard:
 * the text field when editable, the combo box itself when not.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ListComboBox extends JPanel {

    private final JComboBox comboBox;

    public ListComboBox(ComboBoxModel model) {
        super(new BorderLayout());
        comboBox = new JComboBox(model);
        add(comboBox, BorderLayout.CENTER);
    }

    public JComboBox getComboBox() { return comboBox; }

    public void setEditable(boolean editable) {
        comboBox.setEditable(editable);
    }

    public JComponent getEditor() {
        return comboBox.isEditable() ? (JComponent)comboBox.getEditor().getEditorComponent() : comboBox;
    }
}
