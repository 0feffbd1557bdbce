/*
 * Base for settings dialogs that lay out fields in a grid and return a built value. showDialog
 * clears the result, shows the dialog and returns whatever confirm stored. confirm asks the
 * subclass's buildResult and lets the base dialog confirm only when that value is non-null, so a
 * null keeps the dialog open for correction. The row helpers build ValidatingPanel sections made
 * of a label, a field, an optional browse button and a FieldLabel underneath, and pass fields
 * through the shared VariableFieldWrapper.
 */
package com.melmedor.dialog;

import com.melmedor.MelmeDorApplication;
import com.melmedor.MessageDialogs;
import com.ui.widgets.BaseDialog;
import com.ui.widgets.BaseFrame;
import com.ui.widgets.FieldLabel;
import com.ui.widgets.BaseDialog2;
import com.ui.widgets.ValidatingPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class AbstractSettingsDialog extends BaseDialog
{
  /**
   * Built once at class initialization, so MelmeDorApplication.getInstance() must already be
   * available then; the ending depends on isRelativeToInstallDir at that moment.
   */
  protected final static String installDirNote =
          "\n\nNote: It is highly recommended to enter a relative path. " +
                  "Paths are always interpreted relative to the " +
                  ((MelmeDorApplication.getInstance().isRelativeToInstallDir())
                          ? "installation directory."
                          : "distribution source directory.");


  protected final static String[] archiveExtensions = new String[]{"jar", "zip"};

  /**
   * Used by createBrowsableFieldRow, when applyWrapper is true, and by createEnvVarRow to wrap
   * their fields.
   */
  private VariableFieldWrapper variableSupport;
  private Object result = null;

  public AbstractSettingsDialog(BaseFrame parent, VariableFieldWrapper variableSupport)
  {
    super(parent);
    this.variableSupport = variableSupport;
  }

  public AbstractSettingsDialog(BaseDialog2 parent, VariableFieldWrapper variableSupport)
  {
    super(parent);
    this.variableSupport = variableSupport;
  }

  protected abstract void layoutContent(JPanel panel, GridBagConstraints constraints);

  /**
   * Returns the dialog's value, or null when validation fails; a null keeps the dialog open (see
   * confirm).
   */
  protected abstract Object buildResult();

  protected void initialize()
  {
    createButtons();
    registerListeners();
    buildLayout();
    setupKeyboard();
  }

  public Object showDialog()
  {
    // Cleared first so that a value from an earlier showing is not returned after a cancel.
    result = null;
    setBounds(getDialogBounds());
    setVisible(true);
    // Read once setVisible(true) returns; it stays null unless confirm accepted a non-null
    // buildResult.
    return result;
  }

  @Override
  protected JComponent createContent()
  {
    JPanel contentPane = new JPanel(new GridBagLayout());
    // The same constraints object goes to layoutContent, starting at cell (0,0) with horizontal
    // stretch; subclasses move gridy themselves to add further rows.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    layoutContent(contentPane, c);
    return contentPane;
  }

  protected JPanel createFieldRow(String labelText, FieldLabel fieldLabel, JTextField field, JButton browseButton)
  {
    return createBrowsableFieldRow(labelText, fieldLabel, field, browseButton, true);
  }

  protected JPanel createBrowsableFieldRow(String labelText, FieldLabel fieldLabel, JTextField field, JButton browseButton, boolean applyWrapper)
  {
    JPanel sectionPanel = new ValidatingPanel(new GridBagLayout());
    GridBagConstraints c2 = new GridBagConstraints();

    c2.gridx = 0;
    c2.gridy = 0;
    c2.anchor = GridBagConstraints.WEST;
    c2.insets = new Insets(3, 3, 3, 3);
    sectionPanel.add(new JLabel(labelText), c2);

    c2.gridx = 1;
    c2.weightx = 1.0;
    // A right inset of 0 puts the field flush against the browse button. GridBagLayout copies the
    // constraints on add, so later edits do not affect cells already added.
    c2.insets.right = 0;
    c2.fill = GridBagConstraints.HORIZONTAL;
    sectionPanel.add(applyWrapper ? variableSupport.wrapField(field) : field, c2);

    c2.gridx = 2;
    c2.weightx = 0.0;
    c2.insets.left = 0;
    c2.insets.right = 3;
    c2.fill = GridBagConstraints.NONE;
    sectionPanel.add(browseButton, c2);

    // Restores the left inset for the FieldLabel row, which spans all three columns and takes
    // spare space in both directions.
    c2.insets.left = 3;

    c2.gridy++;
    c2.gridx = 0;
    c2.gridwidth = 3;
    c2.weightx = 1.0;
    c2.weighty = 1.0;
    c2.fill = GridBagConstraints.BOTH;
    sectionPanel.add(fieldLabel, c2);
    return sectionPanel;
  }

  protected JPanel createEnvVarRow(FieldLabel fieldLabel, JTextField field)
  {
    JPanel sectionPanel = new ValidatingPanel(new GridBagLayout());
    GridBagConstraints c2 = new GridBagConstraints();

    c2.gridx = 0;
    c2.gridy = 0;
    c2.anchor = GridBagConstraints.WEST;
    c2.insets = new Insets(3, 3, 3, 3);
    sectionPanel.add(new JLabel("Environment variable name:"), c2);

    c2.gridx = 1;
    // No weight or fill is set here, so the wrapped field keeps its preferred width instead of
    // stretching.
    sectionPanel.add(variableSupport.wrapField(field), c2);

    c2.gridx = 0;
    c2.gridy++;
    c2.gridwidth = 2;
    c2.weightx = 1.0;
    c2.weighty = 1.0;
    c2.fill = GridBagConstraints.BOTH;
    sectionPanel.add(fieldLabel, c2);

    return sectionPanel;
  }

  protected JPanel createFillRow(FieldLabel fieldLabel)
  {
    JPanel sectionPanel = new ValidatingPanel(new GridBagLayout());
    GridBagConstraints c2 = new GridBagConstraints();

    c2.gridx = 0;
    c2.gridy = 0;
    c2.anchor = GridBagConstraints.WEST;
    c2.insets = new Insets(3, 3, 3, 3);

    c2.weightx = 1.0;
    c2.weighty = 1.0;
    c2.fill = GridBagConstraints.BOTH;
    sectionPanel.add(fieldLabel, c2);

    return sectionPanel;
  }

  protected JPanel createTitledPanel(String title, LayoutManager layout)
  {
    JPanel p = new ValidatingPanel();
    p.setBorder(BorderFactory.createTitledBorder(title));
    // With a null layout the panel keeps ValidatingPanel's own default layout.
    if (layout != null)
    {
      p.setLayout(layout);
    }
    return p;
  }

  @Override
  protected void confirm()
  {
    result = buildResult();
    if (result != null)
    {
      super.confirm();
    }
  }

  protected boolean validateNotEmpty(JTextField field, String fieldName)
  {
    String value = field.getText();
    // Whitespace-only text counts as empty, so "  " fails; focus moves to the field before the
    // warning appears.
    if (value.trim().length() == 0)
    {
      field.requestFocus();
      MessageDialogs.showMessage(this, "Please enter " + fieldName + ".",
              JOptionPane.WARNING_MESSAGE);
      return false;
    }
    return true;
  }
}
