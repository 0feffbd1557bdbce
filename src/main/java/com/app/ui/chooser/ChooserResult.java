package com.app.ui.chooser;

import java.util.List;

/**
 * The result object of a chooser dialog - the entered name, the selected item
 * and all items of the dialog. This list can be used to persist any changes
 * made by the user to the items data.
 */
public class ChooserResult<T extends RenamableItem> {
    /**
     * The text of the name field, or null for an empty result.
     */
    private String name;

    /**
     * The selected item or the item with the entered name, or null if there is
     * none.
     */
    private T item;

    private List<T> items;

    public ChooserResult(String name, T item, List<T> items) {
        this.name = name;
        this.item = item;
        this.items = items;
    }

    public boolean isEmpty() {
        // Only a cancelled dialog builds a result with both values null.
        return item == null && name == null;
    }

    public String getName() {
        return name;
    }

    public T getItem() {
        return item;
    }

    public List<T> getItems() {
        return items;
    }
}
