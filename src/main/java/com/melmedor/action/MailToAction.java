/*
 * Swing action that passes the event's action command to Platform.openMailTo with two empty
 * strings and null, and shows any exception's message in an error dialog.
 */
package com.melmedor.action;

import com.app.platform.Platform;
import com.melmedor.MessageDialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class MailToAction extends AbstractAction
{
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      Platform.openMailTo(e.getActionCommand(), "", "", null);
    }
    catch (Exception ex)
    {
      MessageDialogs.showMessage(null, ex.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
  }
}
