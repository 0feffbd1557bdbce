/*
 * Opens a dialog that shows the splash screen background image with two draggable labels. The
 * labels start at the status and version line positions read from two TextLineEditorPanel
 * instances. The image and a transparent panel of labels sit on separate layers of a layered pane,
 * so the labels paint above the image. Confirming writes each label's position back to its panel's
 * X and Y spinners, and closing the window asks whether to save, then confirms or cancels.
 */
package com.melmedor.ui.textline;

import com.melmedor.MessageDialogs;
import com.melmedor.dialog.FileDialogs;
import com.melmedor.wizard.pages.SplashScreenPage;
import com.ui.widgets.BaseDialog;
import com.ui.widgets.BaseDialog2;
import com.ui.widgets.BaseFrame;
import com.ui.widgets.FillLayeredPane;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LinePositionDialog extends BaseDialog {
  private SplashScreenPage owner;
  private Image backgroundImage;
  private TextLineEditorPanel statusSettings;
  private TextLineEditorPanel versionSettings;
  private JLayeredPane layers;
  private JLabel imageLabel;
  private DraggableLabel statusLabel;
  private DraggableLabel versionLabel;

  /**
   * Appended to the page id to form the dialog's resource key.
   */
  private static final String VISUAL_KEY_SUFFIX = "visual";

  /**
   * Any window that is not a BaseFrame is cast to BaseDialog2, so the page's window must be one of
   * these two types.
   */
  public static LinePositionDialog create(SplashScreenPage owner, Image backgroundImage, TextLineEditorPanel statusSettings, TextLineEditorPanel versionSettings) {
    Window window = owner.getWindow();
    if (window instanceof BaseFrame) {
      return new LinePositionDialog((BaseFrame)window, owner, backgroundImage, statusSettings, versionSettings);
    } else {
      return new LinePositionDialog((BaseDialog2) window, owner, backgroundImage, statusSettings, versionSettings);
    }
  }

  public LinePositionDialog(BaseFrame owner, SplashScreenPage splashScreenPage, Image backgroundImage, TextLineEditorPanel statusSettings, TextLineEditorPanel versionSettings) {
    super(owner);
    initialize(splashScreenPage, backgroundImage, statusSettings, versionSettings);
  }

  public LinePositionDialog(BaseDialog2  owner, SplashScreenPage splashScreenPage, Image backgroundImage, TextLineEditorPanel statusSettings, TextLineEditorPanel versionSettings) {
    super(owner);
    this.owner = splashScreenPage;
    initialize(splashScreenPage, backgroundImage, statusSettings, versionSettings);
  }

  /**
   * The fields must be set before createButtons, which reads backgroundImage. The components
   * must exist before buildLayout lays them out.
   */
  private void initialize(SplashScreenPage splashScreenPage, Image backgroundImage, TextLineEditorPanel statusSettings, TextLineEditorPanel versionSettings) {
    this.owner = splashScreenPage;
    this.backgroundImage = backgroundImage;
    this.statusSettings = statusSettings;
    this.versionSettings = versionSettings;
    createButtons();
    registerListeners();
    buildLayout();
    setupKeyboard();
  }

  @Override
  protected String getResourceKey() {
    return owner.getPageId() + VISUAL_KEY_SUFFIX;
  }

  @Override
  protected String getDialogTitle() {
    return "Position text lines visually";
  }

  @Override
  protected int getContentWidth() {
    return -1;
  }

  @Override
  protected int getContentHeight() {
    return -1;
  }

  @Override
  protected void createButtons() {
    super.createButtons();
    // The image label must exist before createContent takes the layered pane's preferred size from
    // it.
    imageLabel = new JLabel(new ImageIcon(backgroundImage));

    layers = new FillLayeredPane();

    statusLabel = new DraggableLabel(" Status line position");
    versionLabel = new DraggableLabel(" Version line position");
  }

  @Override
  protected void registerListeners() {
    super.registerListeners();
    setResizable(false);
  }

  @Override
  protected void onWindowClosing() {
    // Option 0 is Yes; any other result, including No, cancels.
    int selection = MessageDialogs.showOptionDialog(this, "Save the new text line positions?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE);
    if (selection == 0)
      confirm();
    else
      cancel();
  }

  @Override
  protected JComponent createContent() {
    JPanel content = new JPanel(new BorderLayout(3, 3));

    // A null layout keeps each label at the location set by setTextPosition; each label also needs
    // setSize, or it would have zero size and not show.
    JPanel labelsPanel = new JPanel(null);
    labelsPanel.add(statusLabel);
    labelsPanel.add(versionLabel);
    labelsPanel.setOpaque(false);

    statusLabel.setTextPosition(statusSettings.getXPosition(), statusSettings.getYPosition());
    statusLabel.setSize(statusLabel.getPreferredSize());
    // Each label takes its line's chosen color, so the preview matches the settings.
    statusLabel.setForeground(statusSettings.getColor());

    versionLabel.setTextPosition(versionSettings.getXPosition(), versionSettings.getYPosition());
    versionLabel.setSize(versionLabel.getPreferredSize());
    versionLabel.setForeground(versionSettings.getColor());

    // DEFAULT_LAYER is below PALETTE_LAYER, so the labels panel paints on top of the image.
    layers.add(imageLabel, JLayeredPane.DEFAULT_LAYER);
    layers.add(labelsPanel, JLayeredPane.PALETTE_LAYER);

    // The pane takes the image's size, so label coordinates correspond to image pixels.
    layers.setPreferredSize(imageLabel.getPreferredSize());
    FileDialogs.fixSize(layers);
    content.add(layers, BorderLayout.CENTER);

    return content;
  }

  @Override
  protected void confirm() {
    // Positions are converted back through getPositionX and getPositionY, the inverse of
    // setTextPosition, before the base confirm runs.
    statusSettings.setXPosition(statusLabel.getPositionX());
    statusSettings.setYPosition(statusLabel.getPositionY());
    versionSettings.setXPosition(versionLabel.getPositionX());
    versionSettings.setYPosition(versionLabel.getPositionY());
    super.confirm();
  }
}
