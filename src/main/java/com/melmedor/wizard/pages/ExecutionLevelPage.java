/*
 * Wizard page where the user picks one ExecutionLevel from a radio group. The choice is moved
 * between the group and the project's output configuration. createComponents builds the group from
 * all ExecutionLevel values, and layoutComponents puts a description above it. loadSettings
 * selects the stored level, and saveSettings stores the selected key.
 */
package com.melmedor.wizard.pages;

import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.ExecutionLevel;
import com.melmedor.wizard.WizardContext;
import com.melmedor.wizard.WizardPage;
import com.ui.widgets.RadioGroup;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Box;

public class ExecutionLevelPage extends WizardPage {
  private static final String pageClassName = ExecutionLevelPage.class.getName();
  private static final String EXECUTION_LEVEL_KEY = "melmedor.wizard.executionLevel";

  /**
   * Assigned only in createComponents, while loadSettings and saveSettings call it, so that method
   * must have run first.
   */
  private RadioGroup<ExecutionLevel> levelSelector;

  public ExecutionLevelPage(WizardContext owner) {
    super(owner, pageClassName);
    initialize();
  }

  @Override
  public String getPageId() {
    return EXECUTION_LEVEL_KEY;
  }

  @Override
  protected String getTitle() {
    return "Choose the execution level for Windows Vista";
  }

  @Override
  protected void loadSettings() {
    super.loadSettings();
    final ExecutableConfig config = this.getProject().getOutputConfig();
    levelSelector.select(config.getExecutionLevel());
  }

  @Override
  protected void saveSettings() {
    super.saveSettings();
    this.getProject().getOutputConfig().setExecutionLevel(levelSelector.getSelectedKey());
  }

  @Override
  protected void createComponents() {
    super.createComponents();
    levelSelector = new RadioGroup<>(ExecutionLevel.values());
  }

  @Override
  protected void layoutComponents(GridBagConstraints constraints) {
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    constraints.insets = new Insets(3, 0, 10, 10);
    addDescription(
        "Please choose the execution level for launching the application on Windows Vista." +
        " If unsure, choose " +
        "\"As invoker\", this is the default mode for all executables.", constraints);
    // These lines change the same Insets object set above. The description used top 3, left 0,
    // bottom 10, right 10, and the radio box gets 3, 10, 3, 10, which indents it under the text.
    constraints.insets.bottom = 3;
    constraints.insets.left += 10;
    Box box = Box.createVerticalBox();
    levelSelector.addTo(box);
    // NONE keeps the box at its preferred width even though weightx is 1.
    constraints.fill = GridBagConstraints.NONE;
    add(box, constraints);
    constraints.gridy++;
  }
}
