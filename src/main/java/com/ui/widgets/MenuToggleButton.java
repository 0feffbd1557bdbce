/*
 * A toggle button that shows a JMenu's popup just below itself when selected and hides it when
 * deselected. When the popup closes some other way, its listener deselects the button and records
 * the time. A mouse press then measures how long ago that was. A click within 80 ms is taken as
 * the same click that closed the popup, so the button stays deselected instead of reopening the
 * menu.
 */
package com.ui.widgets;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A toggle button that displays a popup menu when clicked.
 */
public class MenuToggleButton extends JToggleButton
{
    /**
     * Loaded once and shared by every button.
     */
    private static final Icon MENU_ICON = ToolbarIcons.loadIcon("menu_12.png");

    private JMenu menu;

    //time the popup was last hidden, and the time from then to the last press
    private long hiddenAt;
    /**
     * Filled in on each press and read by the action listener that follows it.
     */
    private long sinceHidden;

    public MenuToggleButton(JMenu menu)
    {
        this.menu = menu;
        setText(menu.getText());
        setIcon(MENU_ICON);
        setHorizontalTextPosition(SwingConstants.LEFT);

        // Fixes the size to what the text and icon need right now.
        Dimension buttonSize = getPreferredSize();
        setMinimumSize(buttonSize);
        setMaximumSize(buttonSize);

        setFocusable(false);

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e)
            {
                // The press comes before the action event, which fires on release, so this value
                // is current when it is checked.
                sinceHidden = System.currentTimeMillis() - hiddenAt;
            }
        });

        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if (isSelected())
                {
                    //ignore a press that came right after the 
                    //menu was hidden
                    if (sinceHidden < 80)
                    {
                        setSelected(false);
                        return;
                    }

                    // Bounds are in the parent's coordinates, so the popup opens at the button's
                    // lower left corner.
                    Rectangle bounds = getBounds();
                    MenuToggleButton.this.menu.getPopupMenu()
                        .show(getParent(), bounds.x, 
                                bounds.y+bounds.height);
                }
                else
                    MenuToggleButton.this.menu.setPopupMenuVisible(false);
            }
        });

        menu.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent e)
            {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
                // Only a hide that the button did not cause updates hiddenAt, because deselecting
                // the button turns isSelected false first.
                if (isSelected())
                {
                    setSelected(false);
                    hiddenAt = System.currentTimeMillis();
                }
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
            }
        });
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        // Keeps the menu's enabled state the same as the button's.
        menu.setEnabled(b);
    }

    public JMenu getMenu()
    {
        return menu;
    }
}
