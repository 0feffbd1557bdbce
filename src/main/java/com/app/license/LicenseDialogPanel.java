/*
 * Holds the license entry form with OK, Cancel and help buttons, and shows it in either a
 * LicenseDialog or a LicenseFrame. Each show method sets one of dialog and frame and clears the
 * other, and setVisible forwards to whichever exists. The frame path blocks the caller:
 * showModalWithIcon waits on this panel's monitor until setVisible(false) sets hidden and calls
 * notifyAll. OK runs the input panel's activate, then the subclass's onAccept, hides the window
 * and notifies the license's listeners; Cancel and the window's close box both go through cancel.
 */
package com.app.license;

import com.app.common.NativeUiBridge;
import com.ui.widgets.BaseDialog2;
import com.ui.widgets.KeyBindings;
import com.ui.widgets.BaseFrame;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class LicenseDialogPanel extends JPanel implements ActionListener
{
   private static final int DEFAULT_WIDTH = 350;
   private static final int UNSPECIFIED_HEIGHT = -1;

   private LicenseEntryPanel inputPanel;
   private LicenseDialog dialog;
   private LicenseFrame frame;

   private JButton okButton;
   private JButton cancelButton;
   private JButton helpButton;

   private boolean cancelled;
   private boolean hidden = false;

   /**
    * These build steps call overridable methods, including the abstract createInputPanel and
    * getProductName, while this constructor is still running.
    */
   public LicenseDialogPanel()
   {
      createComponents();
      layoutComponents();
      addListeners();
      installEscapeKey();
   }

   public LicenseEntryPanel getInputPanel()
   {
      return inputPanel;
   }

   /**
    * This function blocks the calling thread until the dialog is closed
    */
   public void showModal(final BaseFrame parentFrame)
   {
      showModalWithIcon(parentFrame,null);
   }

    /**
    * This function blocks the calling thread until the dialog is closed
    */
   public void showModalWithIcon(BaseFrame parentFrame,ImageIcon icon)
   {
      // Clearing dialog makes setVisible route to the frame, whose hide branch is the only place
      // that sets hidden and wakes the wait below.
      dialog = null;
      frame = new LicenseFrame(this,parentFrame);
      if(icon != null)
         frame.setIconImage(icon.getImage());
      setVisible(true);
      while(!hidden)
      {
         try
         {
            synchronized(this)
            {
               this.wait();
            }
         }
         catch (InterruptedException e)
         {
            //Interrupted -- loop
         }
      }
   }

   public void showInWindow(Window parent)
   {
      // Any parent that is not a BaseFrame must be a BaseDialog2, or the cast fails.
      if(parent instanceof BaseFrame)showInFrame((BaseFrame)parent);
      else showInDialog((BaseDialog2)parent);
   }

   public void showInFrame(final BaseFrame parentFrame)
   {
      frame = null;
      dialog = new LicenseDialog(this,parentFrame);
      setVisible(true);
   }

   public void showInDialog(final BaseDialog2 parentDialog)
   {
      frame = null;
      dialog = new LicenseDialog(this,parentDialog);
      setVisible(true);
   }

   public void actionPerformed(final ActionEvent e)
   {
      final Object source = e.getSource();
      if(source == okButton)onOk();
      else if(source == cancelButton)cancel();
   }

   public boolean isCancelled()
   {
      return cancelled;
   }

   public JButton getOkButton()
   {
      return okButton;
   }

   @Override
   public void setVisible(final boolean visible)
   {
      if(visible)
      {
         // beforeShow runs before hidden is cleared and before the window is shown, giving
         // subclasses a hook each time the panel is displayed.
         this.beforeShow();
         hidden = false;
      }
      // If no show method has created a window yet, neither branch applies and setVisible throws
      // IllegalStateException.
      if(dialog != null)
         dialog.setVisible(visible);
      else if(frame != null)
      {
         frame.setVisible(visible);
         if(!visible)
         {
            hidden = true;
            synchronized(this)
            {
               this.notifyAll();
            }
         }
      }
      else throw new IllegalStateException();
   }

   public void cancel()
   {
      cancelled = true;
      this.setVisible(false);
   }

   protected int getPreferredWidth()
   {
      return DEFAULT_WIDTH;
   }

   protected int getPreferredHeight()
   {
      return UNSPECIFIED_HEIGHT;
   }

   protected void beforeShow()
   {
   }

   protected abstract LicenseEntryPanel createInputPanel();

   protected abstract void onAccept();

   protected abstract String getProductName();

   protected void createComponents()
   {
      inputPanel = createInputPanel();
      okButton = new JButton("OK");
      cancelButton = new JButton("Cancel");
      helpButton = NativeUiBridge.getInstance().createHelpButton(getProductName());
   }

   protected void layoutComponents()
   {
      this.setLayout(new MigLayout("wrap", "[grow]","[grow][]"));
      this.add(inputPanel, "grow");
      this.add(createButtonBar(), "growx");
   }

   protected void addListeners()
   {
      cancelButton.addActionListener(this);
      okButton.addActionListener(this);
   }

   protected void installEscapeKey()
   {
      // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the Escape binding active while focus is anywhere
      // inside this panel.
      KeyBindings.bindKey(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,cancelButton,this,this,KeyEvent.VK_ESCAPE,0);
   }

   protected JPanel createButtonBar()
   {
      // hidemode 3 lets an invisible button take no space, and the tags let MigLayout place help,
      // OK and Cancel in the platform's button order.
      final JPanel buttonBar = new JPanel(new MigLayout("insets 0, hidemode 3", "[grow]","[nogrid]"));
      buttonBar.add(helpButton, "tag left");
      buttonBar.add(okButton, "tag ok");
      buttonBar.add(cancelButton, "tag cancel");
      return buttonBar;
   }

   private void onOk()
   {
      // cancelled is cleared before activation, so a failed activation leaves the window open and
      // the panel not cancelled.
      cancelled = false;
      if(inputPanel.activate())
      {
         // On success the order is subclass acceptance, then hiding the window (which releases
         // showModal when shown in a frame), then listener notification.
         onAccept();
         setVisible(false);
         inputPanel.getLicense().notifyListeners();
      }
   }
}
