/*
 * Abstract wizard page that edits the executable's type, name, working directory, single-instance
 * and fail-on-exception settings in the shared ExecutableConfig. loadSettings copies config values
 * into the widgets, saveSettings writes them back with text trimmed, and validateInput decides
 * whether the page may be left. Picking a type in the radio group writes the stderr and stdout
 * redirection flags straight into the config at click time rather than at save time, so pages that
 * read those flags later see the new values. The layout is a titled grid whose lower row numbers
 * shift by the count that addTypeRows returns.
 */
package com.melmedor.wizard.pages;

import com.A.A.B.undo.UndoTextField;
import com.ui.widgets.RadioGroup;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.ExecutableType;
import com.melmedor.wizard.WizardContext;
import com.melmedor.wizard.WizardPage;
import com.melmedor.dialog.FileDialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Base page for executable type, name, working directory and launch options. Subclasses supply
 * extra rows through addTypeRows and the name hint through getExecutableHint, and may add per-type
 * options through addModeOptions. This constructor does not call initialize().
 */
public abstract class ExecutableBasePage extends WizardPage {
    public static final String[] iconExtensions = {"ico"};
    private static final String CLASS_NAME = ExecutablePage.class.getName();

    private static final int textFieldColumns = 20;
    private RadioGroup<ExecutableType> modeSelector;
    private JTextField nameField;
    private JCheckBox workingDirCheckBox;
    private JTextField workingDirField;
    private JCheckBox singleInstanceCheckBox;
    private JCheckBox failOnExceptionCheckBox;

    public ExecutableBasePage(WizardContext context) {
        super(context, CLASS_NAME);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == workingDirCheckBox)
            updateWorkingDirState();
        else if (modeSelector.containsButton(source)) {
            // The new type's redirection defaults go into the config immediately: GUI turns stderr
            // redirection on and leaves stdout as it was, CONSOLE and SERVICE turn both off. For
            // example, choosing CONSOLE discards a stdout redirection set earlier. Any other type
            // leaves the flags untouched.
            switch (getSelectedMode()) {
                case GUI:
                    enableStderrRedirection();
                    break;
                case CONSOLE:
                    disableRedirection();
                    break;
                case SERVICE:
                    resetModeOptions();
                    break;
            }
            updateWorkingDirState();
        } else
            super.actionPerformed(e);
    }

    @Override
    public boolean validateInput() {
        String pageKey = "executable";

        // The name is always required; the working directory is checked only while its checkbox is
        // ticked, and && short-circuits so that check runs only after the name has passed.
        return checkField(pageKey, nameField, "name of the executable")
                && (!workingDirCheckBox.isSelected() || checkField(pageKey, workingDirField, "working directory for the executable"));
    }

    @Override
    protected String getTitle() {
        return "Configure executable";
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        ExecutableConfig config = getWizard().getExecutableConfig();
        modeSelector.select(config.getExecutableMode());
        nameField.setText(config.getName(false));
        workingDirCheckBox.setSelected(config.isChangeWorkingDirectory());
        workingDirField.setText(config.getWorkingDirectory(false));
        singleInstanceCheckBox.setSelected(config.isSingleInstance());
        failOnExceptionCheckBox.setSelected(config.isFailOnStderrOutput());
        // setSelected on a checkbox does not fire an action event, so the field's enabled state
        // has to be refreshed here or it would keep its state from before the load.
        updateWorkingDirState();
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        ExecutableConfig config = getWizard().getExecutableConfig();
        config.setExecutableMode(getSelectedMode());
        // Text is trimmed on save, so a name made only of spaces is stored as an empty string.
        config.setName(nameField.getText().trim());
        config.setChangeWorkingDirectory(workingDirCheckBox.isSelected());
        config.setWorkingDirectory(workingDirField.getText().trim());
        config.setSingleInstance(singleInstanceCheckBox.isSelected());
        config.setFailOnStderrOutput(failOnExceptionCheckBox.isSelected());
    }

    protected ExecutableType getSelectedMode() {
        return modeSelector.getSelectedKey();
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        // create component

        modeSelector = new RadioGroup<ExecutableType>(ExecutableType.getDefaultTypes());

        nameField = new UndoTextField(textFieldColumns);
        FileDialogs.fixSize(nameField);

        workingDirCheckBox = new JCheckBox("Change working directory to:");
        workingDirField = new UndoTextField(textFieldColumns);
        FileDialogs.fixSize(workingDirField);

        singleInstanceCheckBox = new JCheckBox("Allow only a single running instance of the application");
        failOnExceptionCheckBox = new JCheckBox("Fail if an exception in the main thread is thrown");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        workingDirCheckBox.addActionListener(this);
        modeSelector.addActionListener(this);
    }

    @Override
    protected void layoutComponents(GridBagConstraints c) {
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;

        add(createExecutablePanel(), c);
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;

        add(createTopicButton("executable"), c);
        c.gridy++;
    }

    private JPanel createExecutablePanel() {
        JPanel panel = createTitledPanel("Executable", new GridBagLayout());
        Insets insets = getDefaultInsets();
        // The three insets variants keep the default left and right margins but give top spacing
        // only to the first row, bottom spacing only to the last, and neither to rows in between,
        // so stacked rows sit tightly inside the titled border.
        Insets firstRowInsets = new Insets(insets.top, insets.left, 0, insets.right);
        Insets lastRowInsets = new Insets(0, insets.left, insets.bottom, insets.right);
        Insets noInsets = new Insets(0, insets.left, 0, insets.right);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = firstRowInsets;

        c.gridy = 0;
        panel.add(new JLabel("Executable type:"), c);
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel("Executable name:"), c);

        c.insets = noInsets;
        // Subclass rows are added with this same constraints object and the method must return how
        // many rows it used; the base then places its remaining rows from 2 + typeRows onward.
        int typeRows = addTypeRows(panel, c);

        // Constraints are reset because addTypeRows may leave gridx, anchor, weightx or fill
        // changed. With typeRows = 1, the single-instance box lands on row 3, fail-on-exception on
        // row 4, the working-directory box on row 5 and its field on row 6 in column 1.
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.gridy = 2 + typeRows;
        c.gridwidth = 2;
        panel.add(singleInstanceCheckBox, c);
        c.gridy = 3 + typeRows;
        panel.add(failOnExceptionCheckBox, c);
        c.gridy = 4 + typeRows;
        panel.add(workingDirCheckBox, c);

        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridy = 0;
        c.insets = noInsets;
        // The type selector fills column 1 of row 0, beside the type label; its buttons and any
        // per-type options come from createModePanel.
        panel.add(createModePanel(), c);

        Box box = Box.createHorizontalBox();
        // Field, subclass hint and trailing glue share one horizontal box, so the hint stays next
        // to the field and spare width goes to the glue.
        box.add(getWizard().wrapField(nameField));
        box.add(new JLabel(getExecutableHint()));
        box.add(Box.createHorizontalGlue());
        c.gridy = 1;
        c.insets = firstRowInsets;
        panel.add(box, c);

        c.insets = noInsets;
        box = Box.createHorizontalBox();
        box.add(getWizard().wrapField(workingDirField));
        box.add(new JLabel("  (relative to executable)"));
        box.add(Box.createHorizontalGlue());

        c.gridy = 5 + typeRows;
        c.insets = lastRowInsets;
        panel.add(box, c);

        return panel;
    }

    private JPanel createModePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        // A gridy of -1 equals GridBagConstraints.RELATIVE, so each button, and any option that
        // addModeOptions adds without setting gridy, is placed below the previous component in a
        // single column.
        c.gridy = -1;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1;

        for (JRadioButton button: modeSelector.getButtons()) {
            panel.add(button, c);
            addModeOptions(panel, c, modeSelector.keyOf(button));
        }

        return panel;
    }

    /**
     * Empty by default, so without an override the type panel holds only the radio buttons; an
     * override is called once per button, right after that button is added.
     */
    protected void addModeOptions(JPanel panel, GridBagConstraints c, ExecutableType mode) {
    }

    protected void updateWorkingDirState() {
        // The field is editable only while its checkbox is ticked, but its text is kept and still
        // saved either way.
        workingDirField.setEnabled(workingDirCheckBox.isSelected());
    }

    protected abstract int addTypeRows(JPanel panel, GridBagConstraints c);

    protected abstract String getExecutableHint();

    private void enableStderrRedirection() {
        ExecutableConfig config = getWizard().getExecutableConfig();
        config.setRedirectStderr(true);
    }

    private void disableRedirection() {
        ExecutableConfig config = getWizard().getExecutableConfig();
        config.setRedirectStderr(false);
        config.setRedirectStdout(false);
    }

    /**
     * Clears both stderr and stdout redirection in the config, the same as disableRedirection.
     */
    private void resetModeOptions() {
        disableRedirection();
    }
}
