/*
 * Combines a required main action with optional before and after actions into one Swing action.
 * Firing it runs before, main, then after, holding the given lock when one was supplied. Enabled
 * state, key values and property listeners all go to the main action, so buttons and menus see the
 * wrapper as the main action.
 */
package com.app.platform;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/** An action that wraps a main action and runs optional actions before and after it.
 * If a lock object is given, the three actions are run while synchronized on it.
 * All other {@link Action} methods delegate to the main action.
 */
public class CompositeAction implements Action {
    private Action mainAction, beforeAction, afterAction;
    /**
     * When null, the actions run with no lock. Otherwise every firing synchronizes on this object,
     * so composites that share a lock never interleave their sequences.
     */
    private final Object guard;

    public CompositeAction(Action mainAction, Action beforeAction, Action afterAction, Object lockObject) {
        this.mainAction = mainAction;
        this.beforeAction = beforeAction;
        this.afterAction = afterAction;
        this.guard = lockObject;
    }

    public void actionPerformed(ActionEvent event) {
        if ( guard == null )
            performUnguarded(event);
        else
            performGuarded(event);
    }

    public Action getMainAction() {
        return mainAction;
    }

    public Action getBeforeAction() {
        return beforeAction;
    }

    public Action getAfterAction() {
        return afterAction;
    }

    public Object getValue(String key) {
        return mainAction.getValue(key);
    }

    public void putValue(String key, Object newValue) {
        mainAction.putValue(key, newValue);
    }

    public boolean isEnabled() {
        return mainAction.isEnabled();
    }

    public void setEnabled(boolean b) {
        mainAction.setEnabled(b);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        mainAction.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mainAction.removePropertyChangeListener(listener);
    }

    /**
     * An exception from the before action skips the main and after actions; one from the main
     * action skips the after action.
     */
    private void performUnguarded(ActionEvent event) {
        if ( beforeAction != null )
            beforeAction.actionPerformed(event);
        mainAction.actionPerformed(event);
        if ( afterAction != null )
            afterAction.actionPerformed(event);
    }

    private void performGuarded(ActionEvent event) {
        synchronized ( guard ) {
            performUnguarded(event);
        }
    }
}
