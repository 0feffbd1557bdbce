/*
 * Lets the user define one class path entry of four kinds and returns it as a config object: a
 * directory scanned for JAR and ZIP files, a plain directory, a single archive, or an environment
 * variable. A radio group picks the kind. A CardLayout detail panel shows the matching field row,
 * and showSelectedCard keeps the two in step when the dialog opens, when a radio is clicked and
 * when radios are disabled. The constructors store the config page before running the inherited
 * initialize(), and the overridden hooks build, wire and place the components. showDialog clears
 * every text field before each showing, and buildResult turns the selected radio and its trimmed
 * field into an entry, or null when validation fails.
 */
package com.melmedor.ui.classpath;

import com.ui.widgets.BaseDialog2;
import com.ui.widgets.BaseFrame;
import com.ui.widgets.FieldLabel;
import com.A.A.B.undo.UndoTextField;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config2.ClassPathConfig.ClassPathArchive;
import com.melmedor.config2.ClassPathConfig.ClassPathDirectory;
import com.melmedor.config2.ClassPathConfig.ClassPathEnvVar;
import com.melmedor.config2.ClassPathConfig.ClassPathScanDirectory;
import com.melmedor.dialog.AbstractSettingsDialog;
import com.melmedor.dialog.FileDialogs;
import com.melmedor.dialog.VariableFieldWrapper;
import com.melmedor.wizard.pages.JavaConfigPage;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ClassPathEntryDialog extends AbstractSettingsDialog {
    /**
     * Appended to the config page's dialog key prefix in getResourceKey; for example, a prefix of
     * "java." gives the key "java.classpath".
     */
    private static final String CLASSPATH_PROPERTY = "classpath";
    private static final int PREFERRED_WIDTH = 500;
    private static final int PREFERRED_HEIGHT = 300;

    /**
     * Card names link each radio to its detail row; createDetailPanel and showSelectedCard must
     * use the same four strings or the card switch silently finds nothing.
     */
    private static final String SCAN_DIRECTORY_CARD = "scanDirectory";
    private static final String DIRECTORY_CARD = "directory";
    private static final String ARCHIVE_CARD = "archive";
    private static final String ENV_VAR_CARD = "envvar";

    private static final String SCAN_HINT = "Scan the specified directory for JAR and ZIP files and add them to the class path.";
    private static final String DIRECTORY_HINT = "Add the specified directory to the class path.";

    private static final String ARCHIVE_HINT = "Add the specified JAR or ZIP archive to the class path.";
    private static final String ENV_VAR_HINT = "Add the contents of the specified environment variable to the class path";

    /**
     * The page supplying the project, the key prefix and the owner window. It is set in
     * initialize(JavaConfigPage) before the inherited initialize() runs.
     */
    private JavaConfigPage owner;

    private JPanel cardPanel;
    private CardLayout cardLayout;

    private JTextField scanField;
    private JTextField directoryField;
    private JTextField archiveField;
    private JTextField envVarField;

    private JButton scanBrowseButton;
    private JButton directoryBrowseButton;
    private JButton archiveBrowseButton;

    private FieldLabel scanHint;
    private FieldLabel directoryHint;
    private FieldLabel archiveHint;
    private FieldLabel envVarHint;

    private JCheckBox failOnErrorBox;
    private JRadioButton scanRadio;
    private JRadioButton directoryRadio;
    private JRadioButton archiveRadio;
    private JRadioButton envVarRadio;
    private ButtonGroup radioGroup;

    /**
     * Picks the constructor matching the page's window type. Any window that is not a BaseDialog2
     * is cast to BaseFrame, so any other window type fails with a ClassCastException.
     */
    public static ClassPathEntryDialog create(JavaConfigPage owner, VariableFieldWrapper variableSupport) {
        Window ownerWindow = owner.getWindow();
        if (ownerWindow instanceof BaseDialog2)
            return new ClassPathEntryDialog((BaseDialog2) ownerWindow, owner, variableSupport);
        else
            return new ClassPathEntryDialog((BaseFrame) ownerWindow, owner, variableSupport);
    }

    public ClassPathEntryDialog(BaseFrame owner, JavaConfigPage configPage, VariableFieldWrapper variableSupport) {
        super(owner, variableSupport);
        initialize(configPage);
    }

    public ClassPathEntryDialog(BaseDialog2 owner, JavaConfigPage configPage, VariableFieldWrapper variableSupport) {
        super(owner, variableSupport);
        initialize(configPage);
    }

    @Override
    protected String getDialogTitle() {
        return "Define class path entry";
    }

    /**
     * When the radios are disabled, a directory or scan selection is moved to Archive and the card
     * follows. This means a disabled radio is never left selected.
     */
    public void setRadiosEnabled(boolean enabled) {
        // JRadioButton.setSelected fires no ActionEvent, so actionPerformed would not switch the
        // card; showSelectedCard is called directly to keep the shown row matching the forced
        // Archive selection.
        if (!enabled && (directoryRadio.isSelected() || scanRadio.isSelected())) {
            archiveRadio.setSelected(true);
            showSelectedCard();
        }
        // Only Directory and Scan are toggled; Archive and Environment variable always stay
        // enabled, so there is always a selectable fallback.
        directoryRadio.setEnabled(enabled);
        scanRadio.setEnabled(enabled);
    }

    @Override
    public Object showDialog() {
        // Only the text fields are cleared; the selected radio and the fail-on-error box keep
        // their state from the previous opening.
        scanField.setText("");
        directoryField.setText("");
        archiveField.setText("");
        envVarField.setText("");
        return super.showDialog();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each browse button fills its own field, and any radio click only switches the detail
        // card; all other sources go to the superclass.
        Object source = e.getSource();
        if (source == scanBrowseButton) {
            browseDirectory(scanField);
        } else if (source == directoryBrowseButton) {
            browseDirectory(directoryField);
        } else if (source == archiveBrowseButton) {
            browseArchive(archiveField);
        } else if (source == scanRadio || source == directoryRadio || source == archiveRadio || source == envVarRadio) {
            showSelectedCard();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected int getContentHeight() {
        return PREFERRED_HEIGHT;
    }

    @Override
    protected int getContentWidth() {
        return PREFERRED_WIDTH;
    }

    @Override
    protected String getResourceKey() {
        return owner.getDialogKeyPrefix() + CLASSPATH_PROPERTY;
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // Scan starts selected, matching the scan card, which is the first card added and so the
        // one CardLayout shows initially.
        scanRadio = new JRadioButton("Scan directory", true);
        directoryRadio = new JRadioButton("Directory");
        archiveRadio = new JRadioButton("Archive");
        envVarRadio = new JRadioButton("Environment variable");
        radioGroup = new ButtonGroup();
        radioGroup.add(scanRadio);
        radioGroup.add(directoryRadio);
        radioGroup.add(archiveRadio);
        radioGroup.add(envVarRadio);
        failOnErrorBox = new JCheckBox("Fail if an error occurs with this class path entry");
        scanField = new UndoTextField();
        directoryField = new UndoTextField();
        archiveField = new UndoTextField();
        envVarField = new UndoTextField(20);
        FileDialogs.fixSize(envVarField);
        scanBrowseButton = FileDialogs.createBrowseButton();
        directoryBrowseButton = FileDialogs.createBrowseButton();
        archiveBrowseButton = FileDialogs.createBrowseButton();
        scanHint = new FieldLabel();
        // Outside embedded mode, the installDirNote text is appended to the three file-based
        // hints; the environment variable hint never gets it.
        boolean embedded = MelmeDorApplication.getInstance().isEmbedded();
        scanHint.setText(SCAN_HINT + (embedded ? "" : installDirNote));
        directoryHint = new FieldLabel();
        directoryHint.setText(DIRECTORY_HINT + (embedded ? "" : installDirNote));
        archiveHint = new FieldLabel();
        archiveHint.setText(ARCHIVE_HINT + (embedded ? "" : installDirNote));
        envVarHint = new FieldLabel();
        envVarHint.setText(ENV_VAR_HINT);
    }

    @Override
    protected void onOpen() {
        super.onOpen();
        // Keeps the visible card in step with the selected radio whenever the dialog is shown.
        showSelectedCard();
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        scanBrowseButton.addActionListener(this);
        directoryBrowseButton.addActionListener(this);
        archiveBrowseButton.addActionListener(this);
        scanRadio.addActionListener(this);
        directoryRadio.addActionListener(this);
        archiveRadio.addActionListener(this);
        envVarRadio.addActionListener(this);
    }

    @Override
    protected void layoutContent(JPanel panel, GridBagConstraints gbc) {
        // The rows stack by advancing gbc.gridy. Only the detail panel gets weighty 1.0 with BOTH
        // fill, so it takes any extra dialog height.
        panel.add(createEntryTypePanel(), gbc);
        gbc.gridy++;
        panel.add(createErrorHandlingPanel(), gbc);
        gbc.gridy++;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(createDetailPanel(), gbc);
        gbc.gridy++;
    }

    @Override
    protected Object buildResult() {
        // Each branch validates its own field, then builds the entry from the trimmed text and the
        // shared fail-on-error flag; for example, "  lib  " is stored as "lib". It returns null if
        // validation fails or no radio is selected. The environment variable entry gets a name
        // rather than a location.
        boolean failOnError = failOnErrorBox.isSelected();
        ProjectConfig projectConfig = owner.getProject();
        if (scanRadio.isSelected()) {
            if (validateNotEmpty(scanField, "a directory to scan")) {
                ClassPathScanDirectory cpe = new ClassPathScanDirectory(projectConfig);
                cpe.setLocation(scanField.getText().trim());
                cpe.setFailOnError(failOnError);
                return cpe;
            }
        } else if (directoryRadio.isSelected()) {
            if (validateNotEmpty(directoryField, "a directory")) {
                ClassPathDirectory cpe = new ClassPathDirectory(projectConfig);
                cpe.setLocation(directoryField.getText().trim());
                cpe.setFailOnError(failOnError);
                return cpe;
            }
        } else if (archiveRadio.isSelected()) {
            if (validateNotEmpty(archiveField, "an archive")) {
                ClassPathArchive cpe = new ClassPathArchive(projectConfig);
                cpe.setLocation(archiveField.getText().trim());
                cpe.setFailOnError(failOnError);
                return cpe;
            }
        } else if (envVarRadio.isSelected()) {
            if (validateNotEmpty(envVarField, "an environment variable")) {
                ClassPathEnvVar cpe = new ClassPathEnvVar(projectConfig);
                cpe.setName(envVarField.getText().trim());
                cpe.setFailOnError(failOnError);
                return cpe;
            }
        }
        return null;
    }

    private JPanel createEntryTypePanel() {
        JPanel panel = createTitledPanel("Entry Type", new BorderLayout());
        Box box = Box.createHorizontalBox();
        // Glue on both sides of the radios centres them horizontally in the titled panel.
        box.add(Box.createHorizontalGlue());
        box.add(scanRadio);
        box.add(directoryRadio);
        box.add(archiveRadio);
        box.add(envVarRadio);
        box.add(Box.createHorizontalGlue());
        panel.add(box, BorderLayout.CENTER);
        return panel;
    }

    private JPanel createErrorHandlingPanel() {
        JPanel panel = createTitledPanel("Error Handling", new BorderLayout());
        panel.add(failOnErrorBox, BorderLayout.CENTER);
        return panel;
    }

    private JPanel createDetailPanel() {
        // The layout is stored in cardLayout as it is created, because showSelectedCard needs both
        // the layout and cardPanel to switch cards.
        cardPanel = createTitledPanel("Detail", cardLayout = new CardLayout());
        cardPanel.add(createFieldRow("Directory:", scanHint, scanField, scanBrowseButton), SCAN_DIRECTORY_CARD);
        cardPanel.add(createFieldRow("Directory:", directoryHint, directoryField, directoryBrowseButton), DIRECTORY_CARD);
        cardPanel.add(createFieldRow("Archive:", archiveHint, archiveField, archiveBrowseButton), ARCHIVE_CARD);
        cardPanel.add(createEnvVarRow(envVarHint, envVarField), ENV_VAR_CARD);
        return cardPanel;
    }

    private void browseArchive(JTextField field) {
        // Starts in the project's current directory. On a choice, the parent folder becomes the
        // new current directory, and the path is made relative to the project unless the app is
        // embedded. A cancelled chooser (null) leaves the field unchanged.
        File archive = FileDialogs.openFileWithChooser(this, owner.getProject().getCurrentDirectory(), "Choose JAR or ZIP archive",
                archiveExtensions, "Java archives", createFileChooser());
        if (archive != null) {
            // A file at a filesystem root has no parent, so the current directory is then left as
            // it was.
            if (archive.getParent() != null)
                owner.getProject().setCurrentDirectory(archive.getParentFile());
            if (!MelmeDorApplication.getInstance().isEmbedded())
                archive = owner.getProject().relativize(archive);
            field.setText(archive.getPath());
        }
    }

    private void browseDirectory(JTextField field) {
        // Same flow as browseArchive but with a directory chooser: it remembers the parent,
        // relativizes the path when not embedded, and writes it to the given field, so the scan
        // and directory rows share it.
        File directory = FileDialogs.openDirectoryWithChooser(this, owner.getProject().getCurrentDirectory(), "Choose directory", createFileChooser());
        if (directory != null) {
            if (directory.getParent() != null)
                owner.getProject().setCurrentDirectory(directory.getParentFile());
            if (!MelmeDorApplication.getInstance().isEmbedded())
                directory = owner.getProject().relativize(directory);
            field.setText(directory.getPath());
        }
    }

    private void showSelectedCard() {
        // If no radio is selected, the card stays as it is.
        if (scanRadio.isSelected())
            cardLayout.show(cardPanel, SCAN_DIRECTORY_CARD);
        else if (directoryRadio.isSelected())
            cardLayout.show(cardPanel, DIRECTORY_CARD);
        else if (archiveRadio.isSelected())
            cardLayout.show(cardPanel, ARCHIVE_CARD);
        else if (envVarRadio.isSelected())
            cardLayout.show(cardPanel, ENV_VAR_CARD);
    }

    private JFileChooser createFileChooser() {
        return MelmeDorApplication.getInstance().createFileChooser(true);
    }

    /**
     * The owner must be assigned before the inherited initialize() runs.
     */
    private void initialize(JavaConfigPage configPage) {
        owner = configPage;
        initialize();
    }
}
