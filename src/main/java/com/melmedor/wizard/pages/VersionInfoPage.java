package com.melmedor.wizard.pages;

import com.A.A.B.undo.UndoTextField;
import com.melmedor.config2.VersionInfo;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.dialog.FileDialogs;

import java.awt.GridBagConstraints;

import javax.swing.JTextField;

/**
 * Version-info page that adds a product version and a company name to the fields of
 * VersionInfoBasePage.
 */
public class VersionInfoPage extends VersionInfoBasePage
{
  private final static String CLASS_NAME = VersionInfoPage.class.getName();
  private final static String PAGE_ID = "melmedor.wizard.versionInfo";

  private final static String DESCRIPTION = "Both product version and file version must consist of 4 numbers separated by spaces, commas or dots. " +
      "If you leave the file version empty, it will be the same as the product version. " +
              "The product version can be overridden with the -r flag.\n";

  private JTextField productVersionField;
  private JTextField companyNameField;

  public VersionInfoPage(WizardFrame wizard)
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
  public boolean validateInput()
  {
    String pageKey = "versionInfo";
    // The base page's fields are checked first. When version info is disabled, every field
    // passes. Otherwise both fields must be filled in, and the product version must also pass the
    // version-format check.
    return super.validateInput() && (!isVersionInfoEnabled() || (checkField(pageKey, productVersionField, "product version") &&
            checkField(pageKey, companyNameField, "company name") &&
            validateVersionField(productVersionField, "product version")));
  }

  @Override
  protected String getTitle()
  {
    return "Configure version info resource";
  }

  @Override
  protected String getProductLabel()
  {
    return DESCRIPTION;
  }

  @Override
  protected void loadSettings()
  {
    super.loadSettings();

    VersionInfo versionInfo = getProject().getOutputConfig().getVersionInfo();
    productVersionField.setText(versionInfo.getProductVersion(false));
    companyNameField.setText(versionInfo.getCompanyName(false));
    // super.loadSettings runs a second time, after this page's own fields have been filled.
    super.loadSettings();
  }

  @Override
  protected void saveSettings()
  {
    super.saveSettings();

    VersionInfo versionInfo = getProject().getOutputConfig().getVersionInfo();
    // The product version is trimmed before it is stored, but the company name is stored exactly
    // as typed.
    versionInfo.setProductVersion(productVersionField.getText().trim());
    versionInfo.setCompanyName(companyNameField.getText());
  }

  @Override
  protected void createComponents()
  {
    super.createComponents();

    // The single-space starting text is replaced by whatever loadSettings reads from the
    // configuration.
    productVersionField = new UndoTextField(" ", COLUMNS);
    FileDialogs.fixSize(productVersionField);
    companyNameField = new UndoTextField(" ");
  }

  @Override
  protected void addTopRows(GridBagConstraints c)
  {
    addLabeledField(productVersionField, "Product version:", c);
  }

  @Override
  protected void addBottomRows(GridBagConstraints c)
  {
    addLabeledField(companyNameField, "Company name:", c);
  }

  @Override
  protected void updateFieldStates()
  {
    super.updateFieldStates();
    boolean enabled = isVersionInfoEnabled();
    productVersionField.setEnabled(enabled);
    companyNameField.setEnabled(enabled);
  }
}
