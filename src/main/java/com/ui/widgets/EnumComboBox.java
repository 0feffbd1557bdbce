/*
 * Wraps a JComboBox of enum constants in a component that fills its area and returns the selection
 * typed as the enum.
 */
package com.ui.widgets;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class EnumComboBox<E extends Enum<E>> extends JComponent {

    private JComboBox comboBox;

    public EnumComboBox(E[] values) {
        this.comboBox = new JComboBox(values);
        // Pins the minimum to the preferred size so layouts cannot shrink the box below it.
        comboBox.setMinimumSize(comboBox.getPreferredSize());
        setLayout(new BorderLayout());
        add(comboBox, BorderLayout.CENTER);
    }

    public E getSelected() {
        return (E)comboBox.getSelectedItem();
    }

    public void setSelected(E value) {
        comboBox.setSelectedItem(value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        comboBox.setEnabled(enabled);
    }
}
