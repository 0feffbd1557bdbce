package com.ui.widgets;

import com.app.platform.Platform;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * An Action class that follows the rules of making icon-only button sets that operate like a toolbar. Possible
 * subclasses for this base class are regular command (JButton), toggles (JToggleButton), and popups (PopupMenuAction).
 */
public abstract class ToolbarAction extends AbstractAction {
    public static final String LARGE_ICON_KEY = "largeIcon";
    public static final String SELECTED_KEY = "selected";
    /**
     * These defaults are public and can be changed; setting an override is the cleaner way to
     * change them.
     */
    public static Dimension LARGE_SIZE = new Dimension(32, 32);
    public static Dimension SMALL_SIZE = new Dimension(26, 26);

    private static Dimension largeSizeOverride;
    private static Dimension smallSizeOverride;

    /**
     * Each button maps to its listener so it can be unbound; binding the same button again
     * replaces the stored entry.
     */
    private Map<AbstractButton, PropertyChangeListener> buttonListeners = new HashMap<AbstractButton, PropertyChangeListener>();

    /**
     * Configure a button to be appropriate size for icons.
     *
     * @param large     the state of the button (large or small).
     * @param component the button to configure.
     */
    public static void configureButton(boolean large, AbstractButton component) {
        Dimension size;
        if (large) {
            size = (largeSizeOverride != null) ? largeSizeOverride : LARGE_SIZE;
        } else {
            size = (smallSizeOverride != null) ? smallSizeOverride : SMALL_SIZE;
        }

        // On macOS the toolbar button style is requested through a client property.
        if (Platform.isMac()) {
            component.putClientProperty("JButton.buttonType", "toolbar");
        }
        // Setting the minimum, preferred and maximum sizes to the same value fixes the button's
        // size in any layout.
        component.setMaximumSize(size);
        component.setMinimumSize(size);
        component.setPreferredSize(size);
        ButtonUtil.applyIconFilters(component);
    }

    /** Supplies an override for a large button size. If <code>null</code>, LARGE_SIZE is used as the default. */
    public static void setLargeSize(Dimension size) {
        largeSizeOverride = size;
    }

    /** Supplies an override for a small button size. If <code>null</code>, SMALL_SIZE is used as the default. */
    public static void setSmallSize(Dimension size) {
        smallSizeOverride = size;
    }

    /**
     * Creates a new button for this action.
     *
     * @param large mode. If <code>true</code>, the button will be using large icons.
     */
    public JButton createButton(boolean large) {
        JButton button = new JButton();
        initButton(button, large);
        return button;
    }

    /**
     * Creates a new toggle button for this action.
     *
     * @param large mode. If <code>true</code>, the button will be using large icons.
     */
    public JToggleButton createToggleButton(boolean large) {
        JToggleButton button = new JToggleButton();
        initButton(button, large);
        return button;
    }

    /**
     * Binds the action to the supplied button.
     *
     * @param button the button to bind.
     * @param large  <code>true</code> if the button will contain a large icon.
     */
    public void bindButton(AbstractButton button, boolean large) {
        ButtonPropertyListener pcl = new ButtonPropertyListener(button, large);
        // If a button is bound twice, the first listener stays registered with the action but can
        // no longer be found to remove it.
        buttonListeners.put(button, pcl);
        addPropertyChangeListener(pcl);
    }

    /**
     * Unbinds this action from the supplied button.
     *
     * @param button the button to unbind.
     */
    public void unbindButton(JButton button) {
        PropertyChangeListener button_listener = buttonListeners.remove(button);
        if (button_listener != null) {
            // The map entry is removed too, so the action no longer references the button.
            removePropertyChangeListener(button_listener);
        }
    }

    /**
     * To be overridden by the implementing subclass.
     *
     * @return <code>true</code> if this button should be hidden when disabled.
     */
    protected boolean isHiddenWhenDisabled() {
        return false;
    }

    /** Converts primitive boolean to Boolean. */
    protected Boolean toBoolean(boolean value) {
        return value ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Supplies the owning window, provided the event originates from a window that is a BaseFrame or a BaseDialog2.
     *
     * @param e the event to use to locate the frame.
     * @return the containing window or <code>null</code>.
     */
    protected Window findOwnerWindow(ActionEvent e) {
        Window window = null;
        Object obj = e.getSource();
        if (obj != null && obj instanceof Component) {
            window = SwingUtilities.getWindowAncestor((Component)obj);
            // Windows of any other type give null, even when the event comes from a component.
            if (!(window instanceof BaseFrame) && !(window instanceof BaseDialog2)) {
                window = null;
            }
        }
        return window;
    }

    /** Initialize a button. */
    private void initButton(AbstractButton button, boolean large) {
        configureButton(large, button);
        bindButton(button, large);
        button.addActionListener(this);
        // The button is made non-focusable so that clicking it does not take focus from the
        // working component.
        button.setFocusable(false);
    }

    /** Listens for changes to the action and reflects them to the associated button. */
    private class ButtonPropertyListener implements PropertyChangeListener {
        private static final String ENABLED_KEY = "enabled";

        private AbstractButton button;
        private String iconKey;

        private ButtonPropertyListener(AbstractButton button, boolean large) {
            this.button = button;

            if (large) {
                iconKey = LARGE_ICON_KEY;
            } else {
                iconKey = Action.SMALL_ICON;
            }

            // The icon is set at once because the action will only tell us about later changes.
            button.setIcon((Icon)getValue(iconKey));
            refreshState();
        }

        /** {@inheritDoc} */
        public void propertyChange(PropertyChangeEvent ev) {
            String name = ev.getPropertyName();

            // The enabled flag, name and description all affect the tooltip or state, so they
            // cause a full refresh.
            if (name.equals(ENABLED_KEY) || name.equals(iconKey) || name.equals(Action.NAME) ||
                name.equals(Action.SHORT_DESCRIPTION)) {

                refreshState();
            } else if (name.equals(SELECTED_KEY)) {
                button.setSelected((Boolean)ev.getNewValue());
            }

            // This is a separate check from the branch above, so an icon change both refreshes the
            // state and swaps the icon.
            if (name.equals(iconKey)) {
                button.setIcon((Icon)getValue(iconKey));
                ButtonUtil.applyIconFilters(button);
            }
        }

        private void refreshState() {
            button.setEnabled(isEnabled());

            if (isHiddenWhenDisabled()) {
                button.setVisible(isEnabled());
            }

            // Update the tooltip text. If an accelerator key is
            // present, add that, too.
            StringBuffer buf = new StringBuffer();
            // A missing description is added as the text "null".
            buf.append((String)getValue(Action.SHORT_DESCRIPTION));

            KeyStroke keyStroke = (KeyStroke)getValue(Action.ACCELERATOR_KEY);
            if (keyStroke != null) {
                buf.append(" [");
                int modifiers = keyStroke.getModifiers();
                // Example: Ctrl+S gives a tooltip like "Save [Ctrl+S]", with the look and feel's
                // delimiter between the parts.
                if (modifiers > 0) {
                    buf.append(KeyEvent.getKeyModifiersText(modifiers));
                    buf.append(UIManager.getString("MenuItem.acceleratorDelimiter"));
                }
                int keyCode = keyStroke.getKeyCode();
                // A key code of 0 means the keystroke was made from a typed character, so that
                // character is shown instead.
                if (keyCode != KeyEvent.VK_UNDEFINED) {
                    buf.append(KeyEvent.getKeyText(keyCode));
                } else {
                    buf.append(keyStroke.getKeyChar());
                }
                buf.append("]");
            }

            button.setToolTipText(buf.toString());
        }
    }
}
