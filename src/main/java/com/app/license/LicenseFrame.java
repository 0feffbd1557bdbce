/*
 * Hosts a LicenseDialogPanel in a fixed-size top-level frame, used by the panel's blocking
 * showModal path, and sized from the panel's preferred width and height. Closing the window calls
 * the panel's cancel, which hides this frame and releases the waiting caller.
 */
package com.app.license;

import com.ui.widgets.BaseFrame;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;

import com.app.platform.Platform;

public class LicenseFrame extends BaseFrame
{
   private LicenseDialogPanel panel;

   public LicenseFrame(final LicenseDialogPanel panel,final BaseFrame parent)
   {
      this.panel = panel;
      configureFrame(parent);
   }

   @Override
   protected int getDefaultHeight()
   {
      return panel.getPreferredHeight();
   }

   @Override
   protected int getDefaultWidth()
   {
      return panel.getPreferredWidth();
   }

   private void configureFrame(BaseFrame parent)
   {
      // The parent's icon is copied first; showModalWithIcon may then replace it with an explicit
      // icon.
      if(parent != null)setIconImage(parent.getIconImage());
      setContentPane(panel);
      // The panel is the content pane here, so the Mac bottom border goes on the panel itself.
      if(Platform.isMac())
         panel.setBorder(BorderFactory.createEmptyBorder(0,0,11,0));
      pack();
      pack();
      Dimension size = getSize();
      size.width += 20;
      size.height += 20;
      setSize(size);
      setTitle("Enter license key");
      setBounds(computeBounds(true));
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      getRootPane().setDefaultButton(panel.getOkButton());
      setResizable(false);
      addWindowListener(new WindowAdapter()
      {
         @Override
         public void windowClosing(WindowEvent e)
         {
            panel.cancel();
         }

         @Override
         public void windowActivated(WindowEvent e)
         {
            // Each activation moves focus back to the first field of the visible card.
            panel.getInputPanel().focusFirstField();
         }
      });
   }
}
