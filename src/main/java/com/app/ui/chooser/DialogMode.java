package com.app.ui.chooser;

/**
 * Modes of an {@link ItemChooserDialog}, each with the label of its OK button.
 */
public enum DialogMode {
    /**
     * Basic item management, the OK button is always enabled
     */
    SHOW("OK"),

    /**
     * When loading an item, an existing item has to be selected
     */
    OPEN("Open"),

    /**
     * When saving an item, a name has to be entered (with an overwrite prompt)
     */
    SAVE("Save");

    private String label;

    private DialogMode(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // The label becomes the OK button text and the verb in the title.
        return label;
    }
}
