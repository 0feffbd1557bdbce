/*
 * Static helpers that bind a key stroke to a listener through a component's input and action maps,
 * and turn key strokes into text. Each binding uses a new Object as its action key, so bindings
 * never collide in the action map. That key is returned so rebindKey can later point another key
 * stroke at the same action. The listener is wrapped in a ForwardingAction together with the input
 * component and an optional command.
 */
package com.ui.widgets;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Binds keys to JComponents through their input and action maps
 */
public class KeyBindings
{
    private KeyBindings()
    {
    }

    /**
     * ifCondition is one of JComponent's WHEN_ constants and picks which of editComponent's input
     * maps receives the key stroke.
     */
    public static Object bindKey(int ifCondition,
                                 JComponent inputComponent,
                                 JComponent editComponent,
                                 ActionListener listener,
                                 int keyCode,
                                 int modifiers)
    {
        return bindNamedKey(ifCondition, inputComponent, editComponent,
                            listener, null, keyCode, modifiers);
    }

    public static Object bindNamedKey(int ifCondition,
                                      JComponent inputComponent,
                                      JComponent editComponent,
                                      ActionListener listener,
                                      String command,
                                      int keyCode,
                                      int modifiers)
    {
        ForwardingAction action = new ForwardingAction(inputComponent,
                                                       listener,
                                                       command);

        KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, modifiers);

        // Binding the same key stroke again points the input map at the new key, and the earlier
        // action stays in the action map.
        final Object actionKey = new Object();
        InputMap inputMap = editComponent.getInputMap(ifCondition);
        inputMap.put(keyStroke, actionKey);

        ActionMap actionMap = editComponent.getActionMap();
        actionMap.put(actionKey, action);
        return actionKey;
    }

    /**
     * Adds a key stroke for an existing action key; nothing is removed, so the old key stroke
     * stays bound too.
     */
    public static void rebindKey(int ifCondition,
                                 Object actionKey,
                                 JComponent editComponent,
                                 int keyCode,
                                 int modifiers)
    {
        KeyStroke newKeyStroke = KeyStroke.getKeyStroke(keyCode, modifiers);
        InputMap inputMap = editComponent.getInputMap(ifCondition);
        inputMap.put(newKeyStroke, actionKey);
    }

    public static String getAcceleratorText(KeyStroke keyStroke)
    {
        // A null key stroke gives an empty string; otherwise the text is in parentheses after a
        // space, such as " (Ctrl+S)" on an English system.
        if (keyStroke == null) return "";
        return " (" + keyStrokeToText(keyStroke) + ")";
    }

    public static String keyStrokeToText(KeyStroke keyStroke)
    {
        String separator = UIManager.getString("MenuItem.acceleratorDelimiter");
        // Uses the look and feel's menu accelerator delimiter, or "+" when none is defined.
        if (separator == null) separator = "+";

        StringBuffer buffer = new StringBuffer();
        int modifiers = keyStroke.getModifiers();
        if (modifiers > 0) {
            buffer.append(KeyEvent.getKeyModifiersText(modifiers));
            buffer.append(separator);
        }

        int code = keyStroke.getKeyCode();
        // Key strokes for typed characters have no key code, so the character itself is shown,
        // except that a space is written as the space key's name.
        if (code != KeyEvent.VK_UNDEFINED) {
            buffer.append(KeyEvent.getKeyText(code));
        } else {
            char c = keyStroke.getKeyChar();
            if (c == ' ') {
                buffer.append(KeyEvent.getKeyText(KeyEvent.VK_SPACE));
            } else {
                buffer.append(keyStroke.getKeyChar());
            }
        }
        return buffer.toString();
    }
}
