/*
 * Shows a LicenseDialogPanel inside a modal dialog owned by either a frame or another dialog. Both
 * constructors store the panel first and then configure the window, which takes its content size
 * from the panel's preferred width and height and hands window events back to the panel.
 */
package com.app.license;

import com.ui.widgets.BaseDialog2;
import com.ui.widgets.BaseFrame;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import com.app.platform.Platform;

public class LicenseDialog extends BaseDialog2
{
   private LicenseDialogPanel panel;

   public LicenseDialog(final LicenseDialogPanel panel, final BaseFrame parent)
   {
      super(parent);
      this.panel = panel;
      configureDialog();
   }

   public LicenseDialog(final LicenseDialogPanel panel, final BaseDialog2 parent)
   {
      super(parent);
      this.panel = panel;
      configureDialog();
   }

   @Override
   protected int getContentHeight()
   {
      return panel.getPreferredHeight();
   }

   @Override
   protected int getContentWidth()
   {
      return panel.getPreferredWidth();
   }

   /**
    * Must run after the panel field is set, since it installs the panel and reads its OK button
    * and input panel.
    */
   private void configureDialog()
   {
      setContentPanel(panel);
      if(Platform.isMac())
         ((JComponent)getContentPane()).setBorder(BorderFactory.createEmptyBorder(0,0,11,0));
      pack();
      pack();
      Dimension size = getSize();
      // The packed size grows by 20 pixels in each direction to leave a margin around the content.
      size.width += 20;
      size.height += 20;
      setSize(size);
      setModal(true);
      setTitle("Enter License Key");
      setBounds(getDialogBounds());
      // The close box does not dispose the window; windowClosing calls panel.cancel, which marks
      // the panel cancelled and hides this dialog through the panel's setVisible.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      getRootPane().setDefaultButton(panel.getOkButton());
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
