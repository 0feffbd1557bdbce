package com.app.ui.table;

/**
 * Common interface implemented by all items connected to an item management
 * table model.
 */
public interface EditableItem {
    /**
     * @return key of this item, such as name
     */
    String getKey();

    /**
     * The key identifies the row, and custom entries match rows by it.
     */
    void setKey(String s);

    /**
     * @return default value for this item, which can be overridden via the
     *         manager
     */
    String getDefaultValue();

    /**
     * @param s the current value of this item - default or overridden
     */
    void setValue(String s);
}
