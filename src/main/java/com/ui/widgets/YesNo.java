/*
 * Two-value answer whose toString gives "Yes" or "No" instead of the constant name.
 */
package com.ui.widgets;

/**
 * General usage boolean response enum.
 */
public enum YesNo {

    YES("Yes"),
    NO("No");

    private String text;

    private YesNo(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
