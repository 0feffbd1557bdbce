/*
 * Edits one splash screen text line: its text, X and Y position, font name, weight, size and
 * color. loadSettings copies a TextStyle into the controls and saveSettings copies them back,
 * converting the color through FileDialogs and the weight through the FontWeight chosen in the
 * combo. The position and color accessors serve LinePositionDialog, which reads the start
 * positions and color from them and writes the dragged positions back. The color button opens a
 * color chooser, and the owning page checks the font name.
 */
package com.melmedor.ui.textline;

import com.melmedor.config2.TextStyle;
import com.melmedor.dialog.FileDialogs;
import com.melmedor.wizard.pages.SplashScreenPage;
import com.ui.widgets.LafUtils;
import com.ui.widgets.StripedIcon;
import com.A.A.B.undo.UndoTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class TextLineEditorPanel extends JPanel implements ActionListener {

  /**
   * Limits of sizeSpinner; the position spinners use 0 to 1000 instead.
   */
  private static final int MIN_FONT_SIZE = 4;
  private static final int MAX_FONT_SIZE = 72;

  private JTextField lineTextField;
  private JSpinner xSpinner;
  private JSpinner ySpinner;
  private JTextField fontNameField;
  private JSpinner sizeSpinner;
  private JLabel previewLabel;
  private StripedIcon colorPreview;
  private JButton colorButton;
  /**
   * Holds the items of TextStyle.fontWeights; the selected FontWeight supplies the numeric weight.
   */
  private JComboBox fontWeightCombo;

  private SplashScreenPage owner;
  private String lineName;
  private String colorTitle;

  /**
   * lineName labels the first row, and colorTitle names the line in the color chooser's title.
   */
  public TextLineEditorPanel(SplashScreenPage owner, String lineName, String colorTitle) {
    this.owner = owner;
    this.lineName = lineName;
    this.colorTitle = colorTitle;
    // Order matters: layoutComponents places the controls that createComponents makes, and
    // addListeners needs colorButton to exist.
    createComponents();
    layoutComponents();
    addListeners();
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == colorButton) {
      chooseColor();
    }
  }

  public void loadSettings(TextStyle textStyle) {
    lineTextField.setText(textStyle.getText(false));
    xSpinner.setValue(textStyle.getXPos());
    ySpinner.setValue(textStyle.getYPos());
    fontNameField.setText(textStyle.getFontName());
    sizeSpinner.setValue(textStyle.getFontSize());
    colorPreview.setColor(FileDialogs.parseColor(textStyle.getFontColor()));
    selectFontWeight(fontWeightCombo, textStyle.getFontWeight());
  }

  public void saveSettings(TextStyle textStyle) {
    textStyle.setText(lineTextField.getText());
    // The spinner models hold Integer values, starting at the model default of 0, which is what
    // these casts rely on.
    textStyle.setXPos((Integer)xSpinner.getValue());
    textStyle.setYPos((Integer)ySpinner.getValue());
    // The font name is stored trimmed, the same form that getFontName returns.
    textStyle.setFontName(fontNameField.getText().trim());
    textStyle.setFontSize((Integer)sizeSpinner.getValue());
    textStyle.setFontColor(FileDialogs.formatColor(colorPreview.getColor()));
    // Stores the numeric weight of the chosen FontWeight, not its index in the combo.
    textStyle.setFontWeight(((TextStyle.FontWeight)fontWeightCombo.getSelectedItem()).getWeight());
  }

  /**
   * Only the font name is checked; the page's checkField decides, under the splashScreen key.
   */
  public boolean validateInput() {
    return validateField(" text line", fontNameField);
  }

  public String getFontName() {
    return fontNameField.getText().trim();
  }

  public int getFontSize() {
    return (Integer)sizeSpinner.getValue();
  }

  public int getFontStyleFlag() {
    TextStyle.FontWeight fontWeight = (TextStyle.FontWeight) fontWeightCombo.getSelectedItem();
    // Weights of 600 and up give bold and lower ones give plain: 700 yields Font.BOLD and 400
    // yields Font.PLAIN.
    return fontWeight.getWeight() >= 600 ? Font.BOLD : Font.PLAIN;
  }

  public Color getColor() {
    return colorPreview.getColor();
  }

  public int getXPosition() {
    return (Integer)xSpinner.getValue();
  }

  public void setXPosition(int value) {
    xSpinner.setValue(value);
  }

  public int getYPosition() {
    return (Integer)ySpinner.getValue();
  }

  public void setYPosition(int value) {
    ySpinner.setValue(value);
  }

  @Override
  public void setEnabled(boolean enabled) {
    lineTextField.setEnabled(enabled);
    xSpinner.setEnabled(enabled);
    ySpinner.setEnabled(enabled);
    fontNameField.setEnabled(enabled);
    sizeSpinner.setEnabled(enabled);
    colorButton.setEnabled(enabled);
    fontWeightCombo.setEnabled(enabled);
  }

  private void createComponents() {
    lineTextField = new UndoTextField();

    xSpinner = createSpinner(0, 1000, 1);
    ySpinner = createSpinner(0, 1000, 1);

    fontNameField = new UndoTextField(13);
    FileDialogs.fixSize(fontNameField);

    sizeSpinner = createSpinner(MIN_FONT_SIZE, MAX_FONT_SIZE, 1);

    // The swatch is kept in colorPreview so its color can be changed later, and previewLabel
    // displays it.
    previewLabel = new JLabel(colorPreview = createColorSwatch());
    colorButton = FileDialogs.createBrowseButton();

    fontWeightCombo = new JComboBox(TextStyle.fontWeights);
  }

  private JSpinner createSpinner(int min, int max, int step) {
    // The model starts from its default value; the limits and step are set on it afterwards.
    SpinnerNumberModel model = new SpinnerNumberModel();
    model.setMinimum(min);
    model.setMaximum(max);
    model.setStepSize(step);

    JSpinner spinner = new JSpinner(model);
    JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)spinner.getEditor();
    // Four columns fit values up to 1000.
    editor.getTextField().setColumns(4);
    return spinner;
  }

  private void addListeners() {
    colorButton.addActionListener(this);
  }

  private void layoutComponents() {
    setLayout(new GridBagLayout());

    Insets labelInsets = new Insets(3, 3, 3, 3);

    // Rows that continue a group get 3 pixels of bottom spacing under the Windows look and feel,
    // and 0 under any other.
    int samePanelBottomInset = LafUtils.isWindowsLaf() ? 3 : 0;

    // The three insets differ only vertically: the first row has top spacing and the last row
    // bottom spacing.
    Insets top = new Insets(labelInsets.top, labelInsets.left, samePanelBottomInset, labelInsets.right);
    Insets lastRow = new Insets(0, labelInsets.left, labelInsets.bottom, labelInsets.right);
    Insets samePanel = new Insets(0, labelInsets.left, samePanelBottomInset, labelInsets.right);

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = top;

    gc.gridy = 0;
    add(new JLabel(lineName), gc);

    gc.insets = samePanel;
    gc.gridy = 1;
    add(new JLabel("Position:"), gc);

    gc.insets = lastRow;
    gc.gridy = 2;
    add(new JLabel("Font:"), gc);

    // Second column: rows 1 and 2 are filled first, then the text field in row 0, the only cell
    // that stretches, because weightx and fill are set just before it.
    gc.gridx = 1;
    gc.insets = samePanel;

    gc.gridy = 1;
    add(createPositionRow(xSpinner, ySpinner), gc);

    gc.insets = lastRow;
    gc.gridy = 2;
    add(createFontRow(fontNameField, sizeSpinner, colorButton, fontWeightCombo), gc);

    gc.weightx = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets = top;
    gc.gridy = 0;
    add(owner.getWizard().wrapField(lineTextField), gc);
  }

  private Box createPositionRow(JSpinner xSpinner, JSpinner ySpinner) {
    Box row = Box.createHorizontalBox();
    JLabel temp = new JLabel("X");
    FileDialogs.makeBold(temp);
    row.add(temp);
    row.add(Box.createHorizontalStrut(3));
    row.add(xSpinner);

    row.add(Box.createHorizontalStrut(5));
    row.add(new JLabel("/"));
    row.add(Box.createHorizontalStrut(5));

    temp = new JLabel("Y");
    FileDialogs.makeBold(temp);
    row.add(temp);
    row.add(Box.createHorizontalStrut(3));
    row.add(ySpinner);
    return row;
  }

  private Box createFontRow(JTextField fontNameField, JSpinner sizeSpinner, JButton colorButton, JComboBox fontWeightCombo) {
    Box row = Box.createHorizontalBox();

    row.add(fontNameField);
    row.add(fontWeightCombo);
    row.add(Box.createHorizontalStrut(3));
    row.add(new JLabel("Size:"));
    row.add(Box.createHorizontalStrut(3));
    row.add(sizeSpinner);

    row.add(Box.createHorizontalStrut(3));
    row.add(new JLabel("Color:"));
    row.add(Box.createHorizontalStrut(3));

    row.add(previewLabel);
    row.add(colorButton);
    row.add(Box.createHorizontalStrut(3));
    return row;
  }

  private boolean validateField(String itemName, JTextField field) {
    if (!owner.checkField("splashScreen", field, "font name for the " + itemName))
      return false;
    return true;
  }

  private void chooseColor() {
    // JColorChooser returns null on cancel, which keeps the old color; the label is repainted
    // either way.
    Color color = JColorChooser.showDialog(owner.getWindow(), "Choose color for the " + colorTitle, colorPreview.getColor());
    if (color != null) {
      colorPreview.setColor(color);
    }
    previewLabel.repaint();
  }

  private StripedIcon createColorSwatch() {
    StripedIcon icon = new StripedIcon(Color.black, Color.black);
    // The swatch side is a text field's preferred height minus 2, so it lines up with the controls
    // in the font row.
    int size = new UndoTextField(" ").getPreferredSize().height - 2;
    icon.setWidth(size);
    icon.setHeight(size);
    return icon;
  }

  // selects the first weight that is at least the given one
  private void selectFontWeight(JComboBox fontWeightCombo, int weight) {
    // If no listed weight reaches the given value, the loop ends without changing the combo's
    // selection.
    int count = TextStyle.fontWeights.length;
    for (int i = 0; i < count; i++) {
      TextStyle.FontWeight fontWeight = TextStyle.fontWeights[i];
      if (fontWeight.getWeight() >= weight) {
        fontWeightCombo.setSelectedItem(fontWeight);
        return;
      }
    }
  }
}
