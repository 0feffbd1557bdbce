/*
 * Toolbar action bound to one URL given at construction. Its name, icon and tooltip name the
 * application, and running it passes that URL to Platform.openURL, showing any BrowserException's
 * message as an error dialog.
 */
package com.melmedor.action;

import com.app.platform.Platform;
import com.melmedor.MelmeDorApplication;
import com.melmedor.MessageDialogs;
import com.ui.widgets.ToolbarAction;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class OpenWebsiteAction extends ToolbarAction
{
  /**
   * Loaded once when the class initializes and shared by every instance.
   */
  private static final Icon webIcon = MessageDialogs.loadIcon("web.png");

  private URL url;



  public OpenWebsiteAction(URL url)
  {
    this.url = url;
    putValue(NAME, MelmeDorApplication.APP_NAME + " on the web");
    putValue(SMALL_ICON, webIcon);
    putValue(SHORT_DESCRIPTION, "Connects you to the " +
            MelmeDorApplication.APP_NAME + " web site");
  }

  public void actionPerformed(ActionEvent e)
  {
    try
    {
      Platform.openURL(url, null);
    }
    catch (Platform.BrowserException ex)
    {
      MessageDialogs.showMessage(null, ex.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
  }
}
