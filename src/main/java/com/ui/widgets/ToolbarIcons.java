/*
 * Loads toolbar icons from an images folder next to this class. styleButton fixes a button at
 * 28x28, applies the button icon filters and, on Mac, sets the toolbar button style.
 */
package com.ui.widgets;

import com.app.platform.Platform;

import java.awt.Dimension;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ToolbarIcons {

    /**
     * These initializers run before IMAGE_DIR's declaration; it still works because a static final
     * String set to a literal is a compile-time constant and is inlined.
     */
    public static final Icon ADD_ICON = loadIcon("add.png");
    public static final Icon REMOVE_ICON = loadIcon("remove.png");
    public static final Icon UP_ICON = loadIcon("up.png");
    public static final Icon DOWN_ICON = loadIcon("down.png");
    public static final Icon EDIT_ICON = loadIcon("edit_16.png");
    public static final Icon EDIT_ICON_32 = loadIcon("edit_32.png");

    private static final String IMAGE_DIR = "images";

    private static final Dimension BUTTON_SIZE = new Dimension(28, 28);

    public static void styleButton(AbstractButton button) {
        // Equal minimum, preferred and maximum sizes stop layouts from stretching or shrinking the
        // button.
        button.setMinimumSize(BUTTON_SIZE);
        button.setPreferredSize(BUTTON_SIZE);
        button.setMaximumSize(BUTTON_SIZE);
        ButtonUtil.applyIconFilters(button);

        if (Platform.isMac()) {
            button.putClientProperty("JButton.buttonType", "toolbar");
        }
    }

    public static Icon loadIcon(String name) {
        // The path is resolved relative to this package.
        URL url = ToolbarIcons.class.getResource(IMAGE_DIR + "/" + name);
        return new ImageIcon(url);
    }
}
