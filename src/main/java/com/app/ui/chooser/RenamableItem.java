package com.app.ui.chooser;

/**
 * Common interface for items that can allow naming, used in such dialogs.
 */
public interface RenamableItem {
    /**
     * Must be non-null, because lookups call equals on it.
     */
    String getName();

    void setName(String newName);
}
