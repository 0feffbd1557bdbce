/*
 * Wizard page that shows the executable's messages in a table for one chosen language. The table
 * rows are built fresh from that language's resource bundle. loadSettings takes the language from
 * the project's principal language, and saveSettings writes the combo's language back as its code.
 * Changing the combo selection goes through confirmLanguageChange, which asks before clearing the
 * messages stored in the project's output config and then rebuilds the table.
 */
package com.melmedor.wizard.pages;

import com.melmedor.MessageDialogs;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config.LanguageRegistry;
import com.melmedor.config2.IdText;
import com.melmedor.config2.MessageSet;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardPage;
import com.melmedor.dialog.FileDialogs;
import com.melmedor.messages.MessageTableModel;
import com.melmedor.messages.MessageTablePanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class MessagesPage extends WizardPage
{
  private final static String CLASS_NAME = MessagesPage.class.getName();
  private final static String PAGE_ID = "melmedor.wizard.messages";

  private JComboBox languageComboBox;

  private MessageTablePanel messageTable;

  /**
   * Language whose bundle fills the table and that saveSettings stores. It is null until
   * loadSettings runs and is replaced only after a confirmed change, so the combo can be reset to
   * it when the user declines.
   */
  private LanguageRegistry.Language currentLanguage;

  public MessagesPage(WizardFrame wizard)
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
  public void actionPerformed(ActionEvent event)
  {
    if (event.getSource() == languageComboBox)
    {
      // Picking the same item, or answering anything but "Yes", puts the old selection back and
      // leaves the modified flag alone; only an accepted change marks the wizard modified.
      if (!confirmLanguageChange())
        languageComboBox.setSelectedItem(currentLanguage);
      else
        getWizard().setModified(true);
    }
    else
      super.actionPerformed(event);
  }

  @Override
  protected String getTitle()
  {
    return "Configure messages of the executable";
  }

  @Override
  protected void loadSettings()
  {
    super.loadSettings();

    ProjectConfig config = getProject();

    getTableModel().setConfiguration(config);

    currentLanguage = config.getRootConfig().getLanguageConfig().getPrincipalLanguage().getLanguage();
    // The listener is detached while the combo is set from code; otherwise this setSelectedItem
    // would fire actionPerformed and could open the confirmation dialog or flag the project as
    // modified during a plain load.
    languageComboBox.removeActionListener(this);
    languageComboBox.setSelectedItem(currentLanguage);
    languageComboBox.addActionListener(this);
    getTableModel().setMessageSet(buildMessageList());
  }

  @Override
  protected void saveSettings()
  {
    // stopEditing pushes any edit still open in the table.
    super.saveSettings();
    messageTable.stopEditing();
    getProject().getRootConfig().getLanguageConfig().getPrincipalLanguage().setLanguageId(currentLanguage.getCode());
  }

  @Override
  protected void createComponents()
  {
    super.createComponents();

    languageComboBox = new JComboBox(LanguageRegistry.getInstance().getLanguages());
    Dimension preferredSize = languageComboBox.getPreferredSize();
    preferredSize.width += 20;
    languageComboBox.setPreferredSize(preferredSize);
    FileDialogs.fixSize(languageComboBox);

    messageTable = new MessageTablePanel(getWindow(), getWizard());
    // This runs before loadSettings, while currentLanguage is still null, so the table starts out
    // with the default bundle's messages.
    getTableModel().setMessageSet(buildMessageList());
  }

  @Override
  protected void addListeners()
  {
    super.addListeners();

    languageComboBox.addActionListener(this);
  }

  @Override
  protected void layoutComponents(GridBagConstraints c)
  {
    // Row 0 holds the label in column 0 and the combo in column 1, and the rows below span both
    // columns, matching the 2 returned by getColumnCount.
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0.0;
    c.anchor = GridBagConstraints.WEST;
    c.gridx = 0;
    add(new JLabel("Language: "), c);
    c.gridx = 1;
    add(languageComboBox, c);

    c.gridx = 0;
    c.gridy++;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth = 2;
    add(messageTable, c);
    c.gridy++;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weighty = 0.0;
    add(new JLabel("Double-click on message column to edit a message."), c);
    c.gridy++;
  }

  @Override
  protected int getColumnCount()
  {
    return 2;
  }

  @Override
  protected boolean isBackAllowed()
  {
    return false;
  }

  private boolean confirmLanguageChange()
  {
    final LanguageRegistry.Language newLanguage = (LanguageRegistry.Language) languageComboBox.getSelectedItem();

    // Picking the language that is already active counts as no change, so no dialog is shown and
    // the caller does not mark the wizard modified.
    if (newLanguage == currentLanguage)
      return false;

    MessageSet messageSet = getProject().getOutputConfig().getMessageSet();
    if (messageSet.getMessages().size() > 0)
    {
      languageComboBox.hidePopup();
      // Only "Yes", index 0, goes on; "No" or closing the dialog keeps the messages.
      if (MessageDialogs.showOptionDialog(getWindow(), "All your changed messages will be lost. Continue?",
                                    new String[] { "Yes", "No" }, JOptionPane.QUESTION_MESSAGE) != 0)
        return false;
      else
        messageSet.getMessages().clear();
    }

    // This point is reached either with no stored messages or after they were cleared, so the new
    // language takes effect with nothing left to lose.
    currentLanguage = newLanguage;
    getTableModel().setMessageSet(buildMessageList());
    return true;
  }

  private MessageSet buildMessageList()
  {
    // Each bundle key becomes one IdText row, with the key as its id and the bundle string as its
    // text, in the bundle's key enumeration order. Nothing is taken from the project's own message
    // set.
    MessageSet result = new MessageSet(null);

    List messages = result.getMessages();

    ResourceBundle bundle;
    if (currentLanguage != null)
      bundle = LanguageRegistry.getInstance().loadBundle(currentLanguage.getCode());
    else
      bundle = LanguageRegistry.getInstance().getDefaultBundle();

    for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements();)
    {
      String id = (String) keys.nextElement();
      IdText message = new IdText(null, null);
      message.setIdValue(id);
      message.setTextValue(bundle.getString(id));
      messages.add(message);
    }

    return result;
  }

  private MessageTableModel getTableModel()
  {
    return messageTable.getModel();
  }
}
