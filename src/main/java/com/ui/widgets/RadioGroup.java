/*
 * A ButtonGroup that builds one radio button per enum constant and lets callers select, query and
 * remove buttons by constant instead of by model. Two maps are kept in step: constant to button,
 * in the array's order, and button model to constant, which turns the group's selected model back
 * into a constant. Methods acting on every button loop over the group's own buttons collection
 * rather than the maps.
 */
package com.ui.widgets;

import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

/**
 Radio button group based on enumeration based key values to avoid having to
 handle the buttons and models by hand.
 */
public class RadioGroup<E extends Enum<E>> extends ButtonGroup {

    private Map<E, JRadioButton> buttonsByKey = new LinkedHashMap<>();
    private Map<ButtonModel, E> keysByModel = new LinkedHashMap<>();

    public RadioGroup(E[] enumValues) {
        for (E key: enumValues) {
            JRadioButton button = new JRadioButton(" " + key.toString());
            add(button);
            // Only the first constant's button starts selected, so for values {LOW, HIGH} LOW is
            // selected; an empty array yields no buttons and getSelectedKey returns null.
            if (buttonsByKey.isEmpty()) {
                setSelected(button.getModel(), true);
            }
            buttonsByKey.put(key, button);
            keysByModel.put(button.getModel(), key);
        }
    }

    public Collection<JRadioButton> getButtons() {
        return buttonsByKey.values();
    }

    public JRadioButton getButton(E key) {
        return buttonsByKey.get(key);
    }

    public void setButtonSelected(JRadioButton button, boolean f) {
        setSelected(button.getModel(), f);
    }

    public boolean isButtonSelected(JRadioButton button) {
        return isSelected(button.getModel());
    }

    /**
     * The key must be one the group still holds.
     */
    public void select(E key) {
        setButtonSelected(buttonsByKey.get(key), true);
    }

    public boolean isKeySelected(E key) {
        return isButtonSelected(buttonsByKey.get(key));
    }

    /**
     * Looks the selected model up in the reverse map; null when nothing is selected.
     */
    public E getSelectedKey() {
        return keysByModel.get(getSelection());
    }

    public void addTo(JComponent panel) {
        for (AbstractButton button: buttons) {
            panel.add(button);
        }
    }

    // Same methods like JRadioButton below:

    public void addActionListener(ActionListener l) {
        for (AbstractButton button: buttons) {
            button.addActionListener(l);
        }
    }

    public void removeActionListener(ActionListener l) {
        for (AbstractButton button: buttons) {
            button.removeActionListener(l);
        }
    }

    /**
     * Any source that is not a radio button counts as absent.
     */
    public boolean containsButton( Object source ) {
        JRadioButton button = asButton(source);
        return buttons.contains(button);
    }

    /**
     * Let this in a convenient way return keys from a potential button.
     * May be called with an object, not necessarily a button, so the return may be null in that case.
     */
    public E keyOf(Object source) {
        JRadioButton button = asButton(source);
        if (button == null) {
            return null;
        } else {
            return keysByModel.get(button.getModel());
        }
    }

    private JRadioButton asButton(Object source) {
        return (source instanceof JRadioButton? (JRadioButton)source : null);
    }

    public JRadioButton getSelectedButton() {
        E key = getSelectedKey();
        if (key == null) {
            return null;
        } else {
            return buttonsByKey.get(key);
        }
    }

    /**
     * Reads the button's own state, so a selected but disabled button gives false.
     */
    public boolean isSelectedAndEnabled(E key) {
        JRadioButton button = getButton(key);
        return button.isSelected() && button.isEnabled();
    }

    /**
     * Drops the key from both maps and the button from the group, and ignores a constant that is
     * not present. If the removed button was selected, the group is left with no selection and
     * getSelectedKey returns null.
     */
    public void removeKey(E key) {
        JRadioButton button = buttonsByKey.remove(key);
        if (button != null) {
            keysByModel.remove(button.getModel());
            remove(button);
        }
    }

    public void setButtonsVisible(boolean b) {
        for (AbstractButton button: buttons) {
            button.setVisible(b);
        }
    }

    public void setButtonsEnabled(boolean b) {
        for (AbstractButton button: buttons) {
            button.setEnabled(b);
        }
    }
}
