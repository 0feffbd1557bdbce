/*
 * Wizard page editing the application's short name, its distribution source directory and its
 * executable directory, held in the project's root and output configs. loadSettings fills the
 * fields and subscribes this page to the output config's "type" property. propertyChange then
 * relabels the source row, and for type 2 hides the executable row. storeDirectories writes both
 * directories back on save, after a valid browse, and when Enter is pressed in a field whose check
 * passes. validateInput requires the source directory and name to be non-empty, the source
 * directory to exist, and the executable directory to be relative, existing and below the source.
 */
package com.melmedor.wizard.pages;

import com.ui.widgets.FieldLabel;
import com.A.A.B.undo.UndoTextField;
import com.melmedor.MessageDialogs;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config.RootConfig;
import com.melmedor.installer.ExeBuilder;
import com.melmedor.wizard.WizardContext;
import com.melmedor.wizard.WizardPage;
import com.melmedor.dialog.FileDialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ApplicationPage extends WizardPage implements PropertyChangeListener {
    private static final String CLASS_NAME = ApplicationPage.class.getName();

    private static final String PAGE_ID = "melmedor.wizard.application";
    private static final String SOURCE_DIR_HINT = "The distribution source directory is the reference point for relative directories. If necessary, directories selected in a file chooser will be converted to relative directories.";
    private static final String OUTPUT_DIR_HINT = "The output directory is the directory where the executable will be copied.";
    private static final String EXECUTABLE_DIR_HINT =
            "The generated executable will be copied to the executable directory. The executable directory must be below the distribution source directory. If the executable directory is left empty, it will be the same as the distribution source directory.";

    private JTextField appNameField;

    private JTextField sourceDirField;
    private JButton sourceBrowseButton;
    private FieldLabel sourceHint;

    private JTextField outputDirField;
    private JButton outputBrowseButton;
    private FieldLabel outputHint;

    private JLabel sourceDirLabel;
    private JLabel outputDirLabel;

    public ApplicationPage(WizardContext context) {
        super(context, CLASS_NAME);
        initialize();
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("type")) {
            // The event's new value is unboxed from Integer into updateForType's int parameter.
            updateForType((Integer) e.getNewValue());
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == outputBrowseButton) {
            browseOutputDirectory();
        } else if (source == sourceBrowseButton) {
            browseSourceDirectory();
        } else if (source == sourceDirField) {
            // A JTextField fires this on Enter; the directories are stored only when the check
            // passes, and a failed check has already shown its warning.
            if (isSourceDirectoryValid())
                storeDirectories();
        } else if (source == outputDirField) {
            if (isOutputDirectoryValid())
                storeDirectories();
        } else
            super.actionPerformed(e);
    }

    @Override
    public boolean validateInput() {
        String pageKey = "application";
        // The && chain short-circuits, so only the first failing check reports, and the directory
        // checks run only once both fields are non-empty.
        return (checkField(pageKey, sourceDirField, "distribution source directory")
                && checkField(pageKey, appNameField, "name of your application")
                && isSourceDirectoryValid()
                && isOutputDirectoryValid()
        );
    }

    @Override
    protected String getTitle() {
        return "Configure application";
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        ProjectConfig project = getProject();
        RootConfig root = project.getRootConfig();
        appNameField.setText(root.getName(false));
        sourceDirField.setText(root.getRootDirectory());
        ExecutableConfig oc = project.getOutputConfig();
        outputDirField.setText(oc.getExecutableDir(false));
        oc.addPropertyListener("type", this);
        // Applies the current type at once, so the labels and visibility match even before any
        // type change event arrives.
        updateForType(oc.getType());
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        // Writes both directory fields as they stand, without running the existence or relativity
        // checks.
        storeDirectories();
        ProjectConfig project = getProject();
        RootConfig root = project.getRootConfig();
        root.setName(appNameField.getText().trim());
    }

    private void storeDirectories() {
        ProjectConfig project = getProject();
        RootConfig root = project.getRootConfig();
        root.setRootDirectory(sourceDirField.getText().trim());
        ExecutableConfig oc = project.getOutputConfig();
        oc.setExecutableDir(outputDirField.getText().trim());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        appNameField = new UndoTextField();
        sourceDirField = new UndoTextField();
        sourceBrowseButton = FileDialogs.createBrowseButton();
        sourceHint = new FieldLabel();
        sourceHint.setText(SOURCE_DIR_HINT);
        outputDirField = new UndoTextField();
        outputBrowseButton = FileDialogs.createBrowseButton();
        outputHint = new FieldLabel();
        outputHint.setText(EXECUTABLE_DIR_HINT);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        sourceBrowseButton.addActionListener(this);
        outputBrowseButton.addActionListener(this);
        sourceDirField.addActionListener(this);
        outputDirField.addActionListener(this);
        // On every resize, the hint labels are invalidated and the page is revalidated so they get
        // a fresh layout for the new width.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                sourceHint.invalidate();
                outputHint.invalidate();
                validate();
            }
        });
    }

    @Override
    protected void layoutComponents(GridBagConstraints gbc) {
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        add(createGeneralPanel(), gbc);
        gbc.gridy++;
        add(createDirectoriesPanel(), gbc);
        gbc.gridy++;
    }

    private JPanel createGeneralPanel() {
        JPanel panel = createTitledPanel("General", new GridBagLayout());
        Insets insets = getDefaultInsets();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.insets = insets;
        gbc.gridy = 0;
        panel.add(new JLabel("Short name of your application:"), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(appNameField, gbc);
        return panel;
    }

    private JPanel createDirectoriesPanel() {
        JPanel panel = createTitledPanel("Directories", new GridBagLayout());
        Insets insets = getDefaultInsets();
        // Rows 0 and 2 hold a label, field and browse button for the source and executable
        // directories; rows 1 and 3 hold hints spanning columns 1 and 2. The top and bottomNoTop
        // insets drop the bottom gap so each hint sits close to its field.
        Insets top = new Insets(insets.top, insets.left, 0, insets.right);
        Insets bottomNoTop = new Insets(0, insets.left, 0, insets.right);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = top;
        gbc.gridy = 0;
        panel.add(sourceDirLabel = new JLabel("Distribution source directory:"), gbc);
        gbc.insets = bottomNoTop;
        gbc.gridy = 2;
        panel.add(outputDirLabel = new JLabel("Executable directory:"), gbc);
        gbc.gridx = 2;
        gbc.insets = new Insets(top.top, 0, 0, top.right);
        gbc.gridy = 0;
        panel.add(sourceBrowseButton, gbc);
        gbc.gridy = 2;
        gbc.insets = new Insets(0, 0, 0, bottomNoTop.right);
        panel.add(outputBrowseButton, gbc);
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(insets.top, insets.left, 0, 0);
        gbc.gridy = 0;
        panel.add(sourceDirField, gbc);
        gbc.insets = new Insets(bottomNoTop.top, bottomNoTop.left, 0, 0);
        gbc.gridy = 2;
        panel.add(outputDirField, gbc);
        gbc.gridx = 1;
        gbc.gridwidth = 2;
        gbc.insets = insets;
        gbc.gridy = 1;
        // This changes the insets object fetched at the start of the method; the earlier rows
        // built their own Insets from its values, and the next row takes fresh defaults, so only
        // this hint gets the 15-pixel gap.
        gbc.insets.bottom = 15;
        panel.add(sourceHint, gbc);
        gbc.insets = getDefaultInsets();
        gbc.gridy = 3;
        panel.add(outputHint, gbc);
        return panel;
    }

    private void browseSourceDirectory() {
        // The chosen path goes into the field as an absolute path, not relativized as in the
        // output browse. It is stored only if the directory check passes.
        File directory = FileDialogs.openDirectory(getWindow(), getDefaultDirectory(), "Choose distribution source directory");
        if (directory != null) {
            rememberDirectory(directory.getParentFile());
            sourceDirField.setText(directory.toString());
            if (isSourceDirectoryValid()) {
                storeDirectories();
            }
        }
    }

    private void browseOutputDirectory() {
        // Stores the current field values first, so ExeBuilder.getBuildDir works from what is now
        // on screen when choosing the chooser's start directory.
        storeDirectories();
        File directory = FileDialogs.openDirectory(getWindow(), ExeBuilder.getBuildDir(getProject()), "Choose output directory");
        if (directory != null) {
            // Made relative to the project so the relativity check below can accept it; a path
            // outside the source directory will still be rejected.
            directory = getProject().relativize(directory);
            outputDirField.setText(directory.toString());
            if (isOutputDirectoryValid()) {
                storeDirectories();
            }
        }
    }

    private boolean isSourceDirectoryValid() {
        // On failure, the page is brought forward, the field is focused and a warning is shown, so
        // callers only need to test the result.
        File sourceDir = ExeBuilder.resolveFile(sourceDirField.getText().trim(), getProject());
        if (!sourceDir.exists()) {
            showPage("application");
            sourceDirField.requestFocus();
            MessageDialogs.showMessage(getWindow(), "The specified distribution source directory does not exist.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    private boolean isOutputDirectoryValid() {
        // type 2 has no separate executable directory
        if (getProject().getOutputConfig().getType() == 2)
            return true;
        String outputDirName = outputDirField.getText().trim();
        // An empty value is accepted; the hint states the source directory is then used instead.
        if (outputDirName.length() == 0)
            return true;
        File sourceDir = ExeBuilder.resolveFile(sourceDirField.getText().trim(), getProject());
        // The name is resolved under the source directory; for example, source "/dist" with "bin"
        // checks "/dist/bin".
        File dir = new File(sourceDir, outputDirName);
        if (!dir.exists()) {
            showPage("application");
            outputDirField.requestFocus();
            MessageDialogs.showMessage(getWindow(), "The specified directory for the executable does not exist.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // Any ".." substring is rejected, even inside a name such as "a..b", as is any absolute
        // path.
        if (new File(outputDirName).isAbsolute() || outputDirName.indexOf("..") > -1) {
            showPage("application");
            outputDirField.requestFocus();
            MessageDialogs.showMessage(getWindow(), "The output directory must be relative and below\nthe distribution source directory.",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    private void updateForType(int type) {
        // Types other than 1 and 2 keep the current label and hint and show the executable row.
        boolean showOutputDir = true;
        if (type == 1) {
            sourceDirLabel.setText("Distribution source directory:");
            sourceHint.setText(SOURCE_DIR_HINT);
        } else if (type == 2) {
            // only a single output directory, the executable directory is hidden
            showOutputDir = false;
            sourceDirLabel.setText("Output directory:");
            sourceHint.setText(OUTPUT_DIR_HINT);
        }
        outputDirLabel.setVisible(showOutputDir);
        outputDirField.setVisible(showOutputDir);
        outputHint.setVisible(showOutputDir);
        outputBrowseButton.setVisible(showOutputDir);
        // Invalidating the hint and revalidating the page makes the changed hint text and
        // visibility take effect in the layout.
        sourceHint.invalidate();
        validate();
    }


}
