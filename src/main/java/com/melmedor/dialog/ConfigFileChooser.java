/*
 * Shows open and save file choosers limited to .melmedor files, starting in the directory kept in
 * the shared DirectoryPresets from AppContext. Each approved choice writes the chosen file's
 * parent directory back to the presets before returning. Both methods return null when the user
 * cancels.
 */
package com.melmedor.dialog;

import com.melmedor.MelmeDorApplication;
import com.melmedor.MessageDialogs;
import com.melmedor.config.AppContext;
import com.melmedor.license.DirectoryPresets;
import com.app.common.widgets.FileChooser;
import com.ui.widgets.ExtensionFileFilter;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Static helpers that show a file chooser for melmedor configuration files and remember the last used
 * directory in the directory presets.
 */
public class ConfigFileChooser
{
  private ConfigFileChooser()
  {}

  public static File openConfigFile(Window parent)
  {
    JFileChooser chooser = new FileChooser();
    DirectoryPresets presets = AppContext.getInstance().getDirectoryPresets();
    String currentDirectory = presets.getConfigValue();
    // An empty preset falls back to the application's default directory.
    if (currentDirectory.length() == 0)
    {
      currentDirectory = MelmeDorApplication.getInstance().getDefaultDirectory().toString();
    }
    chooser.setCurrentDirectory(new File(currentDirectory));
    chooser.setFileFilter(new ConfigFileFilter());
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setDialogTitle("Open melmeDor config file");
    int retValue = chooser.showOpenDialog(parent);
    if (retValue == JFileChooser.APPROVE_OPTION)
    {
      File result = chooser.getSelectedFile();
      // Only the directory is remembered, so the next open starts beside this file.
      presets.setConfigValue(result.getParent());
      return result;
    }
    else
    {
      return null;
    }
  }

  public static File saveConfigFile(Window parent)
  {
    JFileChooser chooser = new FileChooser();
    DirectoryPresets presets = AppContext.getInstance().getDirectoryPresets();
    // Unlike openConfigFile, this uses the preset as it is, with no fallback to the default
    // directory.
    String currentDirectory = presets.getConfigValue();
    chooser.setCurrentDirectory(new File(currentDirectory));
    chooser.setFileFilter(new ConfigFileFilter());
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setDialogTitle("Save melmeDor config file");
    boolean done = false;
    // Loops so that declining an overwrite shows the save dialog again; only a result other than
    // approve ends the loop with null.
    while (!done)
    {
      int retValue = chooser.showSaveDialog(parent);
      if (retValue == JFileChooser.APPROVE_OPTION)
      {
        File result = chooser.getSelectedFile();
        // The directory is stored before the extension is added and before the overwrite question,
        // so it is kept even if the user declines.
        presets.setConfigValue(result.getParent());
        // The extension is added only when missing, so "app" becomes "app.melmedor" and "app.melmedor"
        // stays as it is.
        if (!result.getPath().endsWith(".melmedor"))
          result = new File(result + ".melmedor");
        if (result.exists())
        {
          int overWrite = MessageDialogs.showOptionDialog(parent, "The file " + result.toString() + " exists.\n" + "Do you want to overwrite it?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE);
          // Only "Yes", index 0, returns the file to be overwritten; "No" or closing the dialog
          // asks for another name.
          if (overWrite == 0)
          {
            return result;
          }
        }
        else
        {
          return result;
        }
      }
      else
        done = true;
    }
    return null;
  }

  private static class ConfigFileFilter extends ExtensionFileFilter
  {
    private ConfigFileFilter()
    {
      super(new String[]{"melmedor"}, MelmeDorApplication.APP_NAME + " configuration files");
    }
  }
}
