package com.melmedor.messages;

import com.melmedor.MessageDialogs;
import com.melmedor.wizard.WizardContext;
import com.app.ui.table.ItemTablePanel;

import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * Table panel for editing message texts. The table model comes from createModel, built from the
 * window and wizard given to the constructor.
 */
public class MessageTablePanel extends ItemTablePanel<MessageTableModel> {
    private Window parentWindow;
    private WizardContext wizard;

    public MessageTablePanel(Window relativeTo, WizardContext wizard) {
        this.parentWindow = relativeTo;
        this.wizard = wizard;
        // Both fields are set before buildUi runs, so overrides reached from it see them instead
        // of null.
        buildUi();
    }

    @Override
    protected boolean canResetAll() {
        // The reset goes ahead only when the first option, "Yes" at index 0, is chosen. Any other
        // answer returns false.
        return MessageDialogs.showOptionDialog(this.parentWindow, "Really reset all messages to default?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) == 0;
    }

    @Override
    protected MessageTableModel createModel() {
        // Each call builds a new model from the constructor's window and wizard.
        return new MessageTableModel(this.parentWindow, this.wizard);
    }
}
