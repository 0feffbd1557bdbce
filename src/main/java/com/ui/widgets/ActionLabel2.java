package com.ui.widgets;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * This is a label with the following properties:
 *
 * . An underline is drawn under its text.
 * . The label color changes when mouse pressed occurs.
 * . It performs the action when mouse clicks occur.
 *
 * This class will also enable or disable itself based on the state
 * of the associated action, even without any additional listeners.
 */
public class ActionLabel2 extends UnderlineLabel implements MouseListener {
    private static final Color DEFAULT_NORMAL_COLOR = Color.blue;
    private static final Color DEFAULT_PRESSED_COLOR = Color.red;

    private Action action;
    private boolean suppressActionSync;

    private static Color normalColor = DEFAULT_NORMAL_COLOR;
    private static Color pressedColor = DEFAULT_PRESSED_COLOR;

    // Change the default colors used by all labels of this kind.
    public static void setNormalColor(Color color) {
        normalColor = color;
    }

    public static void setPressedColor(Color color) {
        pressedColor = color;
    }

    /** Assigns the action for this button. The name of the action will be use as the button text. */
    public ActionLabel2(Action action) {
        // The action's name must be a String; a null action fails here before the other
        // constructor runs.
        this((String)action.getValue(Action.NAME), action);
    }

    /**
     * Creates the label.
     *
     * @param text   Text to display.
     * @param action The action for this button.
     */
    public ActionLabel2(String text, Action action) {
        super(text);
        this.action = action;

        applyDefaults();
        bindAction();
        // The label starts in the action's current enabled state.
        applyEnabled(action.isEnabled());
    }

    /**
     * Sets the enabled state explicitly. From then on, changes of the action's
     * enabled state are ignored until resetEnabled is called.
     */
    public void setEnabled(boolean enabled) {
        // Once set explicitly, the enabled state ignores the action until resetEnabled is called.
        suppressActionSync = true;
        applyEnabled(enabled);
    }

    /**
     * Configure this component so that it will resync its
     * enable state with its associated action.
     */
    public void resetEnabled() {
        suppressActionSync = false;
        applyEnabled(action.isEnabled());
    }

    /** Provides access to the internal action. */
    public Action getAction() {
        return action;
    }

    private void applyDefaults() {
        setUnderlined(true);
        setForeground(normalColor);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void bindAction() {
        action.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent ev) {
                if (ev.getPropertyName().equals("enabled") && !suppressActionSync) {
                    // The listener holds this label and is never removed, so the action keeps the
                    // label alive.
                    applyEnabled((Boolean)ev.getNewValue());
                }
            }
        });
    }

    private void applyEnabled(boolean enabled) {
        // A disabled label loses its underline and stops listening to the mouse, so clicks do
        // nothing.
        setUnderlined(enabled);

        if (enabled) {
            // avoid registering the listener twice
            removeMouseListener(this);
            addMouseListener(this);
        } else {
            removeMouseListener(this);
        }
        // This calls the superclass directly, because this class's setEnabled would set the
        // suppress flag.
        super.setEnabled(enabled);
    }

    public void mousePressed(MouseEvent ev) {
        // only process left clicks
        if ((ev.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
            return;
        }
        // A right button press leaves the colour unchanged, and only a left release restores it.
        setForeground(pressedColor);
    }

    public void mouseReleased(MouseEvent ev) {
        // only process left clicks
        if ((ev.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
            return;
        }
        setForeground(normalColor);
    }

    public void mouseClicked(MouseEvent ev) {
        // only process left clicks
        if ((ev.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
            return;
        }

        if (action != null && action.isEnabled()) {
            action.actionPerformed(new ActionEvent(this, 0, null));
        }
    }

    public void mouseExited(MouseEvent ev) {}

    public void mouseEntered(MouseEvent ev) {}
}
