/*
 * First wizard page: it introduces the product, opens a project configuration file and offers a
 * menu of recent files behind the Reopen button. The Open button leads to loadConfigFile, which is
 * public and takes the file directly. It parses the file, adds it to the recent projects, hands
 * the new project to the wizard and rebuilds the recent files menu. The navigation panel is hidden
 * on this page, and the path label shows the project's file path when the project is not unsaved.
 */
package com.melmedor.wizard.pages;

import com.melmedor.MessageDialogs;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config.ConfigParser;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config.AppContext;
import com.melmedor.license.EvaluationPanel;
import com.melmedor.dialog.ConfigFileChooser;
import com.melmedor.dialog.FileDialogs;
import com.melmedor.wizard.WizardPage;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.recent.RecentFilesMenu;
import com.ui.widgets.PopupMenuButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdom.JDOMException;

public class WelcomePage extends WizardPage
{
  private static final String CLASS_NAME = WelcomePage.class.getName();
  private static final String PAGE_ID = "melmedor.wizard.welcome";

  /**
   * Built with this page; updateReopenButton rebuilds it and uses its component count to decide
   * whether Reopen is enabled.
   */
  private RecentFilesMenu recentFilesMenu;

  private JButton openButton;
  private PopupMenuButton reopenButton;
  private JLabel configPathLabel;

  public WelcomePage(WizardFrame wizard)
  {
    super(wizard, CLASS_NAME);
    initialize();
  }

  @Override
  public String getPageId()
  {
    return PAGE_ID;
  }
  
  public void setStatusText(String text)
  {
    configPathLabel.setText(text);
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    if (event.getSource() == openButton)
      openConfigFile();
    else
      super.actionPerformed(event);
  }

  @Override
  protected String getTitle()
  {
    return "Welcome to " + MelmeDorApplication.PRODUCT_NAME + "!";
  }

  @Override
  public void onShow()
  {
    super.onShow();
    updateReopenButton();
  }

  public void loadConfigFile(File configFile)
  {
    // A null file, or a refusal to discard unsaved changes, ends the load before anything is read.
    if (configFile == null || !getWizard().canDiscardChanges())
      return;

    ProjectConfig config;

    try
    {
      String fileName = configFile.getPath();
      config = ProjectConfig.load(fileName, new ConfigParser());
      // The file is added to the recent list only after ProjectConfig.load returns without
      // throwing.
      AppContext.getInstance().addRecentProject(fileName);
    }
    catch (IOException ex)
    {
      // On either failure the dialog names the path and the exception text, and the method
      // returns, so the wizard keeps its current project.
      MessageDialogs.showMessage(getWindow(), "There was an error loading " + configFile.getPath() + "\n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
      return;
    }
    catch (JDOMException ex)
    {
      MessageDialogs.showMessage(getWindow(), "The config file " + configFile.getPath() + " is invalid:\n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Reached only after a successful parse.
    getWizard().setProject(config);

    // A loaded config that reports itself unsaved is flagged modified, so the wizard treats it as
    // having pending changes.
    if (config.isUnsaved())
      getWizard().setModified(true);

    // The menu is rebuilt so the recent entry just added shows under Reopen.
    updateReopenButton();
  }

  public void updateReopenButton()
  {
    recentFilesMenu.rebuild();
    // The button is enabled only when the menu holds more than one component, so a menu with a
    // single child counts as having no recent files.
    reopenButton.setEnabled(recentFilesMenu.getComponentCount() > 1);
  }

  @Override
  protected void createComponents()
  {
    super.createComponents();

    recentFilesMenu = new RecentFilesMenu(this);

    navigationPanel.setVisible(false);

    openButton = new JButton("Open", MessageDialogs.OPEN_ICON);
    FileDialogs.fixSize(openButton);

    reopenButton = new PopupMenuButton("Reopen", REOPEN_ICON, recentFilesMenu);
    reopenButton.setHorizontalTextPosition(SwingConstants.LEFT);
    FileDialogs.fixSize(reopenButton);

    // A single space rather than empty text keeps the label at text height before any path is set.
    configPathLabel = new JLabel(" ");
    FileDialogs.makeBold(configPathLabel);

    // Only a project that is not unsaved gets its file path shown; an unsaved project leaves the
    // label blank.
    if (!getProject().isUnsaved())
      configPathLabel.setText(getProject().getFilePath());
  }

  @Override
  protected void addListeners()
  {
    super.addListeners();

    openButton.addActionListener(this);
  }

  @Override
  protected void layoutComponents(GridBagConstraints c)
  {
    addDescription("With " + MelmeDorApplication.PRODUCT_NAME + ", you can produce windows executables to start up your " +
        "Java applications in a secure, professional and attractive way.\n\n" +
        "This wizard leads you step by step to collect all required " +
        "information to compile the executable. Press the help button at any time " +
        "to get more information and detailed instructions.\n", c);

    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    add(createOpenPanel(), c);

    c.gridy++;
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 1.0;
    // The empty panel takes all spare vertical space, pushing the evaluation panel to the bottom
    // of the page.
    add(new JPanel(), c);

    c.weighty = 0.0;
    c.gridy++;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(new EvaluationPanel(this), c);

    c.gridy++;
  }

  @Override
  protected boolean isBackAllowed()
  {
    return false;
  }

  private JPanel createOpenPanel()
  {
    JPanel result = createTitledPanel("Open Configuration", new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.gridwidth = 2;
    c.insets = getDefaultInsets();
    c.fill = GridBagConstraints.HORIZONTAL;

    addWrappedText("Click on [Open] to load an existing configuration. To try out " + MelmeDorApplication.PRODUCT_NAME +
        ", there are sample configuration files in the demo subdirectory of the " + MelmeDorApplication.PRODUCT_NAME +
        " installation.", c, result);

    c.weightx = 0.0;
    c.gridwidth = 1;
    c.gridx = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    result.add(openButton, c);

    c.gridx = 1;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    // The extra 3 pixels of left inset apply to the path label only and are taken back after the
    // add, so the rows that follow keep the default insets.
    c.insets.left += 3;
    result.add(configPathLabel, c);
    c.insets.left -= 3;

    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 2;
    c.fill = GridBagConstraints.HORIZONTAL;
    addWrappedText("Click on [Reopen] to open a previously saved or loaded configuration.", c, result);

    c.weightx = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    result.add(reopenButton, c);

    c.gridy++;
    return result;
  }

  private void openConfigFile()
  {
    // Asking about unsaved changes before the chooser appears means a refusal never opens the file
    // dialog.
    if (!getWizard().canDiscardChanges())
      return;

    loadConfigFile(ConfigFileChooser.openConfigFile(getWindow()));
  }
}
