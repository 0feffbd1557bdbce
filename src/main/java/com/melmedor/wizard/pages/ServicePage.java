/*
 * Wizard page for the Windows service settings in the project's output configuration: start type,
 * dependency list and description. onShow enables the controls only when the executable mode is
 * SERVICE. loadSettings and saveSettings map start type 1 to the on demand radio and 2 to the auto
 * start radio, and copy the text fields. The page stacks three titled panels, and a resize
 * listener invalidates the help labels so they are laid out again at the new width.
 */
package com.melmedor.wizard.pages;

import com.A.A.B.undo.UndoTextField;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.ExecutableType;
import com.melmedor.wizard.WizardContext;
import com.melmedor.wizard.WizardPage;
import com.ui.widgets.FieldLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ServicePage extends WizardPage {
  private static final String CLASS_NAME = ServicePage.class.getName();
  private static final String SERVICE_KEY = "melmedor.wizard.service";

  private static final String INTRO_TEXT =
      "Please choose how you want the Windows service to be started, when /install is passed as an argument to the " +
      "executable:";
  private static final String ON_DEMAND_HELP = "In start on demand mode, the service will not be started " +
                                               "automatically. The service has to be activated manually by the user.";
  private static final String AUTO_START_HELP = "In auto start mode, the service will be started " +
                                                "automatically when the operating system is booted.";
  private static final String UNINSTALL_HELP = "Services are always uninstalled by passing /uninstall to the " +
                                               "executable.";
  private static final String DEPENDENCIES_HELP = "Dependencies are the service names that have to be initialized " +
                                                  "before your service is started. Please leave empty or enter a " +
                                                  "list of names separated by commas.";

  private FieldLabel introLabel;
  private FieldLabel onDemandDescLabel;
  private FieldLabel autoStartDescLabel;
  private FieldLabel uninstallLabel;
  private FieldLabel dependenciesHelpLabel;
  private JRadioButton onDemandRadio;
  private JRadioButton autoStartRadio;
  private ButtonGroup modeGroup;
  private JTextField dependenciesField;
  private JTextField descriptionField;

  public ServicePage(WizardContext owner) {
    super(owner, CLASS_NAME);
    initialize();
  }

  @Override
  public String getPageId() {
    return SERVICE_KEY;
  }

  @Override
  protected String getTitle() {
    return "Configure Windows service options";
  }

  @Override
  public void onShow() {
    // Only the two radio buttons and the two text fields follow the SERVICE mode, while the help
    // labels stay enabled. The state is set before super.onShow runs.
    final boolean enabled = getProject().getOutputConfig().getExecutableMode() == ExecutableType.SERVICE;
    autoStartRadio.setEnabled(enabled);
    onDemandRadio.setEnabled(enabled);
    dependenciesField.setEnabled(enabled);
    descriptionField.setEnabled(enabled);
    super.onShow();
  }

  @Override
  protected void loadSettings() {
    super.loadSettings();
    ExecutableConfig config = this.getProject().getOutputConfig();
    int startType = config.getServiceStartType();
    // Only stored values 1 and 2 select a button.
    onDemandRadio.setSelected(startType == 1);
    autoStartRadio.setSelected(startType == 2);
    dependenciesField.setText(config.getServiceDependencies(false));
    descriptionField.setText(config.getServiceDescription(false));
  }

  @Override
  protected void saveSettings() {
    super.saveSettings();
    ExecutableConfig config = this.getProject().getOutputConfig();
    // With neither button selected, the stored start type is left unchanged. The text fields are
    // trimmed before storing.
    if (onDemandRadio.isSelected()) {
      config.setServiceStartType(1);
    }
    else if (autoStartRadio.isSelected()) {
      config.setServiceStartType(2);
    }
    config.setServiceDependencies(dependenciesField.getText().trim());
    config.setServiceDescription(descriptionField.getText().trim());
  }

  @Override
  protected void createComponents() {
    super.createComponents();
    introLabel = new FieldLabel();
    introLabel.setText(INTRO_TEXT);
    onDemandDescLabel = new FieldLabel();
    onDemandDescLabel.setText(ON_DEMAND_HELP);
    autoStartDescLabel = new FieldLabel();
    autoStartDescLabel.setText(AUTO_START_HELP);

    uninstallLabel = new FieldLabel();
    uninstallLabel.setText(UNINSTALL_HELP);

    dependenciesHelpLabel = new FieldLabel();
    dependenciesHelpLabel.setText(DEPENDENCIES_HELP);

    onDemandRadio = new JRadioButton("Start on demand");
    autoStartRadio = new JRadioButton("Auto start");
    // The group makes the radios mutually exclusive, so at most one start type can be saved.
    modeGroup = new ButtonGroup();
    modeGroup.add(onDemandRadio);
    modeGroup.add(autoStartRadio);
    // loadSettings overwrites the single-space starting text.
    dependenciesField = new UndoTextField(" ");
    descriptionField = new UndoTextField(" ");
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    // On resize each help label is invalidated and validate lays out the page again, so the labels
    // are measured at the new width instead of keeping sizes from the old one.
    this.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent evt) {
        introLabel.invalidate();
        uninstallLabel.invalidate();
        dependenciesHelpLabel.invalidate();
        onDemandDescLabel.invalidate();
        autoStartDescLabel.invalidate();
        validate();
      }
    });
  }

  @Override
  protected void layoutComponents(GridBagConstraints constraints) {
    // Only gridy is set here, and each of the three panels takes one row. Fill and weight come
    // from the constraints passed in.
    add(buildDescriptionPanel(), constraints);
    constraints.gridy++;
    add(buildStartupPanel(), constraints);
    constraints.gridy++;
    add(buildDependenciesPanel(), constraints);
    constraints.gridy++;
  }

  private JPanel buildDescriptionPanel() {
    JPanel panel = createTitledPanel("Description", new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(3, 3, 3, 3);
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.NONE;
    // The label column has weight 0 and no fill, so only the field in column 1 stretches with the
    // panel.
    c.weightx = 0.0;
    panel.add(new JLabel("Description:"), c);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.gridx = 1;
    panel.add(descriptionField, c);
    return panel;
  }

  private JPanel buildStartupPanel() {
    JPanel panel = createTitledPanel("Startup Options", new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    // Insets start at 3, 3, 10, 10 for the intro, which spans both columns. The radio rows then
    // use bottom 3.
    c.insets = new Insets(3, 3, 10, 10);
    panel.add(introLabel, c);
    c.gridy++;
    c.insets.bottom = 3;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0;
    panel.add(autoStartRadio, c);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    // Descriptions sit in column 1, indented by DESCRIPTION_INSET beyond the left inset of 3. The
    // indent is undone before the next row so the radios stay aligned.
    c.insets.left += DESCRIPTION_INSET;
    c.gridx = 1;
    panel.add(autoStartDescLabel, c);
    c.gridx = 0;
    c.insets.left -= DESCRIPTION_INSET;
    c.gridy++;

    c.fill = GridBagConstraints.NONE;
    c.weightx = 0;
    // Adds 10 to the top inset, making it 13, to separate the on demand row from the auto start
    // row. It is never reset, so the uninstall note below also gets top 13.
    c.insets.top += 10;
    panel.add(onDemandRadio, c);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.insets.left += DESCRIPTION_INSET;
    c.gridx = 1;
    panel.add(onDemandDescLabel, c);
    c.gridx = 0;
    c.insets.left -= DESCRIPTION_INSET;
    c.gridy++;
    // The uninstall note spans both columns, like the intro.
    c.gridwidth = 2;

    panel.add(uninstallLabel, c);
    c.gridy++;

    return panel;
  }

  private JPanel buildDependenciesPanel() {
    JPanel panel = createTitledPanel("Dependencies", new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(3, 3, 3, 3);
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0.0;
    panel.add(new JLabel("Dependencies:"), c);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.gridx = 1;
    panel.add(dependenciesField, c);

    // The help text goes in the next row of column 1 and keeps the same fill, so it lines up under
    // the field rather than under the label.
    c.gridy++;
    panel.add(dependenciesHelpLabel, c);
    return panel;
  }
}
