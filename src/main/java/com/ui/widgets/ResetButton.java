/*
 * Shows a button in a cell: whatever the value or selection, one JButton is returned for painting
 * and a separate one, the only one wired to the listener, for editing.
 */
package com.ui.widgets;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ResetButton extends CellRendererEditor {

    private JButton rendererButton;	// Used only for rendering
    private JButton editorButton;		// Used only for editing

    public ResetButton(String label, ActionListener listener) {
        rendererButton = new JButton(label);
        editorButton = new JButton(label);
        editorButton.addActionListener(listener);
    }

    public JButton getEditorButton() {
        return editorButton;
    }

    /**
     * Look-and-feel updates go to both buttons directly, since they may not sit in a component
     * tree that such an update walks.
     */
    @Override
    public void reset() {
        rendererButton.updateUI();
        editorButton.updateUI();
    }

    @Override
    protected Component createEditorComponent(Object value, boolean isSelected) {
        return editorButton;
    }

    @Override
    protected Component createRendererComponent(Object value, boolean isSelected, boolean hasFocus) {
        return rendererButton;
    }
}
