/*
 * Lets a table edit a cell through a caller-supplied text field, with an optional ModelListener
 * that can veto ending the edit. initEditor swaps in the given field and installs a delegate that
 * loads the cell value, reports the field's text and, on stop, asks the listener whether the text
 * suits the current model value. A rejected edit keeps editing open, raises the invalid flag and
 * sends focus back to the field.
 */
package com.ui.widgets;

import com.A.A.B.undo.UndoTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;

/**
 * Cell editor using any text field component as base.
 */
public class CellEditorHost extends DefaultCellEditor {

    private boolean invalid = false;

    /**
     * The UndoTextField only satisfies the superclass constructor; initEditor then replaces both
     * the editor component and the delegate.
     */
    public CellEditorHost(JTextField field, final ModelListener listener) {
        super(new UndoTextField());
        initEditor(field, listener);
    }

    /**
     * Leaves setup to a subclass, which must call initEditor before the editor is used.
     */
    protected CellEditorHost() {
        super(new UndoTextField());
    }

    protected void initEditor(final JTextField field, final ModelListener listener) {
        super.editorComponent = createEditorComponent(field);

        this.delegate = new EditorDelegate() {
            @Override
            public void setValue(Object value) {
                // Kept so stopCellEditing can pass the listener the value the edit started from;
                // null shows as an empty field.
                currentValue = value;
                field.setText((value != null) ? value.toString() : "");
                focusLater();
            }

            @Override
            public Object getCellEditorValue() {
                return field.getText();
            }

            @Override
            public boolean stopCellEditing() {
                // Without a listener every edit is accepted.
                if (listener != null) {
                    if (!listener.isValid(CellEditorHost.this, field.getText(), currentValue)) {
                        invalid = true;
                        focusLater();
                        // Returning false keeps the editor active; focus is requested later on the
                        // event thread so it lands after the current event is processed.
                        return false;
                    }
                }
                invalid = false;
                fireEditingStopped();
                return true;
            }

            @Override
            public void cancelCellEditing() {
                invalid = false;
                super.cancelCellEditing();
            }

            private void focusLater() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        field.requestFocus();
                    }
                });

            }
        };

        // Enter in the field fires an action that the delegate answers by trying to stop editing.
        field.addActionListener(delegate);
    }

    protected JComponent createEditorComponent(JTextField field) {
        return field;
    }

    @Override
    public void removeCellEditorListener(CellEditorListener listener) {
        // Clears the flag so a rejection does not carry into a later edit once a listener
        // detaches.
        invalid = false;
        super.removeCellEditorListener(listener);
    }

    public boolean isInvalid() {
        return invalid;
    }

    /** Sometimes needed after editor creation, if model value is changed */
    public void setCellValue(Object value) {
        delegate.setValue(value);
    }

    public Window getWindow() {
        return findWindow(editorComponent);
    }

    /**
     * Climbs the parent chain recursively and returns null when the editor is not inside any
     * Window.
     */
    private Window findWindow(Component component) {
        Container parent = component.getParent();
        if (parent == null) {
            return null;
        } else if (parent instanceof Window ) {
            return (Window)parent;
        } else {
            return findWindow(parent);
        }
    }

    public void setFocusPolicy(FocusTraversalPolicy policy) {
        editorComponent.setFocusTraversalPolicy(policy);
    }

    private Object currentValue;

    public interface ModelListener {
        public boolean isValid(CellEditorHost editor, String text, Object currentModelValue);
    }
}
