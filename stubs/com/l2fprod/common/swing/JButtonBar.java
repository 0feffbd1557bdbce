/*
 * Stand-in for the button bar of an outside Swing component library that no registry serves.
 * Lays its buttons out in a column (SwingConstants.VERTICAL) or in a row.
 */
package com.l2fprod.common.swing;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class JButtonBar extends JComponent {

    public JButtonBar(int orientation) {
        setLayout(new BoxLayout(this,
            orientation == SwingConstants.VERTICAL ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
    }
}
