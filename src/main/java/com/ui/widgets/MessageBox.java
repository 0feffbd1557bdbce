/*
 * Shows JOptionPane message and option dialogs as modal dialogs, optionally with a "Don't show
 * this dialog again" check box added below. Each call records the owning BaseFrame as
 * BaseDialog2's last owner, builds the pane and its dialog, blocks until the dialog closes, and
 * turns the chosen value into an option index. The check box and the suppress-all flag are static,
 * so isDontAskAgainChecked reflects the most recent dialog. While suppressAll is set, it returns
 * the remembered value instead, but every new dialog clears suppressAll.
 */
package com.ui.widgets;

import com.app.platform.Platform;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Wrapper around JOptionPane's showXXX methods with an optional
 * "Don't show this dialog again" check box
 */
public class MessageBox extends JOptionPane
{
    /**
     * Plain strings, so a result of 0 means Yes and 1 means No.
     */
    public static final String[] YES_NO_OPTIONS = new String[] { "Yes", "No" };

    public static boolean getSuppressAll() { return suppressAll; }
    public static void setSuppressAll(boolean suppressAll) { MessageBox.suppressAll = suppressAll; }

    public static boolean getRememberedValue() { return rememberedValue; }
    public static void setRememberedValue(boolean value) { MessageBox.rememberedValue = value ; }

    public static void showMessageDialog(Component parentComponent,
                                         Object message,
                                         String title,
                                         int messageType,
                                         Icon icon)
    {
        showMessageWithCheck(parentComponent, message, title, messageType, icon, false);
    }

    public static void showMessageWithCheck(Component parentComponent,
                                             Object message,
                                             String title,
                                             int messageType,
                                             Icon icon,
                                             boolean withCheck)
    {
        showOptionWithCheck(parentComponent, message, title, JOptionPane.DEFAULT_OPTION,
                            messageType, icon, null, null, withCheck);
    }


    public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType,
                                       int messageType, Icon icon, Object[] options, Object initialValue)
    {
        return showOptionWithCheck(parentComponent, message, title, optionType, messageType,
            icon, options, initialValue, false);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Enum<T>> T showEnumDialog(Component parentComponent, Object message, String title,
                                                              int optionType, int messageType, Icon icon, T initialValue,
                                                              T defaultValue, boolean withCheck)
    {
        // Every constant of the enum becomes a button in declaration order, and the returned index
        // maps straight back to a constant; closing the dialog gives defaultValue. initialValue
        // must not be null, because its class supplies the constants.
        Enum[] options = (Enum[]) initialValue.getClass().getEnumConstants();
        int index = showOptionWithCheck(parentComponent, message, title, optionType, messageType,
            icon, options, initialValue, withCheck);
        if (index == JOptionPane.CLOSED_OPTION) {
            return defaultValue;
        }
        return (T) options[index];
    }

    // Adds "Don't show again" to the showOptionDialog()
    public static int showOptionWithCheck(Component parentComponent, Object message, String title, int optionType,
                                          int messageType, Icon icon, Object[] options, Object initialValue,
                                          boolean showCheck)
    {
        // Cleared on every call, so a suppressAll set before this dialog does not carry over to
        // it.
        suppressAll = false;

        if (parentComponent != null) {
            // Record the frame that owns this dialog
            if (parentComponent instanceof BaseFrame) {
                BaseDialog2.setLastOwner((BaseFrame)parentComponent);
            } else {
                // A component with no BaseFrame ancestor sets the last owner to null.
                BaseDialog2.setLastOwner((BaseFrame)SwingUtilities.getAncestorOfClass(BaseFrame.class, parentComponent));
            }
        }
        
        JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
        pane.setInitialValue(initialValue);

        // A nested component is replaced by its enclosing window, so createDialog is given that
        // window.
        if (parentComponent != null && !(parentComponent instanceof Window)) {
            Window grandDad = (Window)SwingUtilities.getAncestorOfClass(Window.class, parentComponent);
            if (grandDad != null) {
                parentComponent = grandDad;
            }
        }

        JDialog dialog = pane.createDialog(parentComponent, title);
        if (showCheck) {
            // Placed in the south of the content pane, below the option pane that createDialog
            // puts in the centre.
            dialog.getContentPane().add(createDontAskAgainRow(), BorderLayout.SOUTH);
        }
        dialog.setBackground(UIManager.getColor("control"));
        
        // Extra bottom padding on Mac
        if (Platform.isMac()) {
          ((JComponent)dialog.getContentPane()).setBorder(BorderFactory.createEmptyBorder(0, 0, 11, 0));
        }

        // Packed after the optional row is added so the dialog grows to fit it; setVisible blocks
        // until the user answers, because the created dialog is modal.
        dialog.pack();
        pane.selectInitialValue();
        dialog.setVisible(true);
        dialog.dispose();
        Object selectedValue = pane.getValue();

        // A null value means the dialog was closed without a choice.
        if (selectedValue == null) return JOptionPane.CLOSED_OPTION;
        // Without custom options, the pane's value is already an Integer option constant such as
        // YES_OPTION.
        if(options == null) {
          if(selectedValue instanceof Integer)
            return ((Integer)selectedValue).intValue();
            
          return JOptionPane.CLOSED_OPTION;
        }

        final int length = options.length;
        // With custom options, the chosen object is found by equals and its index returned: "No"
        // in YES_NO_OPTIONS gives 1, and a value not in the list gives CLOSED_OPTION.
        for(int counter = 0; counter < length; counter++)
          if(options[counter].equals(selectedValue))
            return counter;

        return JOptionPane.CLOSED_OPTION;
    }

    public static boolean isDontAskAgainChecked()
    {
        if (suppressAll) {
            return rememberedValue;
        }
        // The box belongs to the most recent dialog that had one; a dialog shown without a check
        // box leaves the earlier box in place.
        return dontAskAgainBox != null && dontAskAgainBox.isSelected();
    }

    /**
     * Replaces the shared check box with a new unchecked one each time, with a 5-pixel gap on the
     * left and glue on the right keeping it left-aligned.
     */
    private static Box createDontAskAgainRow() {
      dontAskAgainBox = new JCheckBox("Don't show this dialog again");
      dontAskAgainBox.setSelected(false);

      Box row = Box.createHorizontalBox();
      row.add(Box.createHorizontalStrut(5));
      row.add(dontAskAgainBox);
      row.add(Box.createHorizontalGlue());
      return row;
    }

    private static boolean suppressAll = false;
    /**
     * Returned by isDontAskAgainChecked while suppressAll is set.
     */
    private static boolean rememberedValue = false;
    private static JCheckBox dontAskAgainBox;
}
