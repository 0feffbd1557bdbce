/*
 * A JPanel that follows every tree validation with one more invalidate-and-validate pass of
 * itself, using a flag so that the extra pass does not repeat.
 */
package com.ui.widgets;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class ValidatingPanel extends JPanel {
    private boolean validating;

    public ValidatingPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    public ValidatingPanel(LayoutManager layout) {
        super(layout);
    }

    public ValidatingPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    public ValidatingPanel() {
    }

    @Override
    protected void validateTree() {
        super.validateTree();

        // The inner validate() comes back into validateTree while validating is true, so it stops
        // after one extra pass; finally clears the flag even if validation throws.
        if (!validating) {
            validating = true;
            try {
                invalidate();
                validate();
            } finally {
                validating = false;
            }
        }
    }
}
