package com.ui.widgets;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/**
 * Action that passes its events on to a listener, with the given component
 * as the source, as long as that component is missing or enabled.
 */
public class ForwardingAction extends AbstractAction
{
    private ActionListener listener;
    private Component target;  // can be null
    private String command;

    public ForwardingAction(Component target, ActionListener listener, 
            String commandName)
    {
        this.target = target;
        this.listener = listener;
        this.command = commandName;
    }

    public ForwardingAction(Component target, ActionListener listener)
    {
        this(target, listener, null);
    }

    /**
     * Nothing is forwarded while the target is disabled. The new event has the target as source,
     * which is null when no target was given.
     */
    public void actionPerformed(ActionEvent ae)
    {
        if (target == null || target.isEnabled())
        {
            // A given command name replaces the incoming one; otherwise the incoming command is
            // kept.
            listener.actionPerformed(new ActionEvent(target, ae.getID(), 
                        command == null ? ae.getActionCommand() : command, 
                        ae.getModifiers()));
        }
    }
}
