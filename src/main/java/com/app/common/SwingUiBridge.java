package com.app.common;

import com.ui.widgets.KeyBindings;
import com.ui.widgets.MessageBox;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.UIManager;

/**
 * The bridge of a Swing program: message and choice dialogs through MessageBox, and help buttons
 * whose topic id reaches the help listener as the action command.
 */
public class SwingUiBridge extends NativeUiBridge {
  private ActionListener helpListener;

  /**
   * @param helpListener told the topic id when help is asked for; may be null for no help
   */
  public SwingUiBridge(ActionListener helpListener) {
    // Null turns help off: buttons come out disabled and F1 stays unbound.
    this.helpListener = helpListener;
  }

  /**
   * Shows the question with a button for each constant of the enum; the first choice is the
   * initial one, and closing the dialog answers the second.
   */
  public <E extends Enum<E>> E askChoice(Component parent, String question, E choice1, E choice2, int messageType) {
    // The dialog title comes from the look and feel's OptionPane.titleText.
    return MessageBox.showEnumDialog(parent, question, UIManager.getString("OptionPane.titleText"),
        JOptionPane.DEFAULT_OPTION, messageType, null, choice1, choice2, false);
  }

  public void showMessage(Component parent, String message, int messageType) {
    // Titled from the look and feel's OptionPane.messageDialogTitle.
    MessageBox.showMessageDialog(parent, message, UIManager.getString("OptionPane.messageDialogTitle"),
        messageType, null);
  }

  /**
   * A Help button for the given topic id.
   */
  public JButton createHelpButton(String topic) {
    JButton button = new JButton("Help");
    button.setActionCommand(topic);
    // Disabled rather than left out when there is no listener; the label is fixed English text.
    button.setEnabled(helpListener != null);
    if (helpListener != null) {
      button.addActionListener(helpListener);
    }
    return button;
  }

  /**
   * Binds F1 in the window to help for the given topic id.
   */
  public void bindHelpKey(JRootPane rootPane, String topic) {
    if (helpListener != null) {
      KeyBindings.bindNamedKey(JComponent.WHEN_IN_FOCUSED_WINDOW, rootPane, rootPane, helpListener, topic,
          KeyEvent.VK_F1, 0);
    }
  }
}
