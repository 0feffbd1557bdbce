package com.melmedor.wizard.pages;

import com.A.A.B.undo.UndoTextField;
import com.melmedor.MelmeDorApplication;
import com.melmedor.MessageDialogs;
import com.melmedor.config2.VersionInfo;
import com.melmedor.dialog.FileDialogs;
import com.melmedor.icon.VersionInfoData;
import com.melmedor.wizard.WizardContext;
import com.melmedor.wizard.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Base page for version info resources; subclasses supply the product label and may insert rows
 * above or below the shared fields.
 */
public abstract class VersionInfoBasePage extends WizardPage {
  /**
   * Column count for the fixed-width fields; protected so rows added by subclasses can use the
   * same width.
   */
  protected static final int COLUMNS = 20;

  /**
   * Shown as the page description above the generate checkbox; the trailing newline is part of the
   * text.
   */
  private static final String VERSION_INFO_TEXT = (MelmeDorApplication.PRODUCT_NAME + " can generate a version info resource " +
                                                   "for Windows executables. This information is displayed, for " +
                                                   "example, as a tab in the Windows explorer property dialog.\n");


  private JCheckBox generateCheckBox;
  private JTextField fileVersionField;
  private JTextField internalNameField;
  private JTextField fileDescriptionField;
  private JTextField copyrightField;

  public VersionInfoBasePage(WizardContext owner, String className) {
    super(owner, className);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Only the generate checkbox is handled here; every other action event goes to the base page.
    if (event.getSource() == generateCheckBox) {
      updateFieldStates();
    }
    else {
      super.actionPerformed(event);
    }
  }

  @Override
  public boolean validateInput() {
    String pageKey = "redirection";
    // When generation is off, every field is accepted as is; otherwise the checks run in order and
    // stop at the first failure, which has already shown its message.
    return !isVersionInfoEnabled() ||
           (checkNotEmpty(pageKey, internalNameField, "internal name") &&
            checkNotEmpty(pageKey, fileDescriptionField, "file description") &&
            checkNotEmpty(pageKey, copyrightField, "legal copyright") && validateVersionField(fileVersionField, "file version"));
  }

  @Override
  public void onShow() {
    // Settings are reloaded before the base refresh, so fields always reflect the current project
    // rather than stale edits.
    loadSettings();
    super.onShow();
  }

  @Override
  protected void loadSettings() {
    super.loadSettings();
    // The version info is looked up again on every load and save, so the page keeps no copy of it
    // between calls.
    VersionInfo info = this.getProject().getOutputConfig().getVersionInfo();
    generateCheckBox.setSelected(info.isInclude());
    // Field states are updated last so the enabled flags match the checkbox value just loaded.
    fileVersionField.setText(info.getFileVersion(false));
    internalNameField.setText(info.getInternalName(false));
    fileDescriptionField.setText(info.getFileDescription(false));
    copyrightField.setText(info.getLegalCopyright(false));
    updateFieldStates();
  }

  /**
   * All fields are written even when generation is off, so typed values survive unchecking and
   * rechecking the box.
   */
  @Override
  protected void saveSettings() {
    super.saveSettings();
    VersionInfo info = this.getProject().getOutputConfig().getVersionInfo();
    info.setInclude(generateCheckBox.isSelected());
    // Only the file version is trimmed, matching the trimmed text that validateVersionField
    // checks; the other fields are stored exactly as typed.
    info.setFileVersion(fileVersionField.getText().trim());
    info.setInternalName(internalNameField.getText());
    info.setFileDescription(fileDescriptionField.getText());
    info.setLegalCopyright(copyrightField.getText());
  }

  /**
   * Fields start with a single space as text; onShow runs loadSettings, which replaces it before
   * the base page refresh.
   */
  @Override
  protected void createComponents() {
    super.createComponents();
    generateCheckBox = new JCheckBox("Generate version info resource");
    // Fields created with a column count keep a fixed width; the two without one get a column
    // count of 0 and stretch horizontally in addLabeledField.
    fileVersionField = new UndoTextField(" ", COLUMNS);
    FileDialogs.fixSize(fileVersionField);
    internalNameField = new UndoTextField(" ", COLUMNS);
    FileDialogs.fixSize(internalNameField);
    fileDescriptionField = new UndoTextField(" ");
    copyrightField = new UndoTextField(" ");
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    generateCheckBox.addActionListener(this);
  }

  /**
   * Row order: description, checkbox, subclass top rows, file version, product label, the other
   * three fields, subclass bottom rows.
   */
  @Override
  protected void layoutComponents(GridBagConstraints constraints) {
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    addDescription(VERSION_INFO_TEXT, constraints);
    constraints.fill = GridBagConstraints.NONE;
    // Later steps change this Insets object's fields in place, so rows after the checkbox keep
    // bottom 0 and the last left and right values set.
    constraints.insets = new Insets(2, 0, 10, 0);
    constraints.weightx = 0;
    add(generateCheckBox, constraints);
    constraints.gridy++;
    // From here on rows use two columns, label and field; gridwidth is put back to 2 at the end so
    // later layout spans the full page.
    constraints.gridwidth = 1;
    constraints.insets.bottom = 0;
    constraints.anchor = GridBagConstraints.WEST;

    addTopRows(constraints);

    addLabeledField(fileVersionField, "File version:", constraints);
    // The product label goes in the field column of its own row, under the file version field.
    constraints.gridx = 1;
    addDescription(getProductLabel(), constraints);
    addLabeledField(internalNameField, "Internal name:", constraints);
    addLabeledField(fileDescriptionField, "File description:", constraints);
    addLabeledField(copyrightField, "Legal copyright:", constraints);

    addBottomRows(constraints);

    constraints.gridwidth = 2;
  }

  /**
   * Text placed under the file version field; each subclass supplies its own.
   */
  protected abstract String getProductLabel();

  /**
   * Hook for subclasses to add rows before the shared fields; constraints.gridy must be advanced
   * for each row added.
   */
  protected void addTopRows(GridBagConstraints constraints) {}

  /**
   * Hook for rows after the shared fields; as with addTopRows, each added row must advance
   * constraints.gridy.
   */
  protected void addBottomRows(GridBagConstraints constraints) {}

  /**
   * Reads the checkbox rather than the saved settings, so validation follows an unsaved toggle.
   */
  protected boolean isVersionInfoEnabled() {
    return generateCheckBox.isSelected();
  }

  /**
   * All four text fields follow the checkbox, so they can only be edited while generation is on.
   */
  protected void updateFieldStates() {
    boolean enable = generateCheckBox.isSelected();
    fileVersionField.setEnabled(enable);
    internalNameField.setEnabled(enable);
    fileDescriptionField.setEnabled(enable);
    copyrightField.setEnabled(enable);
  }

  /**
   * Matches the label and field columns that addLabeledField fills.
   */
  @Override
  protected int getColumnCount() {
    return 2;
  }

  /**
   * Shows the warning and moves focus to the field itself, so callers only act on the returned
   * flag.
   */
  protected boolean validateVersionField(JTextField field, String label) {
    // The text is trimmed first, so leading or trailing blanks alone never make a version invalid.
    if (!VersionInfoData.isValidVersion(field.getText().trim())) {
      MessageDialogs.showMessage(this.getWindow(), "The " + label +
                                                   " is invalid. It must be composed of a maximum of 4 numbers,\n" +
                                                   "separated by spaces, commas or dots.", JOptionPane.WARNING_MESSAGE);
      field.requestFocus();
      return false;
    }
    return true;
  }

  /**
   * Adds a label in column 0 and the wrapped field in column 1, then moves to the next row with
   * gridx reset to 0.
   */
  protected void addLabeledField(JTextField field, String label, GridBagConstraints constraints) {
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0;
    constraints.gridx = 0;
    constraints.insets.left = LABEL_INSET;
    constraints.insets.right = 0;
    add(new JLabel(label), constraints);
    // Only the field cell takes extra width, so spare horizontal space goes to column 1 and labels
    // stay at their natural size.
    constraints.weightx = 1;
    // A column count of 0 means no preferred width was set, so the field fills the column; sized
    // fields keep their width.
    if (field.getColumns() == 0) {
      constraints.fill = GridBagConstraints.HORIZONTAL;
    }
    else {
      constraints.fill = GridBagConstraints.NONE;
    }
    constraints.gridx = 1;
    constraints.insets.right = 10;
    constraints.insets.left = 0;
    add(getWizard().wrapField(field), constraints);
    constraints.gridx = 0;
    constraints.gridy++;
  }
}
