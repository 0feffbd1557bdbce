/*
 * Swing action that passes the event's action command to Platform.openURLString. Only
 * Platform.BrowserException is caught and shown as an error dialog; other exceptions propagate.
 */
package com.melmedor.action;

import com.app.platform.Platform;
import com.melmedor.MessageDialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class OpenUrlAction extends AbstractAction
{
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      Platform.openURLString(e.getActionCommand(), null);
    }
    catch (Platform.BrowserException ex)
    {
      MessageDialogs.showMessage(null, ex.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
  }
}
