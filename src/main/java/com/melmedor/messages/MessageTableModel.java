/*
 * Backs an editable table of message id and text pairs for a wizard page. It hands ItemTableModel
 * two lists, the full message set from setMessageSet and the project's own messages from the
 * configuration's output config, along with column titles and an icon for each kind of row. Either
 * setter fires a full data change, so the table re-reads both lists. New rows are tied to the
 * current configuration, blank texts are refused with a warning dialog, and saving only marks the
 * wizard as modified.
 */
package com.melmedor.messages;

import com.melmedor.MessageDialogs;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config2.IdText;
import com.melmedor.config2.MessageSet;
import com.melmedor.wizard.WizardContext;
import com.app.ui.table.ItemTableModel;

import java.awt.Window;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class MessageTableModel extends ItemTableModel<IdText> {
    private static final Icon defaultIcon = MessageDialogs.DEFAULT_ICON;
    /**
     * Loaded once per class and returned by getCustomIcon, while getDefaultIcon returns the shared
     * default icon.
     */
    private static final Icon overriddenIcon = MessageDialogs.loadIcon("overridden.png");
    /**
     * Null until setConfiguration is called; until then getCustomItems returns null and newItem
     * builds rows with a null configuration.
     */
    private ProjectConfig configuration;
    private MessageSet messageSet;
    private Window parentWindow;
    private WizardContext wizard;

    public MessageTableModel(Window relativeTo, WizardContext wizard) {
        this.parentWindow = relativeTo;
        this.wizard = wizard;
    }

    public void setMessageSet(MessageSet messageSet) {
        this.messageSet = messageSet;
        // Replacing the set can change every row, so a full data-changed event is fired rather
        // than per-row updates.
        fireTableDataChanged();
    }

    public void setConfiguration(ProjectConfig configuration) {
        this.configuration = configuration;
        fireTableDataChanged();
    }

    public void refresh() {
    }

    @Override
    protected List<IdText> getAllItems() {
        if (this.messageSet == null) {
            // Until setMessageSet has been called, there are no items.
            return null;
        } else {
            return this.messageSet.getMessages();
        }
    }

    @Override
    protected List<IdText> getCustomItems() {
        if (this.configuration == null) {
            return null;
        } else {
            // Reads the messages of the message set held by the configuration's output config;
            // both links in this chain must be non-null once a configuration is set.
            return this.configuration.getOutputConfig().getMessageSet().getMessages();
        }
    }

    @Override
    protected IdText newItem() {
        // Each new row belongs to the project and is saved as a "message" element.
        return new IdText(this.configuration, "message");
    }

    @Override
    protected void saveChanges() {
        // Nothing is written here; the wizard is only flagged as modified.
        this.wizard.setModified(true);
    }

    @Override
    protected String getNameColumnTitle() {
        return "Id";
    }

    @Override
    protected String getValueColumnTitle() {
        return "Message";
    }

    @Override
    protected boolean isValidValue(String value) {
        // A blank or whitespace-only value is rejected with a dialog. The value must not be null.
        if (value.trim().length() == 0) {
            MessageDialogs.showMessage(this.parentWindow, "Please enter a message.", JOptionPane.WARNING_MESSAGE);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected Icon getDefaultIcon() {
        return defaultIcon;
    }

    @Override
    protected Icon getCustomIcon() {
        return overriddenIcon;
    }
}
