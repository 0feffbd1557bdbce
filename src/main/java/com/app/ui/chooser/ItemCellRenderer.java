package com.app.ui.chooser;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A basic renderer for items in a chooser dialog's list. This uses just one
 * icon for all items.
 */
public class ItemCellRenderer extends DefaultListCellRenderer {
    private ItemChooserDialog dlg;

    public ItemCellRenderer(ItemChooserDialog dlg) {
        this.dlg = dlg;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Every value must be a RenamableItem, and a null value would fail here.
        RenamableItem item = (RenamableItem) value;
        super.getListCellRendererComponent(list, item.getName(), index, isSelected, cellHasFocus);
        // The same dialog icon is used for every row.
        setIcon(dlg.getItemIcon());
        return this;
    }
}
