/*
 * Wizard page that edits the list of native library directories kept in the project's execution
 * config. loadSettings fills the inner directory list editor from that config, and saveSettings
 * writes the editor's paths back. The inner panel adapts the inherited file list editor:
 * directories only, no file filter, and a vertical button bar. It uses the application's own
 * chooser when one is available, and it makes paths relative to the project unless the application
 * runs in portable mode.
 */
package com.melmedor.wizard.pages;

import com.ui.widgets.ButtonUtil;
import com.ui.widgets.FileListEditor;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config2.NativeLibraryDirectories;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardPage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.io.File;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Wizard page for the native library directories stored in the Java config.
 */
public class NativeLibraryPage extends WizardPage
{
  private final static String DESCRIPTION = "If your application uses native libraries that need to be in the library path, you can add the library directories below.";
  private final static String CLASS_NAME = NativeLibraryPage.class.getName();
  private final static String PAGE_ID = "melmedor.wizard.native";

  private NativeDirectoryPanel directoryPanel;

  public NativeLibraryPage(WizardFrame wizard)
  {
    super(wizard, CLASS_NAME);
    initialize();
  }

  @Override
  public String getPageId()
  {
    return PAGE_ID;
  }

  @Override
  protected String getTitle()
  {
    return "Configure native library directories";
  }

  @Override
  protected void loadSettings()
  {
    super.loadSettings();

    NativeLibraryDirectories nativeLibraryDirs = getProject().getExecutionConfig().getNativeLibraryDirectories();
    directoryPanel.setPaths(nativeLibraryDirs.getDirectories(false));
  }

  @Override
  protected void saveSettings()
  {
    // The directory list is written back after the base settings.
    super.saveSettings();
    getProject().getExecutionConfig().getNativeLibraryDirectories().setDirectories(directoryPanel.getPaths());
  }

  @Override
  protected void createComponents()
  {
    super.createComponents();

    directoryPanel = new NativeDirectoryPanel(this);
  }

  @Override
  protected void layoutComponents(GridBagConstraints c)
  {
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    addDescription(DESCRIPTION, c);
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 1.0;
    add(directoryPanel, c);
    c.gridy++;
  }

  @Override
  protected boolean isBackAllowed()
  {
    return false;
  }

  /**
   * Always false here. The panel's chooseFiles acts only when this returns false, so a
   * subclass returning true turns off directory choosing.
   */
  protected boolean isDirectoryEditable()
  {
    return false;
  }

  /**
   * Lets a directory be added to the list from outside the panel; it goes through the panel's
   * addFile.
   */
  protected void addLibraryDirectory(File file)
  {
    directoryPanel.addFile(file);
  }

  private class NativeDirectoryPanel extends FileListEditor
  {
    public NativeDirectoryPanel(JComponent parent)
    {
      super(parent);
    }

    @Override
    protected void chooseFiles()
    {    
      if (!isDirectoryEditable())
        super.chooseFiles();
    }

    @Override
    protected void addFile(File dir)
    {
      super.addFile(dir);
    }

    @Override
    protected String getItemNoun()
    {
      return "native library directory";
    }

    @Override
    protected String getItemName(boolean plural)
    {
      return plural ? "native library directories" : "native library directory";
    }

    @Override
    protected int getFileSelectionMode()
    {
      return JFileChooser.DIRECTORIES_ONLY;
    }

    @Override
    protected FileFilter getFileFilter()
    {
      return null;
    }

    @Override
    protected File getInitialDirectory()
    {
      // The chooser opens in the page's default directory, and each selected directory is handed
      // to the page's rememberDirectory.
      return NativeLibraryPage.this.getDefaultDirectory();
    }

    @Override
    protected void onFileSelected(File directory)
    {
      NativeLibraryPage.this.rememberDirectory(directory);
    }

    @Override
    protected Box createButtonBar()
    {
      // The vertical glue sits between the add/remove pair and the move up/down pair, pushing the
      // two groups to opposite ends of the bar.
      return ButtonUtil.createVerticalButtonBox(new Component[] { getAddButton(), getRemoveButton(), Box.createVerticalGlue(),
                                                        getMoveUpButton(), getMoveDownButton() }, ButtonUtil.ALIGN_NONE);
    }

    @Override
    protected JFileChooser getChooser()
    {
      // The application's chooser is preferred; the editor falls back to the inherited chooser
      // only when that call returns null.
      JFileChooser result = MelmeDorApplication.getInstance().createNativeChooser(true);
      if (result != null)
        return result;

      return super.getChooser();
    }

    @Override
    protected File normalizeFile(File path)
    {
      // In portable mode paths are kept as chosen; otherwise the project relativizes them before
      // they go into the list.
      if (!MelmeDorApplication.getInstance().isPortable())
        path = getProject().relativize(path);
      return path;
    }

    @Override
    protected boolean canAddFile()
    {
      return false;
    }
  }
}
