/*
 * A checkbox that, only on Windows Vista or later under the Windows look and feel, uses four
 * bundled images for the unchecked, checked and two disabled states; elsewhere the look and feel
 * draws it.
 */
package com.ui.widgets;

import com.app.platform.Platform;

import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * Checkbox that uses its own icons on certain platforms and look-and-feels
 */
public class IconCheckBox extends JCheckBox
{
    /**
     * Loaded once when the class initialises and shared by every instance.
     */
    public static final Icon UNCHECKED_ICON = ToolbarIcons.loadIcon("chk.png");
    public static final Icon CHECKED_ICON = ToolbarIcons.loadIcon("chk_selected.png");
    public static final Icon DISABLED_ICON = ToolbarIcons.loadIcon("chk_disabled.png");
    public static final Icon DISABLED_CHECKED_ICON = ToolbarIcons.loadIcon("chk_disabled_selected.png");

    public IconCheckBox()
    {
        if (Platform.isWindowsVistaOrLater() && LafUtils.isWindowsLaf()) {
            setIcon(UNCHECKED_ICON);
            setSelectedIcon(CHECKED_ICON);
            setDisabledIcon(DISABLED_ICON);
            setDisabledSelectedIcon(DISABLED_CHECKED_ICON);
        }
    }
}
