package com.ui.widgets;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/** Action that represents a group of actions exposed as a popup menu. */
public class PopupMenuAction extends ToolbarAction {
    private JMenu menu;

    /**
     * Creates a new popup list.
     *
     * @param menu        the JMenu/JPopupMenu pair that serves as the items for the list.
     * @param leadingItem the index in the popup menu that defines the initial icon for the button.
     */
    public PopupMenuAction(JMenu menu, int leadingItem) {
        // The menu must be set before the steps below, because each of them reads its popup.
        this.menu = menu;
        putValue(Action.NAME, menu.getText());
        // The listeners are added only to the items present now; items added to the menu later
        // will not update this action's icon.
        addMenuItemListeners();
        // The leading item must be a JMenuItem that has an Action, or the cast or the getValue
        // call fails.
        syncIcons(leadingItem);
        // The action starts disabled, and through the setEnabled override so does the menu, until
        // a caller enables it.
        setEnabled(false);
    }

    /** {@inheritDoc} */
    public JButton createButton(boolean large) {
        JButton button = super.createButton(large);
        // The base class has already bound this button; that listener is removed before the model
        // is replaced and the button is bound again.
        unbindButton(button);
        button.setModel(new MenuButtonModel(button));
        bindButton(button, large);
        return button;
    }

    /** The popup menu button does not support the toggle paradigm, so the method is disabled. */
    public JToggleButton createToggleButton(boolean large) {
        throw new UnsupportedOperationException();
    }

    /** Takes over the icons of the chosen menu item. */
    public void actionPerformed(ActionEvent ev) {
        // Only menu items change the icons; an icon the chosen action lacks keeps the current one.
        Object src = ev.getSource();
        if (src instanceof JMenuItem) {
            Action action = ((JMenuItem)src).getAction();
            Object smallIcon = action.getValue(SMALL_ICON);
            if (smallIcon != null) {
                putValue(Action.SMALL_ICON, smallIcon);
            }
            Object largeIcon = action.getValue(LARGE_ICON_KEY);
            if (largeIcon != null) {
                putValue(LARGE_ICON_KEY, largeIcon);
            }
        }
    }

    /** Propagate the enable attribute to the menu. */
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        menu.setEnabled(value);
    }

    /** Returns the menu. */
    public JMenu getMenu() {
        return menu;
    }

    /**
     * Causes the given item to be activated.
     *
     * @param index the index of the item to activate.
     */
    public void activateItem(int index) {
        JPopupMenu popup = menu.getPopupMenu();
        // This only copies the item's icons onto this action; the item's own action does not run.
        actionPerformed(new ActionEvent(popup.getComponent(index), 0, null));
    }

    /** Registers this action as listener on every menu item in the popup. */
    private void addMenuItemListeners() {
        JPopupMenu popup = menu.getPopupMenu();
        int count = popup.getComponentCount();
        for (int i = 0; i < count; i++) {
            Component comp = popup.getComponent(i);
            if (comp instanceof JMenuItem) {
                JMenuItem item = (JMenuItem)comp;
                item.addActionListener(this);
            }
        }
    }

    /**
     * Update the icon in the drop down.
     *
     * @param index the index in the popup menu that defines the initial icon to display.
     */
    private void syncIcons(int index) {
        JPopupMenu popup = menu.getPopupMenu();
        // The component at the index must be a JMenuItem; a separator there fails the cast.
        JMenuItem item = (JMenuItem)popup.getComponent(index);
        Action a = item.getAction();
        putValue(SMALL_ICON, a.getValue(SMALL_ICON));
        putValue(LARGE_ICON_KEY, a.getValue(LARGE_ICON_KEY));
    }

    private class MenuButtonModel extends DefaultButtonModel {
        private JButton button;
        /**
         * While updating is true the guards in setPressed and setRollover are bypassed, so the
         * real state can be restored after the popup closes.
         */
        private boolean updating = false;
        /**
         * This records the last rollover request, because requests to clear rollover are ignored
         * while the popup is open.
         */
        private boolean rolloverState = false;

        /**
         * Creates a new model for the supplied button.
         *
         * @param button the button to manage.
         */
        private MenuButtonModel(JButton button) {
            this.button = button;
            PopupMenuListener clearer = new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent ev) {}

                // The button is held pressed while the popup is open; once it closes, that state
                // is cleared and rollover goes back to the last request.
                public void popupMenuWillBecomeInvisible(PopupMenuEvent ev) {
                    updating = true;
                    if (isPressed()) {
                        setPressed(false);
                    }
                    if (isRollover()) {
                        setRollover(rolloverState);
                    }
                    updating = false;
                }

                public void popupMenuCanceled(PopupMenuEvent ev) {}
            };

            menu.getPopupMenu().addPopupMenuListener(clearer);
        }

        /**
         * Binds the pressed property to the menu.
         *
         * @param pressed <code>true</code> if the button is pressed.
         */
        public void setPressed(boolean pressed) {
            if (pressed) {
                // Show the popup below the button.
                super.setPressed(pressed);
                Rectangle bounds = button.getBounds();
                // The popup is placed just under the button, in the parent's coordinates, because
                // the button's bounds are measured in that parent.
                menu.getPopupMenu().show(button.getParent(), bounds.x, bounds.y + bounds.height);
            } else {
                // Stay pressed while the popup is visible.
                if (updating || !menu.getPopupMenu().isVisible()) {
                    super.setPressed(pressed);
                }
            }
        }

        /**
         * Binds the rollover property to the menu.
         *
         * @param rollover <code>true</code> if the button is rolling over.
         */
        public void setRollover(boolean rollover) {
            rolloverState = rollover;
            if (updating || rollover || !menu.getPopupMenu().isVisible()) {
                super.setRollover(rollover);
            }
        }
    }
}
