package com.app.ui.chooser;

/**
 * Interface for objects that have a string key separate from the display name.
 */
public interface Identifiable {
    /**
     * Must be non-null, because callers compare keys with equals.
     */
    String getKey();
}
