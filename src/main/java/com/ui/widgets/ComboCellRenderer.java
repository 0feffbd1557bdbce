/*
 * Renders and edits table cells whose value is a ComboBoxModel. One combo box paints the cells and
 * a separate one serves as the editor, so painting never changes the editor's model. Each call
 * installs the cell's model in the matching box. reset gives both boxes empty models and reapplies
 * their UI.
 */
package com.ui.widgets;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ComboCellRenderer extends CellRendererEditor
{
    private ComboBoxView rendererBox = new ComboBoxView();
    private ComboBoxView editorBox = new ComboBoxView();

    public ComboCellRenderer()
    {
        // Use lightweight keyboard navigation in the editor combo box
        editorBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
    }

    public JComboBox getEditorBox()
    {
        return editorBox;
    }

    public void reset()
    {
        rendererBox.setModel(new DefaultComboBoxModel());
        editorBox.setModel(new DefaultComboBoxModel());
        rendererBox.updateUI();
        editorBox.updateUI();
    }

    protected Component createEditorComponent(Object object, boolean isSelected)
    {
        // The cell value must be a ComboBoxModel; any other non-null type throws
        // ClassCastException.
        editorBox.setModel((ComboBoxModel)object);
        return editorBox;
    }

    @SuppressWarnings("unchecked")
    protected Component createRendererComponent(Object object, boolean isSelected, boolean hasFocus)
    {
        rendererBox.setModel((ComboBoxModel)object);
        return rendererBox;
    }

    private class ComboBoxView extends AutoWidthComboBox
    {
        public ComboBoxView()
        {
            setBackground(Color.WHITE);
            setForeground(Color.BLACK);
        }

        public void setSelectedItem(Object item)
        {
            // On Java 1.3, skip the selection update that directly follows setModel()
            if (!System.getProperty("java.version").startsWith("1.3") || !modelJustSet) {
                super.setSelectedItem(item);
            }
            // Cleared on every call, so only the first selection after setModel can be skipped.
            modelJustSet = false;
        }


        public void setModel(ComboBoxModel model)
        {
            modelJustSet = true;
            super.setModel(model);
        }

        /**
         * Set by setModel and cleared by the next setSelectedItem.
         */
        private boolean modelJustSet = false;
    }
}
