/*
 * Static Swing helpers for file and directory choosers, browse buttons, fixed component sizes,
 * bold labels, and converting colors to and from "r,g,b" text. The open methods form a chain of
 * overloads: each shorter form fills in a default (a new FileChooser, FILES_ONLY) and calls the
 * next, so openFileWithMode holds the real logic. Every chooser method returns the selected file,
 * or null when the dialog is not approved.
 */
package com.melmedor.dialog;

import com.app.common.widgets.FileChooser;
import com.ui.widgets.ExtensionFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileDialogs
{
  /**
   * Taken once at class load from a fresh JTextField; createBrowseButton uses its height so that
   * buttons line up with text fields.
   */
  public final static Dimension defaultFieldSize = new JTextField().getPreferredSize();

  private FileDialogs()
  {}

  public static File openFile(Component parent, File initialDir, String title, String[] extensions, String filterDescription)
    {
        return openFileWithChooser(parent, initialDir, title, extensions, filterDescription, null);
    }

    public static File openFileWithChooser(Component parent, File initialDir, String title, String[] extensions, String filterDescription, JFileChooser fileChooser)
    {
        return openFileWithMode(parent, initialDir, title, extensions, filterDescription, fileChooser, JFileChooser.FILES_ONLY);
    }

    public static File openFileWithMode(Component parent, File initialDir, String title, String[] extensions, String filterDescription, JFileChooser fileChooser, int fileSelectionMode)
    {
        // A chooser that is passed in is reused, and its directory, filter, selection mode and
        // title are all overwritten here.
        if (fileChooser == null)
        {
            fileChooser = new FileChooser();
        }
        fileChooser.setCurrentDirectory(initialDir);
        fileChooser.setFileFilter(new ExtensionFileFilter(extensions, filterDescription));
        fileChooser.setFileSelectionMode(fileSelectionMode);
        fileChooser.setDialogTitle(title);
        if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
        {
            return fileChooser.getSelectedFile();
        }
        return null;
    }

    public static File openDirectory(Component parent, File initialDir, String title)
    {
        return openDirectoryWithChooser(parent, initialDir, title, null);
    }

    public static File openDirectoryWithChooser(Component parent, File initialDir, String title, JFileChooser fileChooser)
    {
        if (fileChooser == null)
        {
            fileChooser = new FileChooser();
        }
        fileChooser.setCurrentDirectory(initialDir);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setDialogTitle(title);
        if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
        {
            return fileChooser.getSelectedFile();
        }
        return null;
    }

    public static JButton createBrowseButton()
  {
    JButton button = new JButton("...");
    // Keeps the button's own width but forces the text field's height, so a button preferring
    // 30x26 beside a 20-high field becomes 30x20.
    Dimension d = button.getPreferredSize();
    d.height = defaultFieldSize.height;
    button.setPreferredSize(d);
    FileDialogs.fixSize(button);
    return button;
  }

  public static JPanel wrapWithButton(JComponent field, JButton button)
  {
    JPanel result = new JPanel(new BorderLayout());
    result.setOpaque(false);
    result.setFocusable(false);
    result.add(field, BorderLayout.CENTER);
    result.add(button, BorderLayout.EAST);
    return result;
  }

  public static void fixSize(JComponent c)
  {
    // Pins the minimum, maximum, preferred and current size to the preferred size so layouts
    // cannot stretch or shrink the component.
    Dimension d = c.getPreferredSize();
    c.setSize(d);
    c.setMinimumSize(d);
    c.setMaximumSize(d);
    c.setPreferredSize(d);
  }

  public static void makeBold(JLabel label)
  {
    Font f = label.getFont();
    label.setFont(f.deriveFont(Font.BOLD));
  }

  public static Color parseColor(String colorString)
  {
    // Expects "r,g,b", so "255,128,0" gives Color(255,128,0). Fewer than three tokens,
    // non-numbers, spaces such as "255, 0, 0", or values outside 0-255 all throw and return black;
    // tokens after the third are ignored.
    StringTokenizer st = new StringTokenizer(colorString, ",");
    try
    {
      int r = Integer.parseInt(st.nextToken());
      int g = Integer.parseInt(st.nextToken());
      int b = Integer.parseInt(st.nextToken());
      return new Color(r, g, b);
    }
    catch (Exception ex)
    {
      return Color.black;
    }
  }

  public static String formatColor(Color color)
  {
    // Writes the inverse of parseColor, so Color(255,128,0) becomes "255,128,0"; alpha is dropped.
    StringBuffer sb = new StringBuffer();
    sb.append(color.getRed());
    sb.append(',');
    sb.append(color.getGreen());
    sb.append(',');
    sb.append(color.getBlue());
    return sb.toString();
  }
}
