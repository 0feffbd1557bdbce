/*
 * Wraps a single combo box whose selection survives a change of its item list. setItems builds a
 * fresh model and reselects the entry that matches the old selection by key, by name or by
 * equality. If nothing matches, it falls back to the first entry, or to a leading null entry when
 * allowNull is set. setSelected applies the same fallback to a null argument.
 */
package com.app.ui.chooser;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Helper container component managing dialog items combo box.
 */
public class ComboPanel<T> extends JPanel {
    /**
     * Whether to allow null selection item; if it is allowed, null is placed as
     * the first item.
     */
    private boolean allowNull;

    private JComboBox combo = new JComboBox();

    public ComboPanel(ListCellRenderer r) {
        if (r != null) {
            combo.setRenderer(r);
        }
        setLayout(new BorderLayout());
        add(combo, BorderLayout.CENTER);
    }

    public boolean isAllowNull() {
        return allowNull;
    }

    public void setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
    }

    /**
     * A null argument selects the first entry when nulls are not allowed; with an empty combo the
     * null passes through unchanged.
     */
    public void setSelected(T item) {
        if (item == null && !allowNull) {
            if (combo.getItemCount() > 0) {
                item = getItemAt(0);
            }
        }
        combo.setSelectedItem(item);
    }

    public T getSelected() {
        return (T) combo.getSelectedItem();
    }

    public T getItemAt(int i) {
        return (T) combo.getItemAt(i);
    }

    /**
     * Sets new items in the combo box while preserving the selected item.
     */
    public void setItems(List<? extends T> data) {
        T select = (T) combo.getSelectedItem();
        T selected = null;
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        if (allowNull) {
            model.addElement(null);
        }
        for (T it : data) {
            model.addElement(it);
            // When several new entries match the old selection, the last one wins, because the
            // loop keeps overwriting selected.
            if (select != null && sameItem(it, select)) {
                selected = it;
            }
        }

        if (selected == null && !allowNull && data.size() > 0) {
            selected = data.get(0);
        }
        model.setSelectedItem(selected);
        combo.setModel(model);
    }

    /**
     * Assumes o2 is of the same kind as o1; for example two distinct objects that both have key
     * "k" count as the same item.
     */
    private boolean sameItem(Object o1, Object o2) {
        if (o1 instanceof Identifiable) {
            return ((Identifiable) o1).getKey().equals(((Identifiable) o2).getKey());
        } else if (o1 instanceof RenamableItem) {
            return ((RenamableItem) o1).getName().equals(((RenamableItem) o2).getName());
        } else {
            return o1.equals(o2);
        }
    }
}
