/*
 * Wizard page for the splash screen: whether it is shown, its image file, its window behavior and
 * two text lines. loadSettings and saveSettings move the settings between the controls and the
 * project's splash config, and the show checkbox enables or disables every other control. Choosing
 * a file, leaving the path field or opening the preview loads the image: BMP files go through a
 * dedicated decoder and other formats through ImageIO. A successful load stores the image's width
 * and height in the config, and the preview dialog positions both text lines over the loaded
 * image.
 */
package com.melmedor.wizard.pages;

import com.melmedor.installer.FileUtils;
import com.melmedor.MessageDialogs;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config.SplashScreenConfig;
import com.melmedor.dialog.FileDialogs;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardPage;
import com.melmedor.ui.textline.LinePositionDialog;
import com.melmedor.ui.textline.TextLineEditorPanel;
import com.A.A.B.undo.UndoTextField;
import com.ibm.imageconversion.BMPDecoder;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SplashScreenPage extends WizardPage
{
  private final static String CLASS_NAME = SplashScreenPage.class.getName();
  private final static String PAGE_ID = "melmedor.wizard.splashScreen";

  private final static String DIALOGS_PREFIX = "melmedor.wizard.dialogs.";
  /**
   * Portable mode offers only these extensions; otherwise the chooser uses BMP_IMAGE_EXTENSIONS,
   * which adds bmp.
   */
  private final static String[] IMAGE_EXTENSIONS = { "png", "gif" };
  private final static String[] BMP_IMAGE_EXTENSIONS = { "png", "gif", "bmp" };
  
  /**
   * The last decoded image, or null after a failed decode; showPreview opens the dialog only when
   * this is non-null.
   */
  private Image splashImage;

  private JCheckBox showSplashCheckBox;
  private JTextField imagePathField;
  private JButton browseButton;
  private JCheckBox hideOnWindowCheckBox;
  private JCheckBox alwaysOnTopCheckBox;
  private TextLineEditorPanel statusTextLine;
  private TextLineEditorPanel versionTextLine;
  
  private JButton previewButton;

  /**
   * Last-modified time of the file behind splashImage, set only by a successful load and starting
   * at 0. refreshImage compares against it to skip reloading an unchanged file.
   */
  private long imageTimestamp;
  
  public SplashScreenPage(WizardFrame wizard)
  {
    super(wizard, CLASS_NAME);
    initialize();
  }

  @Override
  public String getPageId()
  {
    return PAGE_ID;
  }

  public String getDialogsKeyPrefix()
  {
    return DIALOGS_PREFIX;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    Object source = event.getSource();
    if (source == showSplashCheckBox)
    {
      updateEnabledState();
    }
    else if (source == browseButton)
    {
      chooseImageFile();
    }
    else if (source == previewButton)
    {
      showPreview();
    }
    else
    {
      super.actionPerformed(event);
    }
  }

  @Override
  protected String getTitle()
  {
    return "Configure splash screen";
  }

  @Override
  protected void loadSettings()
  {
    super.loadSettings();
    SplashScreenConfig splash = getProject().getSplashConfig();
    showSplashCheckBox.setSelected(splash.isShowSplash());
    imagePathField.setText(splash.getImagePath(false));
    hideOnWindowCheckBox.setSelected(splash.isHideOnWindow());
    alwaysOnTopCheckBox.setSelected(splash.isAlwaysOnTop());
    statusTextLine.loadSettings(splash.getStatusLine());
    versionTextLine.loadSettings(splash.getVersionLine());
    updateEnabledState();
  }

  @Override
  protected void saveSettings()
  {
    // Every field below is written into the splash config.
    super.saveSettings();
    SplashScreenConfig splash = getProject().getSplashConfig();
    splash.setShowSplash(showSplashCheckBox.isSelected());
    splash.setImagePath(imagePathField.getText().trim());
    splash.setHideOnWindow(hideOnWindowCheckBox.isSelected());
    splash.setAlwaysOnTop(alwaysOnTopCheckBox.isSelected());
    statusTextLine.saveSettings(splash.getStatusLine());
    versionTextLine.saveSettings(splash.getVersionLine());
  }

  @Override
  public boolean validateInput()
  {
    // The image path and both text lines are checked only while the splash screen is on; with it
    // off, any content passes. Because of &&, the version line is validated only after the status
    // line passes.
    if (showSplashCheckBox.isSelected())
    {
      if (!checkField("splashScreen", imagePathField, "bitmap file for the splash screen"))
        return false;

      return statusTextLine.validateInput() && versionTextLine.validateInput();
    }

    return true;
  }

  @Override
  protected void createComponents()
  {
    super.createComponents();

    showSplashCheckBox = new JCheckBox("Show splash screen");
    imagePathField = new UndoTextField();
    browseButton = FileDialogs.createBrowseButton();
    hideOnWindowCheckBox = new JCheckBox("Hide splash screen when first application window is shown");
    alwaysOnTopCheckBox = new JCheckBox("Splash screen is always on top");
    statusTextLine = new TextLineEditorPanel(this, "Initial:", "status text line");
    versionTextLine = new TextLineEditorPanel(this, "Text:", "version text line");
    previewButton = new JButton("Position Text Lines Visually");
  }

  @Override
  protected void addListeners()
  {
    super.addListeners();

    showSplashCheckBox.addActionListener(this);
    browseButton.addActionListener(this);
    previewButton.addActionListener(this);

    imagePathField.addFocusListener(new FocusAdapter()
    {
      @Override
      public void focusLost(FocusEvent e)
      {
        if (e.getID() != FocusEvent.FOCUS_LOST)
          return;

        // A reload happens only when the field holds a non-blank path that differs from the path
        // stored in the config, so leaving the field unchanged after loadSettings triggers no load
        // and no error dialog.
        if (imagePathField.getText().trim().length() > 0 && !imagePathField.getText().equals(getProject().getSplashConfig().getImagePath(false)))
          refreshImage(true);
      }
    });
  }

  @Override
  protected void layoutComponents(GridBagConstraints c)
  {
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    add(createGeneralPanel(), c);
    c.gridy++;
    add(createLinePanel("Status Line", statusTextLine), c);
    c.gridy++;
    add(createLinePanel("Version Line", versionTextLine), c);
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0.0;
    add(previewButton, c);
  }
  
  private JPanel createGeneralPanel()
  {
    JPanel result = createTitledPanel("General", new GridBagLayout());

    // The panel has four rows: the show checkbox, the image row and two more checkboxes. The first
    // row keeps only the top inset, the last row only the bottom one and the middle rows neither,
    // so the rows sit close together inside the titled border.
    Insets defaultInsets = getDefaultInsets();
    Insets firstRowInsets = new Insets(defaultInsets.top, defaultInsets.left, 0, defaultInsets.right);
    Insets lastRowInsets = new Insets(0, defaultInsets.left, defaultInsets.bottom, defaultInsets.right);
    Insets middleInsets = new Insets(0, defaultInsets.left, 0, defaultInsets.right);

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets = firstRowInsets;
    c.gridwidth = 3;
    c.gridy = 0;

    result.add(showSplashCheckBox, c);

    c.gridwidth = 1;
    c.insets  = middleInsets;
    c.gridy = 1;
    result.add(new JLabel("Image file:"), c);

    c.gridwidth = 3;
    c.gridy = 2;
    result.add(hideOnWindowCheckBox, c);
    
    c.insets = lastRowInsets;
    c.gridy = 3;
    result.add(alwaysOnTopCheckBox, c);

    // The image row is filled in last. The label already sits in column 0, the field takes column
    // 1 and all spare width, and the browse button takes column 2 at its natural size; the
    // checkbox rows span all three columns.
    c.gridx = 1;
    c.gridwidth = 1;
    c.insets = new Insets(0, middleInsets.left, 0, 0);
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridy = 1;
    result.add(getWizard().wrapField(imagePathField), c);

    c.gridx = 2;
    c.insets = new Insets(0, 0, 0, middleInsets.right);
    c.weightx = 0.0;
    c.gridy = 1;
    c.fill = GridBagConstraints.NONE;
    result.add(browseButton, c);
    return result;
  }
  
  private JPanel createLinePanel(String title, TextLineEditorPanel lineField)
  {
    JPanel result = createTitledPanel(title, new BorderLayout());
    result.add(lineField, BorderLayout.CENTER);
    return result;
  }

  private void updateEnabledState()
  {
    boolean enabled = showSplashCheckBox.isSelected();
    imagePathField.setEnabled(enabled);
    hideOnWindowCheckBox.setEnabled(enabled);
    alwaysOnTopCheckBox.setEnabled(enabled);
    browseButton.setEnabled(enabled);
    statusTextLine.setEnabled(enabled);
    versionTextLine.setEnabled(enabled);
    previewButton.setEnabled(enabled);
  }

  private void chooseImageFile()
  {
    // The extension list depends on portable mode. The chosen file's folder is remembered before
    // its path is put in the field and loaded.
    String[] extensions = MelmeDorApplication.getInstance().isPortable() ? IMAGE_EXTENSIONS : BMP_IMAGE_EXTENSIONS;
    File imageFile = FileDialogs.openFile(getWindow(), getDefaultDirectory(),
        "Choose image file for splash screen", extensions, "image files");
    if (imageFile != null)
    {
      rememberDirectory(imageFile.getParentFile());
      imagePathField.setText(imageFile.toString());
      refreshImage(true);
    }
  }

  private void showPreview()
  {
    // The image is reloaded only if the file changed since the last load. A missing file reports
    // lastModified 0, so while imageTimestamp is still 0, refreshImage returns true without
    // loading, splashImage stays null and the preview does not open.
    refreshImage(false);
    
    if (splashImage == null)
      return;
      
    LinePositionDialog dialog = LinePositionDialog.create(this, splashImage, statusTextLine, versionTextLine);
    dialog.setVisible(true);
  }

  private boolean refreshImage(boolean alwaysLoad)
  {
    // A relative path is resolved against the project before the file is checked or read.
    File imageFile = FileUtils.resolveFile(imagePathField.getText().trim(), getProject());

    if (alwaysLoad || imageTimestamp != imageFile.lastModified())
      return loadImageFile(imageFile);
    else
      return true;
  }

  private boolean loadImageFile(File imageFile)
  {
    decodeImage(imageFile);

    // On failure the field is emptied before the message appears, so the invalid path is quoted in
    // the dialog but no longer in the field. The config's width and height and the timestamp keep
    // their earlier values.
    if (splashImage == null)
    {
      String invalidPath = imagePathField.getText();
      imagePathField.setText("");
      MessageDialogs.showMessage(getWindow(), "Invalid bitmap file " + invalidPath, JOptionPane.ERROR_MESSAGE);
      return false;
    }

    SplashScreenConfig config = getProject().getSplashConfig();
    // The decoded image is complete, so getWidth and getHeight give its real size.
    config.setWidth(splashImage.getWidth(this));
    config.setHeight(splashImage.getHeight(this));
    imageTimestamp = imageFile.lastModified();
    return true;
  }

  /**
   * Sets splashImage, or null on failure. Files are told apart only by a case-insensitive ".bmp"
   * suffix; everything else goes through ImageIO.
   */
  private void decodeImage(File imageFile)
  {
    if (imageFile.getName().toLowerCase().endsWith(".bmp"))
    {
      BMPDecoder bmpDecoder = new BMPDecoder();
      bmpDecoder.setInputFilename(imageFile.toString());
      bmpDecoder.triggerAction();
      splashImage = bmpDecoder.getResult();
    }
    else
    {
      try
      {
        splashImage = ImageIO.read(imageFile);
      }
      catch (Exception ex)
      {
        // A file ImageIO cannot read leaves no image, and loadImageFile then reports the path as
        // invalid.
        splashImage = null;
      }
    }
  }
}
