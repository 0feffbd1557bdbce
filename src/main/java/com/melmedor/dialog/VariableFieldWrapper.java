/*
 * Lets settings dialogs hand each text field to an implementation that returns the component shown
 * in its place, and names three string keys.
 */
package com.melmedor.dialog;

import javax.swing.JComponent;
import javax.swing.JTextField;

public interface VariableFieldWrapper
{
  public static final String SHOW_LAUNCHER_VARIABLES = "showLauncherRuntimeVariables";
  public static final String SHOW_INSTALLER_VARIABLES = "showInstallerRuntimeVariables";
  public static final String BUTTON_FOCUSSABLE = "buttonFocussable";

  public JComponent wrapField(JTextField field);
}
