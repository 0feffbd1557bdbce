/*
 * Provides a button whose model shows the popup menu just below the button when it is pressed.
 * While the menu is visible, the model refuses to release the pressed state or turn rollover off.
 * When the menu hides, its listener briefly lifts that block, clears the pressed state and
 * reapplies the last rollover value that was requested, which may still be off.
 */
package com.ui.widgets;

import com.app.platform.Platform;

import java.awt.Rectangle;

import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Button with a popup menu displayed under the button when the button is clicked. The button
 * maintains the pressed look while the menu is displayed and prevents the rollover look after the
 * menu has been hidden by the user clicking somewhere on the screen.
 */
public class PopupMenuButton extends JButton {
    private JPopupMenu popupMenu;

    public PopupMenuButton(String text, JPopupMenu popupMenu) {
        super(text);
        initPopupMenu(popupMenu);
    }

    public PopupMenuButton(String text, Icon icon, JPopupMenu popupMenu) {
        super(text, icon);
        initPopupMenu(popupMenu);
    }

    /**
     * Keeps the menu's enabled state in step with the button.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        popupMenu.setEnabled(enabled);
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    private void initPopupMenu(JPopupMenu popupMenu) {
        // Must be assigned before the model is created, because the model's constructor registers
        // a listener on popupMenu.
        this.popupMenu = popupMenu;
        setModel(new PopupMenuButtonModel());
        if (Platform.isMac()) {
            putClientProperty("JButton.buttonType", "toolbar");
        }
    }

    private class PopupMenuButtonModel extends DefaultButtonModel {
        private boolean ignoreRollover = false;
        private boolean rolloverState  = false;

        private PopupMenuButtonModel() {
            popupMenu.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                }

                // Setting ignoreRollover first lets the following setPressed and setRollover calls
                // get through even if isVisible still reports true.
                public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
                    ignoreRollover = true;
                    if (isPressed()) {
                        setPressed(false);
                    }
                    if (isRollover()) {
                        setRollover(rolloverState);
                    }
                    ignoreRollover = false;
                }

                public void popupMenuCanceled(PopupMenuEvent event) {
                }
            });
        }

        /**
         * Pressing opens the menu at the button's bottom-left corner in parent coordinates; a
         * release is dropped while the menu is visible, which keeps the pressed look.
         */
        public void setPressed(boolean value) {
            if (value) {
                super.setPressed(value);
                Rectangle bounds = PopupMenuButton.this.getBounds();
                popupMenu.show(PopupMenuButton.this.getParent(),
                               bounds.x,
                               bounds.y + bounds.height);
            } else if (ignoreRollover || !popupMenu.isVisible()) {
                super.setPressed(value);
            }
        }

        /**
         * Records every requested value so it can be replayed on hide; only turning rollover off
         * is blocked while the menu shows.
         */
        public void setRollover(boolean value) {
            rolloverState = value;
            if (ignoreRollover || value || !popupMenu.isVisible()) {
                super.setRollover(value);
            }
        }
    }
}
