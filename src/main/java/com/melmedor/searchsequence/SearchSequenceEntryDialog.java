/*
 * Settings dialog that builds one search sequence entry. Three radio buttons pick the entry type,
 * and a CardLayout detail panel switches to the matching help text and input field. buildResult
 * turns the selection into a RegistrySearch, DirectorySearch or EnvVarSearch bound to the current
 * project. Components are created in createButtons, wired in registerListeners and placed in
 * layoutContent, and init stores the key prefix and config provider before initialize runs.
 * showDialog clears both text fields, so one instance can be reused for several entries.
 */
package com.melmedor.searchsequence;

import com.melmedor.MelmeDorApplication;
import com.melmedor.config.ConfigProvider;
import com.melmedor.config.Project;
import com.melmedor.config2.SearchSequenceConfig;
import com.melmedor.dialog.AbstractSettingsDialog;
import com.melmedor.dialog.FileDialogs;
import com.melmedor.dialog.VariableFieldWrapper;
import com.ui.widgets.FieldLabel;
import com.ui.widgets.BaseDialog2;
import com.ui.widgets.BaseFrame;
import com.A.A.B.undo.UndoTextField;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class SearchSequenceEntryDialog extends AbstractSettingsDialog {
    /**
     * Appended to keyPrefix in getResourceKey; a prefix of "p." gives the key "p.searchSequence".
     */
    private static final String SEARCH_SEQUENCE_KEY = "searchSequence";
    /**
     * Card names used both when cards are added in createDetailPanel and when showSelectedCard
     * picks one, so the two always agree.
     */
    private static final String REGISTRY_CARD = "registry";
    private static final String DIRECTORY_CARD = "directory";
    private static final String ENV_VAR_CARD = "envvar";
    /**
     * Fixed content size, returned by getContentWidth and getContentHeight.
     */
    private static final int DIALOG_WIDTH = 500;
    private static final int DIALOG_HEIGHT = 250;
    private static final String REGISTRY_HELP = "Scan the Windows registry for a suitable JRE or JDK. ";
    private static final String REGISTRY_AND_STANDARD_HELP = "Search the Windows registry and all standard locations for a suitable JRE or JDK. ";
    /**
     * Appended after whichever registry help text createButtons picks, so both variants end with
     * the same recommendation.
     */
    private static final String RECOMMENDED_HELP = "This is recommended as the first entry in the search sequence, since most JREs/JDKs can be found that way.";
    private static final String DIRECTORY_HELP = "Add the specified directory to the search sequence." + installDirNote;
    private static final String ENV_VAR_HELP = "Try to invoke a JRE/JDK at the location given in the specified environment variable.";
    /**
     * Set by init rather than directly in the constructors, and null until init runs.
     */
    private String keyPrefix;
    private JPanel detailPanel;
    /**
     * Assigned inside createDetailPanel. showSelectedCard needs both this and detailPanel, so it
     * only works after layoutContent has run.
     */
    private CardLayout cardLayout;
    private JTextField directoryField;
    private JTextField envVarField;
    private JButton browseButton;
    private FieldLabel registryHelpLabel;
    private FieldLabel directoryHelpLabel;
    private FieldLabel envVarHelpLabel;
    private JRadioButton registryRadio;
    private JRadioButton directoryRadio;
    private JRadioButton envVarRadio;
    /**
     * Keeps the three radios mutually exclusive. registryRadio starts selected, so buildResult and
     * showSelectedCard always see exactly one selected radio.
     */
    private ButtonGroup radioGroup;
    private ConfigProvider configProvider;

    public static SearchSequenceEntryDialog create( JComponent parent, String keyPrefix, VariableFieldWrapper variableSupport, ConfigProvider configProvider) {
        // Finds the nearest Window containing the parent component, which becomes the dialog's
        // owner.
        Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, parent);
        // Picks the constructor that fits the type of the owner window
        return window instanceof BaseDialog2 ? new SearchSequenceEntryDialog((BaseDialog2) window, keyPrefix, variableSupport, configProvider) : new SearchSequenceEntryDialog((BaseFrame) window, keyPrefix, variableSupport, configProvider);
    }

    public SearchSequenceEntryDialog(BaseDialog2 parent, String keyPrefix, VariableFieldWrapper variableSupport, ConfigProvider configProvider) {
        super(parent, variableSupport);
        // init runs only after the super constructor returns. Until then keyPrefix and
        // configProvider are null for any override the base class calls.
        this.init( keyPrefix, configProvider);
    }

    public SearchSequenceEntryDialog(BaseFrame parent, String keyPrefix, VariableFieldWrapper variableSupport, ConfigProvider configProvider) {
        super(parent, variableSupport);
        this.init( keyPrefix, configProvider);
    }

    @Override
    protected String getDialogTitle() {
        return "Define search sequence entry";
    }

    @Override
    public Object showDialog() {
        // Only the text fields are cleared; the radio selection is kept from the last use.
        this.directoryField.setText("");
        this.envVarField.setText("");
        return super.showDialog();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Dispatches by source: the browse button opens the chooser, any radio switches the card,
        // and every other source goes to the superclass.
        if (source == this.browseButton) {
            this.browseDirectory(this.directoryField);
        } else if (source != this.registryRadio && source != this.directoryRadio && source != this.envVarRadio) {
            super.actionPerformed(e);
        } else {
            this.showSelectedCard();
        }

    }

    @Override
    protected int getContentHeight() {
        return DIALOG_HEIGHT;
    }

    @Override
    protected int getContentWidth() {
        return DIALOG_WIDTH;
    }

    @Override
    protected String getResourceKey() {
        return this.keyPrefix + SEARCH_SEQUENCE_KEY;
    }

    @Override
    protected void createButtons() {
        // The base buttons are created first. The rest of this method builds the entry widgets
        // that registerListeners and layoutContent read, so it has to run before them.
        super.createButtons();
        // Registry starts selected, so a fresh dialog shows the registry card; embedded mode uses
        // a label that also names standard locations.
        this.registryRadio = new JRadioButton(MelmeDorApplication.getInstance().isEmbedded() ? "Registry and standard locations" : "Search registry", true);
        this.directoryRadio = new JRadioButton("Directory");
        this.envVarRadio = new JRadioButton("Environment variable");
        this.radioGroup = new ButtonGroup();
        this.radioGroup.add(this.registryRadio);
        this.radioGroup.add(this.directoryRadio);
        this.radioGroup.add(this.envVarRadio);
        this.directoryField = new UndoTextField();
        this.envVarField = new UndoTextField(20);
        FileDialogs.fixSize(this.envVarField);
        this.browseButton = FileDialogs.createBrowseButton();
        this.registryHelpLabel = new FieldLabel();
        this.registryHelpLabel.setText((MelmeDorApplication.getInstance().isEmbedded() ? REGISTRY_AND_STANDARD_HELP : REGISTRY_HELP) + RECOMMENDED_HELP);
        this.directoryHelpLabel = new FieldLabel();
        this.directoryHelpLabel.setText(DIRECTORY_HELP);
        this.envVarHelpLabel = new FieldLabel();
        this.envVarHelpLabel.setText(ENV_VAR_HELP);
    }

    @Override
    protected void onOpen() {
        super.onOpen();
        // Syncs the visible card with whichever radio is selected before the dialog appears.
        this.showSelectedCard();
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        this.browseButton.addActionListener(this);
        this.registryRadio.addActionListener(this);
        this.directoryRadio.addActionListener(this);
        this.envVarRadio.addActionListener(this);
    }

    @Override
    protected void layoutContent(JPanel content, GridBagConstraints constraints) {
        content.add(this.createEntryTypePanel(), constraints);
        // The entry type panel takes the current row. The detail panel goes on the next row and,
        // with weighty 1 and BOTH fill, takes all spare height.
        ++constraints.gridy;
        constraints.weighty = 1.0D;
        constraints.fill = GridBagConstraints.BOTH;
        content.add(this.createDetailPanel(), constraints);
        // Leaves gridy on the row after the detail panel, since the caller's constraints object is
        // changed in place.
        ++constraints.gridy;
    }

    @Override
    protected Object buildResult() {
        // The project is looked up on each call, so each entry is bound to the configuration
        // current when the result is built.
        Project project = this.configProvider.getConfig();
        if (this.registryRadio.isSelected()) {
            // The registry entry needs no input, so it is returned without validation.
            return new SearchSequenceConfig.RegistrySearch(project);
        } else {
            SearchSequenceConfig.DirectorySearch dirConfig;
            if (this.directoryRadio.isSelected()) {
                // validateNotEmpty decides whether the field passes; when it fails, control falls
                // through to return null.
                if (this.validateNotEmpty(this.directoryField, "a directory")) {
                    dirConfig = new SearchSequenceConfig.DirectorySearch(project);
                    // Stored trimmed, so spaces typed around the path are dropped.
                    dirConfig.setLocation(this.directoryField.getText().trim());
                    return dirConfig;
                }
            } else if (this.envVarRadio.isSelected() && this.validateNotEmpty(this.envVarField, "an environment variable")) {
                SearchSequenceConfig.EnvVarSearch envVarConfig = new SearchSequenceConfig.EnvVarSearch(project);
                envVarConfig.setName(this.envVarField.getText().trim());
                return envVarConfig;
            }

            // Reached when the selected radio's field fails validation.
            return null;
        }
    }

    private JPanel createEntryTypePanel() {
        JPanel panel = this.createTitledPanel("Entry Type", new BorderLayout());
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());
        box.add(this.registryRadio);
        box.add(this.directoryRadio);
        box.add(this.envVarRadio);
        box.add(Box.createHorizontalGlue());
        panel.add(box, BorderLayout.CENTER);
        return panel;
    }

    private JPanel createDetailPanel() {
        // cardLayout is assigned in the same expression that creates the panel, so it exists as
        // soon as the detail panel does.
        this.detailPanel = this.createTitledPanel("Detail", this.cardLayout = new CardLayout());
        // The registry card shows only help text. The directory card adds a labelled field and the
        // browse button, and the env var card pairs its help with the variable field.
        this.detailPanel.add(this.createFillRow(this.registryHelpLabel), REGISTRY_CARD);
        this.detailPanel.add(this.createFieldRow("Directory:", this.directoryHelpLabel, this.directoryField, this.browseButton), DIRECTORY_CARD);
        this.detailPanel.add(this.createEnvVarRow(this.envVarHelpLabel, this.envVarField), ENV_VAR_CARD);
        return this.detailPanel;
    }

    private void browseDirectory(JTextField target) {
        Project project = this.configProvider.getConfig();
        // Starts at the start directory the application gives for this project.
        File chosenDir = FileDialogs.openDirectoryWithChooser(this, MelmeDorApplication.getInstance().getStartDirectory(project), "Choose directory", MelmeDorApplication.getInstance().createFileChooser(true));
        // A null result leaves the target field unchanged.
        if (chosenDir != null) {
            // A filesystem root has no parent, so nothing is remembered for it.
            if (chosenDir.getParent() != null) {
                MelmeDorApplication.getInstance().rememberDirectory(chosenDir.getParentFile(), project);
            }

            // Outside embedded mode the path is stored relative to the project
            if (!MelmeDorApplication.getInstance().isEmbedded()) {
                // project.relativize rewrites the chosen path relative to the project; in embedded
                // mode the chooser's path is kept as returned.
                chosenDir = project.relativize(chosenDir);
            }

            target.setText(chosenDir.getPath());
        }

    }

    private void showSelectedCard() {
        // Each radio maps to the card constant of the same kind.
        if (this.registryRadio.isSelected()) {
            this.cardLayout.show(this.detailPanel, REGISTRY_CARD);
        } else if (this.directoryRadio.isSelected()) {
            this.cardLayout.show(this.detailPanel, DIRECTORY_CARD);
        } else if (this.envVarRadio.isSelected()) {
            this.cardLayout.show(this.detailPanel, ENV_VAR_CARD);
        }

    }

    /**
     * Both values are stored before initialize runs, since getResourceKey and browseDirectory read
     * them.
     */
    private void init( String keyPrefix, ConfigProvider configProvider) {
        this.keyPrefix = keyPrefix;
        this.configProvider = configProvider;
        this.initialize();
    }
}
