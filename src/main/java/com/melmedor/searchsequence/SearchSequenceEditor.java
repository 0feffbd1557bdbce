/*
 * List editor for a search sequence made of registry, directory and environment variable entries.
 * onAdd opens a shared entry dialog and refuses a second entry of the same class when the result
 * is a SimpleElement. It then appends the new entry and fires a configModified property change.
 * SearchSequenceCellRenderer turns each entry into an icon plus a one-line description.
 */
package com.melmedor.searchsequence;

import com.melmedor.MelmeDorApplication;
import com.melmedor.MessageDialogs;
import com.melmedor.config.ConfigElement;
import com.melmedor.config.ConfigProvider;
import com.melmedor.config2.SearchSequenceConfig;
import com.melmedor.config2.SimpleElement;
import com.melmedor.dialog.VariableFieldWrapper;
import com.ui.widgets.SelectionPanel;

import java.awt.Component;
import java.awt.Window;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

public class SearchSequenceEditor extends SelectionPanel<ConfigElement> {
    /**
     * Property name fired by onChanged; listeners register for this name to learn that the
     * sequence was edited.
     */
    public static final String CONFIG_MODIFIED_PROPERTY = "configModified";
    private static final Icon REGISTRY_ICON = MessageDialogs.loadIcon("sse_registry.png");
    private static final Icon DIRECTORY_ICON = MessageDialogs.loadIcon("sse_directory.png");
    private static final Icon ENV_VAR_ICON = MessageDialogs.loadIcon("sse_envvar.png");
    /**
     * Created on the first add and reused afterwards, so every later add shows the same dialog
     * instance.
     */
    private SearchSequenceEntryDialog editor;
    private String keyPrefix;
    private VariableFieldWrapper variableSupport;
    private ConfigProvider configProvider;

    public SearchSequenceEditor(Component owner, String keyPrefix, VariableFieldWrapper variableSupport, ConfigProvider configProvider) {
        super(owner);
        this.keyPrefix = keyPrefix;
        this.variableSupport = variableSupport;
        this.configProvider = configProvider;
    }

    @Override
    protected ListCellRenderer createRenderer() {
        return new SearchSequenceCellRenderer();
    }

    @Override
    protected void onAdd() {
        // Built on first use. create finds its owner from the list component's ancestors, so the
        // list must already sit inside a Window of a type create accepts.
        if (this.editor == null) {
            this.editor = SearchSequenceEntryDialog.create(this.createListComponent(), this.keyPrefix, this.variableSupport, this.configProvider);
        }

        // showDialog returns the dialog's result; a null result leaves the list unchanged.
        ConfigElement dialogResult = (ConfigElement)this.editor.showDialog();
        if (dialogResult != null) {
            // Simple entries may appear only once in the sequence
            if (dialogResult instanceof SimpleElement) {
                int count = this.getItemCount();

                for(int i = 0; i < count; ++i) {
                    // Compares exact runtime classes, so only an entry of precisely the same class
                    // counts as a duplicate, not a subclass or superclass.
                    if (this.getItems().get(i).getClass() == dialogResult.getClass()) {
                        MessageDialogs.showMessage(SwingUtilities.getAncestorOfClass(Window.class, this.createListComponent()), "This entry can only be contained once in the search sequence.", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }

            this.onChanged();
            this.appendItem(dialogResult);
            this.onChanged();
        }

    }

    @Override
    public void onChanged() {
        // Old and new values differ, so PropertyChangeSupport delivers the event on every call
        // instead of dropping it as an unchanged value.
        this.firePropertyChange(CONFIG_MODIFIED_PROPERTY, Boolean.FALSE, Boolean.TRUE);
    }

    @Override
    protected String getItemName(boolean plural) {
        return plural ? "search sequence entries" : "search sequence entry";
    }

    public static class SearchSequenceCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass call applies selection colours and font; the text and icon it sets
            // are overwritten below.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Opaque only when selected, so unselected rows let the list's background show through
            // while selected rows paint the selection colour.
            this.setOpaque(isSelected);
            Icon icon = MessageDialogs.DEFAULT_ICON;
            // Values of any other type keep the default icon and this fallback text.
            String description = "unknown entry";
            if (value instanceof SearchSequenceConfig.RegistrySearch) {
                icon = SearchSequenceEditor.REGISTRY_ICON;
                description = "Search Windows registry";
                // Embedded mode widens the description to match the radio label that the entry
                // dialog shows in that mode.
                if (MelmeDorApplication.getInstance().isEmbedded()) {
                    description = description + " and standard locations";
                }
            } else if (value instanceof SearchSequenceConfig.DirectorySearch) {
                icon = SearchSequenceEditor.DIRECTORY_ICON;
                SearchSequenceConfig.DirectorySearch dirConfig = (SearchSequenceConfig.DirectorySearch)value;
                description = "Directory " + dirConfig.getLocation(false);
            } else if (value instanceof SearchSequenceConfig.EnvVarSearch) {
                icon = SearchSequenceEditor.ENV_VAR_ICON;
                SearchSequenceConfig.EnvVarSearch envVarConfig = (SearchSequenceConfig.EnvVarSearch)value;
                description = "Environment variable " + envVarConfig.getName(false);
            }

            this.setIcon(icon);
            this.setText(description);
            return this;
        }
    }
}
