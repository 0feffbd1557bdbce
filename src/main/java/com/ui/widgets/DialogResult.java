/*
 * Three dialog answers whose toString gives a capitalized label such as "Yes".
 */
package com.ui.widgets;

public enum DialogResult {
    YES("Yes"),
    NO("No"),
    CANCEL("Cancel");

    private String label;

    private DialogResult(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
