/*
 * Turns an underlined label into a clickable link: attaching an action underlines it, colours it,
 * gives it a hand cursor and registers the label as its own mouse listener, and a left-button
 * click then fires that action. Removing the action undoes all four. The link colours are static
 * and shared by every label. The preferred, minimum and maximum sizes all pass through one height
 * clamp, which applies only when a positive maximum height is set.
 */
package com.ui.widgets;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;

public class ActionLabel extends UnderlineLabel implements MouseListener
{
    private static final Color defaultEnabledColor = Color.blue;
    private static final Color defaultPressedColor = Color.red;

    /**
     * Shared by every label; a change reaches an existing label only when it next refreshes its
     * state or is released after a press.
     */
    private static Color enabledColor = defaultEnabledColor;
    private static Color pressedColor = defaultPressedColor;

    public static void setEnabledColor(Color color) { enabledColor = color; }
    public static void setPressedColor(Color color) { pressedColor = color; }

    private Action action;
    /**
     * Field initialisers run after the superclass constructor, so this holds the label's original
     * colour, which is restored when the action is removed.
     */
    private Color savedForeground = getForeground();
    /**
     * Zero, the default, or a negative value means no height limit.
     */
    private int maxHeight;

    public ActionLabel(String text)
    {
        super(text);
    }

    public void setAction(Action action)
    {
        this.action = action;
        refreshState();
    }

    public Action getAction() { return action; }

    private void refreshState()
    {
        // A null action turns the link off: no underline, the saved colour, the default cursor and
        // no mouse listener.
        boolean enabled = action != null;

        setUnderlined(enabled);

        if (enabled) {
            // Removed first, so setting an action twice still adds this listener only once.
            removeMouseListener(this);
            addMouseListener(this);
            setForeground(enabledColor);
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
            removeMouseListener(this);
            setForeground(savedForeground);
            setCursor(Cursor.getDefaultCursor());
        }
    }

    public void mousePressed(MouseEvent event)
    {
        // Only the left button changes the colour; presses of other buttons leave the label as it
        // is.
        if ((event.getModifiers() & MouseEvent.BUTTON1_MASK) == 0) return;
        setForeground(pressedColor);
    }

    public void mouseReleased(MouseEvent event)
    {
        if ((event.getModifiers() & MouseEvent.BUTTON1_MASK) == 0) return;
        setForeground(enabledColor);
    }

    public void mouseClicked(MouseEvent event)
    {
        if ((event.getModifiers() & MouseEvent.BUTTON1_MASK) == 0) return;
        // A disabled action keeps the link look, but its clicks are ignored. The event's source is
        // this label, its id is 0 and it carries no command string.
        if (action != null && action.isEnabled()) {
            action.actionPerformed(new ActionEvent(this, 0, null));
        }
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void setMaxHeight(int maxHeight)
    {
        this.maxHeight = maxHeight;
    }

    public Dimension getPreferredSize()
    {
        return clampHeight(super.getPreferredSize());
    }

    public Dimension getMinimumSize()
    {
        return clampHeight(super.getMinimumSize());
    }

    public Dimension getMaximumSize()
    {
        return clampHeight(super.getMaximumSize());
    }

    /**
     * Adjusts the height of the passed Dimension and returns that same object. For example, a
     * height of 30 with maxHeight 20 gives 20, and maxHeight 0 leaves 30.
     */
    private Dimension clampHeight(Dimension d)
    {
        if (maxHeight > 0) {
            d.height = Math.min(d.height, maxHeight);
        }
        return d;
    }
}
