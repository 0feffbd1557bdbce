/*
 * Wizard page that edits stderr and stdout redirection in the shared ExecutableConfig: for each
 * stream a checkbox turns redirection on and a text field names the target file. loadSettings and
 * saveSettings copy between the widgets and the config, and onShow reloads from the config each
 * time the page appears, so flags written elsewhere, such as by the executable-type choice, are
 * shown. Each file field is enabled, and validated, only while its checkbox is ticked.
 */
package com.melmedor.wizard.pages;

import com.A.A.B.undo.UndoTextField;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.wizard.WizardContext;
import com.melmedor.wizard.WizardPage;
import com.melmedor.dialog.FileDialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RedirectionPage extends WizardPage {
    private static final String CLASS_NAME = RedirectionPage.class.getName();
    private static final String PAGE_ID = "melmedor.wizard.redirection";

    private static final String description = "The output and error stream of your application can optionally be" +
            " redirected to separate files or the same file. These files are only created if some output " +
            "actually occurs.";
    private static final int textFieldColumns = 20;

    private JCheckBox stderrCheckBox;
    private JTextField stderrField;
    private JCheckBox stdoutCheckBox;
    private JTextField stdoutField;

    public RedirectionPage(WizardContext context) {
        super(context, CLASS_NAME);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == stderrCheckBox
                || source == stdoutCheckBox)
            updateEnabledState();
        else super.actionPerformed(e);
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    @Override
    public boolean validateInput() {
        String pageKey = "redirection";

        // Each file name is checked only when its stream is redirected; with both boxes clear the
        // page always passes.
        return (!stderrCheckBox.isSelected() || checkField(pageKey, stderrField, "redirection file name for stderr"))
            && (!stdoutCheckBox.isSelected() || checkField(pageKey, stdoutField, "redirection file name for stdout"));
    }

    @Override
    public void onShow() {
        // Reloading before the base onShow replaces any unsaved edits on this page with the
        // current config values.
        loadSettings();

        super.onShow();
    }

    @Override
    protected String getTitle() {
        return "Configure redirection";
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();

        ExecutableConfig config = getWizard().getExecutableConfig();
        stderrCheckBox.setSelected(config.isRedirectStderr());
        stderrField.setText(config.getStderrFile(false));
        stdoutCheckBox.setSelected(config.isRedirectStdout());
        stdoutField.setText(config.getStdoutFile(false));

        // setSelected does not fire action events, so the enabled state of the fields is refreshed
        // explicitly.
        updateEnabledState();
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();

        ExecutableConfig config = getWizard().getExecutableConfig();
        config.setRedirectStderr(stderrCheckBox.isSelected());
        // Names are stored trimmed even when redirection is off, so a file name survives unticking
        // the box.
        config.setStderrFile(stderrField.getText().trim());
        config.setRedirectStdout(stdoutCheckBox.isSelected());
        config.setStdoutFile(stdoutField.getText().trim());
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        // create component
        stderrCheckBox = new JCheckBox("Redirect stderr");
        stderrField = new UndoTextField(textFieldColumns);
        FileDialogs.fixSize(stderrField);

        stdoutCheckBox = new JCheckBox("Redirect stdout");
        stdoutField = new UndoTextField(textFieldColumns);
        FileDialogs.fixSize(stdoutField);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        stderrCheckBox.addActionListener(this);
        stdoutCheckBox.addActionListener(this);
    }

    @Override
    protected void layoutComponents(GridBagConstraints c) {
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;

        addDescription(description, c);

        add(createRedirectPanel(), c);
        c.gridy++;
    }

    protected void updateEnabledState() {
        stderrField.setEnabled(stderrCheckBox.isSelected());
        stdoutField.setEnabled(stdoutCheckBox.isSelected());
    }

    private JPanel createRedirectPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        Insets insets = getDefaultInsets();
        Insets firstRowInsets = new Insets(insets.top, insets.left, 0, insets.right);
        Insets lastRowInsets = new Insets(0, insets.left, insets.bottom, insets.right);

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;

        // Each call fills two grid rows and advances c.gridy, so stderr takes rows 0 and 1 and
        // stdout rows 2 and 3.
        addRedirectRow(panel, c, stderrCheckBox, stderrField, firstRowInsets, lastRowInsets);
        addRedirectRow(panel, c, stdoutCheckBox, stdoutField, firstRowInsets, lastRowInsets);

        c.insets = insets;
        c.gridwidth = 4;
        return panel;
    }

    private void addRedirectRow(JPanel panel, GridBagConstraints c, JCheckBox checkBox, JTextField textField,
                                Insets firstRowInsets, Insets lastRowInsets) {
        // The checkbox spans all four columns of its row; the row below holds the gap, "to file",
        // the field and the hint in columns 0 to 3.
        c.gridwidth = 4;
        c.gridx = 0;
        c.insets = firstRowInsets;
        panel.add(checkBox, c);
        c.gridy++;

        c.gridwidth = 1;
        c.insets = lastRowInsets;
        // Gap
        JLabel gap = new JLabel(" ");
        Dimension size = gap.getPreferredSize();
        // The gap takes the width of a checkbox with no text, so "to file" lines up under the
        // checkbox label, while its height stays that of a one-space label.
        size.width = new JCheckBox().getPreferredSize().width;
        gap.setPreferredSize(size);
        panel.add(gap, c);
        c.gridx++;

        panel.add(new JLabel("to file"), c);
        c.gridx++;

        panel.add(getWizard().wrapField(textField), c);
        c.gridx++;
        // Fill and weight are switched on only after the field is added, so the trailing hint
        // label takes the spare width and the field keeps its own size.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;

        panel.add(new JLabel("(relative to executable)"), c);

        // Reset so the next row starts in column 0 with no fill and no weight.
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.gridx = 0;
        c.gridy++;
    }
}
