package com.common.ui.chooser;

/**
 * A class offered by a ClassChooser, shown in the list by its fully qualified name.
 */
public class ClassChoice {
    private final String className;

    public ClassChoice(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /**
     * The list shows each class by this text, its fully qualified name.
     */
    public String toString() {
        return className;
    }
}
