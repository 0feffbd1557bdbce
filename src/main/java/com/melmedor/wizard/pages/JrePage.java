/*
 * Wizard page that edits the JRE limits in the project's execution configuration: a minimum
 * version, a maximum version and two flags. loadSettings copies the stored values into two digit
 * fields and two check boxes, and saveSettings writes them back. validateInput must pass before
 * saving is meaningful. It requires a minimum, checks that both versions are integers separated by
 * dots or underscores, and then checks that they are ordered. buildJavaVersionPanel lays the
 * controls out in a titled grid with example hints.
 */
package com.melmedor.wizard.pages;

import com.ui.widgets.DigitField;
import com.app.platform.TextUtils;
import com.melmedor.MessageDialogs;
import com.melmedor.config.JavaConfig;
import com.melmedor.wizard.WizardContext;
import com.melmedor.wizard.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JrePage extends WizardPage {
  private static final String CLASS_NAME = JrePage.class.getName();
  private static final String JRE_KEY = "melmedor.wizard.jdk";

  private static final String INTRO_TEXT = "Please define the minimum version requirements for the JRE that your" +
                                           " application will be started with.";

  /**
   * Created in createComponents, then read by loadSettings, saveSettings and both validators, so
   * createComponents must run before any of them.
   */
  private DigitField minVersionField;
  private DigitField maxVersionField;
  private JCheckBox allowBetaCheck;
  private JCheckBox jdkOnlyCheck;

  public JrePage(WizardContext owner) {
    super(owner, CLASS_NAME);
    initialize();
  }

  @Override
  public String getPageId() {
    return JRE_KEY;
  }

  @Override
  protected String getTitle() {
    return "Configure JRE";
  }

  @Override
  protected void loadSettings() {
    super.loadSettings();
    JavaConfig jre = this.getProject().getExecutionConfig();
    minVersionField.setText(jre.getMinVersion(false));
    maxVersionField.setText(jre.getMaxVersion(false));
    allowBetaCheck.setSelected(jre.isAllowBetaVM());
    jdkOnlyCheck.setSelected(jre.isJdkOnly());
  }

  @Override
  protected void saveSettings() {
    super.saveSettings();
    JavaConfig jre = this.getProject().getExecutionConfig();
    // Version text is trimmed before storing, so surrounding blanks never reach the configuration.
    jre.setMinVersion(minVersionField.getText().trim());
    jre.setMaxVersion(maxVersionField.getText().trim());
    jre.setAllowBetaVM(allowBetaCheck.isSelected());
    jre.setJdkOnly(jdkOnlyCheck.isSelected());
  }

  @Override
  public boolean validateInput() {
    // The checks run in order and stop at the first failure, and each failure shows its own error.
    // The minimum must be non-empty and numeric. The maximum may be empty but must be numeric when
    // given. Ordering is tested only after both pass.
    return validateVersionNumber(true, minVersionField, "minimum version for the JRE/JDK") &&
           validateVersionNumber(false, maxVersionField, "maximum version for the JRE/JDK") &&
           validateVersionRange();
  }

  private boolean validateVersionRange() {
    // TextUtils.isOrdered decides what counts as ordered, including how an empty maximum is
    // treated. On failure the jre help topic is shown beside the error, and focus moves to the
    // minimum field.
    if (!TextUtils.isOrdered(minVersionField.getText(), maxVersionField.getText())) {
      showTopic("jre");
      MessageDialogs.showMessage(getWindow(), "The minimum version must be lower than the maximum version.",
                                                    JOptionPane.ERROR_MESSAGE);
      minVersionField.requestFocus();
      return false;
    }
    return true;
  }

  @Override
  protected void createComponents() {
    super.createComponents();
    // Both fields are 10 columns wide and accept dots and underscores, the same separators
    // validateVersionNumber splits on, so a text like 1.8.0_201 can be typed.
    maxVersionField = new DigitField(10);
    maxVersionField.setAllowDecimal(true);
    maxVersionField.setAllowUnderscore(true);
    minVersionField = new DigitField(10);
    minVersionField.setAllowDecimal(true);
    minVersionField.setAllowUnderscore(true);
    allowBetaCheck = new JCheckBox("Allow JREs with a beta version number");
    jdkOnlyCheck = new JCheckBox("Only allow JDKs and no JREs");
  }

  @Override
  protected void layoutComponents(GridBagConstraints constraints) {
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    addDescription(INTRO_TEXT, constraints);
    add(buildJavaVersionPanel(), constraints);
    constraints.gridy++;
    // The help button below the panel keeps its own size instead of stretching across the row.
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.NONE;
    add(createTopicButton("jre"), constraints);
    constraints.gridy++;
  }

  private boolean validateVersionNumber(boolean required, JTextField textField, String description) {
    // Only a required field is tested for emptiness. An empty optional field yields no tokens and
    // passes.
    if (required && !checkNotEmpty("jre", textField, description)) {
      return false;
    }
    // Each piece between dots or underscores must parse as an int. For example, 1.8.0_201 splits
    // into 1, 8, 0, 201 and passes, while 1.8b fails on 8b. StringTokenizer skips empty pieces, so
    // 1..8 also passes.
    StringTokenizer tok = new StringTokenizer(textField.getText().trim(), "._");

    String token = null;
    try {
      while (tok.hasMoreTokens()) {
        token = tok.nextToken();
        Integer.parseInt(token);
      }
    }
    catch (NumberFormatException e) {
      MessageDialogs.showMessage(getWindow(), "Invalid version number for " + description + ".",
                                                    JOptionPane.ERROR_MESSAGE);
      textField.requestFocus();
      return false;
    }
    return true;
  }

  private JPanel buildJavaVersionPanel() {
    JPanel panel = createTitledPanel("Java Version", new GridBagLayout());
    Insets insets = getDefaultInsets();
    // Top rows drop the bottom inset and bottom rows drop the top inset, so the two version rows,
    // and the two check boxes, sit close together.
    Insets topInsets = new Insets(insets.top, insets.left, 0, insets.right);
    Insets bottomInsets = new Insets(0, insets.left, insets.bottom, insets.right);
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = topInsets;
    constraints.gridy = 0;
    panel.add(new JLabel("Minimum version:"), constraints);
    constraints.insets = bottomInsets;
    constraints.gridy = 1;
    panel.add(new JLabel("Maximum version:"), constraints);
    constraints.gridx = 1;
    constraints.insets = topInsets;
    constraints.gridy = 0;
    panel.add(minVersionField, constraints);
    constraints.insets = bottomInsets;
    constraints.gridy = 1;
    panel.add(maxVersionField, constraints);
    constraints.gridx = 0;
    constraints.gridwidth = 2;
    constraints.gridy = 2;
    constraints.insets = topInsets;
    panel.add(allowBetaCheck, constraints);
    constraints.gridy = 3;
    constraints.insets = bottomInsets;
    panel.add(jdkOnlyCheck, constraints);
    // The example hints go in column 3, and no component uses column 2. Weightx 1 there lets the
    // hints absorb extra width, so the fields keep their fixed size.
    constraints.gridx = 3;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = topInsets;
    constraints.gridy = 0;
    panel.add(new JLabel("(e.g. 1.3)"), constraints);
    constraints.insets = bottomInsets;
    constraints.gridy = 1;
    panel.add(new JLabel("(e.g. 1.4 or empty)"), constraints);

    return panel;
  }
}
