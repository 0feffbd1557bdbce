/*
 * Wizard page that edits the ordered list of places where the generated executable looks for a
 * Java runtime. The editor is filled from the execution config's search entries on load and copied
 * back into that list on save. Any change the editor reports through its config-modified property
 * marks the wizard modified, and validateInput refuses an empty sequence.
 */
package com.melmedor.wizard.pages;

import com.melmedor.MessageDialogs;
import com.melmedor.config.JavaConfig;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardPage;
import com.melmedor.searchsequence.SearchSequenceEditor;

import java.awt.GridBagConstraints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

public class SearchSequencePage extends WizardPage
{
  private final static String CLASS_NAME = SearchSequencePage.class.getName();
  private final static String PAGE_ID = "melmedor.wizard.searchSequence";

  private final static String DIALOGS_PREFIX = "melmedor.wizard.dialogs.";
  private final static String DESCRIPTION = "On the target system, the generated executable searches for a JRE or JDK in the following configurable order.\n" +
                                            "\n" +
                                            "Search sequence:";

  private SearchSequenceEditor searchSequencePanel;

  public SearchSequencePage(WizardFrame wizard)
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
    return "Configure search sequence";
  }

  @Override
  protected void loadSettings()
  {
    super.loadSettings();
    JavaConfig jreConfig = getProject().getExecutionConfig();
    searchSequencePanel.setItems(jreConfig.getSearchSequence().getSearchEntries());
  }

  @Override
  protected void saveSettings()
  {
    // copyItemsTo writes the panel's entries into the search sequence's entry list.
    super.saveSettings();
    JavaConfig jreConfig = getProject().getExecutionConfig();
    searchSequencePanel.copyItemsTo(jreConfig.getSearchSequence().getSearchEntries());
  }

  @Override
  public boolean validateInput()
  {
    // An empty sequence fails validation. The page is brought up first if another page is showing,
    // so the user can see the warning and the focused list.
    if (searchSequencePanel.getItemCount() == 0)
    {
      if (!isShowing())
        showPage("searchSequence");

      MessageDialogs.showMessage(getWindow(), "Please add at least one search sequence entry.", JOptionPane.WARNING_MESSAGE);
      searchSequencePanel.requestListFocus();
      return false;
    }

    return true;
  }

  @Override
  protected void createComponents()
  {
    super.createComponents();
    searchSequencePanel = new SearchSequenceEditor(this, DIALOGS_PREFIX, getWizard(), getWizard());
  }

  @Override
  protected void addListeners()
  {
    super.addListeners();

    // Only the editor's config-modified property is listened to, and each event sets the wizard's
    // modified flag without comparing the old and new values.
    searchSequencePanel.addPropertyChangeListener(SearchSequenceEditor.CONFIG_MODIFIED_PROPERTY, new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent event)
      {
        getWizard().setModified(true);
      }
    });
  }

  @Override
  protected void layoutComponents(GridBagConstraints c)
  {
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    addDescription(DESCRIPTION, c);
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 1.0;
    add(searchSequencePanel, c);
    c.gridy++;
  }

  @Override
  protected boolean isBackAllowed()
  {
    return false;
  }
}
